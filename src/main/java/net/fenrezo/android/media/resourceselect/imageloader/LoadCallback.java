/*
 * Callback interface through which a loaded image is handed back as a Drawable together with its
 * target ImageView.
 */
package net.fenrezo.android.media.resourceselect.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 加载图片回调
 *
 * @see IMediaImageLoader
 * @see LoadCallback
 */

public interface LoadCallback {
    void onSuccess(Drawable drawable, ImageView iv);
}
