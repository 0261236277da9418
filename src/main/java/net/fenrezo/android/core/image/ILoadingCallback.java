/*
 * Two outcomes: onSuccess hands over the image as both Drawable and Bitmap, onFail carries no
 * detail.
 */
package net.fenrezo.android.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Result of ImageManager.loadDrawable.
 */
public interface ILoadingCallback {

    void onSuccess(Drawable drawable, Bitmap bitmap);

    void onFail();
}
