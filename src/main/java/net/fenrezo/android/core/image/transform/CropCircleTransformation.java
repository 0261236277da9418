/*
 * Glide Transformation that passes each decoded bitmap to ImageTools.cropCircle, together with the
 * requested output size, border width, border color and bitmap pool. It then wraps the returned
 * bitmap as a pooled Glide resource.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import net.fenrezo.android.core.image.ImageTools;

/**
 * 对bitmap进行圆形裁减处理的过程
 */
public class CropCircleTransformation implements Transformation<Bitmap> {
    private BitmapPool mBitmapPool;
    /**
     * The zero initializer is always overwritten, since both constructors end up assigning
     * mBorderPx.
     */
    private int mBorderPx = 0;
    private int mBorderColor;

    public CropCircleTransformation(Context context, int borderPx, int borderColor) {
        this(Glide.get(context).getBitmapPool(), borderPx, borderColor);
    }

    public CropCircleTransformation(BitmapPool pool, int borderPx, int borderColor) {
        mBitmapPool = pool;
        mBorderPx = borderPx;
        mBorderColor = borderColor;
    }

    @Override
    public String getId() {
        // Both border values go into the id because Glide 3 uses it in cache keys. Without them,
        // two border settings applied to the same image would share one cached result.
        return "CropCircleTransformation(borderPx=" + mBorderPx + ", borderColor=" + mBorderColor + ")";
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap bitmap = ImageTools.cropCircle(source, outWidth, outHeight, mBorderPx, mBorderColor, mBitmapPool);
        // The pool passed here is the one Glide returns the bitmap to when this resource is
        // released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }
}
