/*
 * Callbacks receiving the source view; AudioImageIconView calls onStarted and onStopped.
 */
package net.fenrezo.android.media.audio.widget;

import android.view.View;

public interface RecordListener {
    void onRecordEnd(View view);

    void onRecordStart(View view);

    void onStarted(View view);

    void onStopped(View view);
}
