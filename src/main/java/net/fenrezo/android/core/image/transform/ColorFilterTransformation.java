/*
 * Glide Transformation that passes each decoded bitmap and a fixed color to
 * ImageTools.filterColor. It wraps the result for Glide using a bitmap pool, taken either from the
 * Glide instance for a context or given directly.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorInt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import net.fenrezo.android.core.image.ImageTools;

/**
 * 对bitmap进行颜色滤镜适配处理的过程
 */
public class ColorFilterTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;
    private int mColor;

    public ColorFilterTransformation(Context context, @ColorInt int color) {
        this(Glide.get(context).getBitmapPool(), color);
    }

    public ColorFilterTransformation(BitmapPool pool, @ColorInt int color) {
        mBitmapPool = pool;
        mColor = color;
    }

    @Override
    public String getId() {
        // The color is part of the id, which Glide 3 folds into cache keys, so results for
        // different colors are cached separately.
        return "ColorFilterTransformation(color=" + mColor + ")";
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap bitmap = ImageTools.filterColor(source, mColor); // 滤镜
        // Wrapping with the pool lets Glide put the new bitmap back into that pool when the
        // resource is released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }
}
