/*
 * Contract for queueing image loads by url with a result observer, and for reporting a finished
 * load's drawable and bitmap.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import net.fenrezo.android.core.image.ILoadingCallback;

public interface IImageQueue {

    /**
     * @param observer 观察者 用责给外部传递数据
     */
    void addImageTask(String url,ILoadingCallback observer);

    void doneTask(String url, Drawable drawable, Bitmap bitmap);
}
