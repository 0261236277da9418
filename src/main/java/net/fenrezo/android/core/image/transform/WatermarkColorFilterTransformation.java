/*
 * A Glide bitmap transformation that draws a watermark onto the loaded bitmap and then tints the
 * combined result with one color. Both steps go through ImageTools using Glide's bitmap pool, and
 * the output is wrapped back into a pooled Resource.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import net.fenrezo.android.core.image.ImageTools;

public class WatermarkColorFilterTransformation implements Transformation<Bitmap> {

    private Bitmap mWaterMarkBitmap;
    private BitmapPool mBitmapPool;
    private int mWatermarkGravity;
    @ColorInt
    int mColor;


    public WatermarkColorFilterTransformation(Context context, @DrawableRes int waterMarkImage, int watermarkGravity, @ColorInt int color) {
        // The drawable must be a BitmapDrawable, or the cast throws ClassCastException; the pool
        // is the one owned by the Glide instance for this context.
        this(Glide.get(context).getBitmapPool(), ((BitmapDrawable) context.getResources().getDrawable(waterMarkImage)).getBitmap(), watermarkGravity, color);
    }

    public WatermarkColorFilterTransformation(BitmapPool bitmapPool, Bitmap waterMarkBitmap, int watermarkGravity, @ColorInt int color) {
        this.mBitmapPool = bitmapPool;
        this.mWaterMarkBitmap = waterMarkBitmap;
        this.mWatermarkGravity = watermarkGravity;
        this.mColor = color;
    }


    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int width, int height) {
        // Combining comes before filtering, so the color filter also covers the watermark pixels.
        return BitmapResource.obtain(ImageTools.filterColor(ImageTools.combineBitmap(resource.get(), mWaterMarkBitmap, width, height, mWatermarkGravity, mBitmapPool), mColor), mBitmapPool);
    }


    @Override
    public String getId() {
        // Glide uses this id as part of its cache key for transformed images.
        return "WatermarkColorFilterTransformation(color=" + mColor + ", gravity=" + mWatermarkGravity + ")";
    }

}
