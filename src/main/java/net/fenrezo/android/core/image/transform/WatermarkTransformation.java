/*
 * A Glide bitmap transformation that draws a fixed watermark bitmap onto each loaded image at the
 * configured gravity, using ImageTools and Glide's bitmap pool.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import net.fenrezo.android.core.image.ImageTools;

public class WatermarkTransformation implements Transformation<Bitmap> {

    private Bitmap mWaterMarkBitmap;
    private BitmapPool mBitmapPool;
    private int mWatermarkGravity;


    public WatermarkTransformation(Context context, @DrawableRes int waterMarkImage, int watermarkGravity) {
        // Throws ClassCastException if the resource does not resolve to a BitmapDrawable.
        this(Glide.get(context).getBitmapPool(), ((BitmapDrawable) context.getResources().getDrawable(waterMarkImage)).getBitmap(), watermarkGravity);
    }

    public WatermarkTransformation(BitmapPool bitmapPool, Bitmap waterMarkBitmap, int watermarkGravity) {
        this.mBitmapPool = bitmapPool;
        this.mWaterMarkBitmap = waterMarkBitmap;
        this.mWatermarkGravity = watermarkGravity;
    }


    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int width, int height) {
        // The target width and height from Glide are passed on to ImageTools.combineBitmap, and
        // the result is wrapped in a BitmapResource that returns it to the same pool when
        // released.
        return BitmapResource.obtain(ImageTools.combineBitmap(resource.get(), mWaterMarkBitmap, width, height, mWatermarkGravity, mBitmapPool), mBitmapPool);
    }


    @Override
    public String getId() {
        // The id is a constant, so Glide treats every instance of this class as the same
        // transformation when building cache keys.
        return "WatermarkTransformation()";
    }

}
