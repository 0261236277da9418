package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.a.a.d.b.a.c_2;
import com.a.a.d.b.k;
import com.a.a.d.g;
import com.a.a.g_2;

import net.fenrezo.android.core.image.ImageTools;

/**
 * Combines the watermark with the image first and then applies the color filter to that combined
 * result, watermark included.
 */
public class WatermarkColorFilterTransformation implements g<Bitmap> {

    private Bitmap mWaterMarkBitmap;
    private c_2 mBitmapPool;
    private int mWatermarkGravity;
    @ColorInt
    int mColor;


    public WatermarkColorFilterTransformation(Context context, @DrawableRes int waterMarkImage, int watermarkGravity, @ColorInt int color) {
        // The drawable behind waterMarkImage must be a BitmapDrawable, or the cast throws
        // ClassCastException. Its bitmap is read once here and reused for every transform.
        this(g_2.a(context).a(), ((BitmapDrawable) context.getResources().getDrawable(waterMarkImage)).getBitmap(), watermarkGravity, color);
    }

    public WatermarkColorFilterTransformation(c_2 bitmapPool, Bitmap waterMarkBitmap, int watermarkGravity, @ColorInt int color) {
        this.mBitmapPool = bitmapPool;
        this.mWaterMarkBitmap = waterMarkBitmap;
        this.mWatermarkGravity = watermarkGravity;
        this.mColor = color;
    }


    @Override
    public k<Bitmap> transform(k<Bitmap> resource, int width, int height) {
        return com.a.a.d.d.a.c_2.a(ImageTools.filterColor(ImageTools.combineBitmap(resource.b(), mWaterMarkBitmap, width, height, mWatermarkGravity, mBitmapPool), mColor), mBitmapPool);
    }


    @Override
    public String getId() {
        return "WatermarkTransformation()";
    }

}
