package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;

import com.a.a.d.b.a.c_2;
import com.a.a.d.b.k;
import com.a.a.d.g;
import com.a.a.g_2;

import net.fenrezo.android.core.image.ImageTools;

/**
 * Combines the watermark bitmap with each image at mWatermarkGravity, with no color filter.
 */
public class WatermarkTransformation implements g<Bitmap> {

    private Bitmap mWaterMarkBitmap;
    private c_2 mBitmapPool;
    private int mWatermarkGravity;


    public WatermarkTransformation(Context context, @DrawableRes int waterMarkImage, int watermarkGravity) {
        // The drawable behind waterMarkImage must be a BitmapDrawable, or the cast throws. Its
        // bitmap is fetched once and shared by all transforms.
        this(g_2.a(context).a(), ((BitmapDrawable) context.getResources().getDrawable(waterMarkImage)).getBitmap(), watermarkGravity);
    }

    public WatermarkTransformation(c_2 bitmapPool, Bitmap waterMarkBitmap, int watermarkGravity) {
        this.mBitmapPool = bitmapPool;
        this.mWaterMarkBitmap = waterMarkBitmap;
        this.mWatermarkGravity = watermarkGravity;
    }


    @Override
    public k<Bitmap> transform(k<Bitmap> resource, int width, int height) {
        return com.a.a.d.d.a.c_2.a(ImageTools.combineBitmap(resource.b(), mWaterMarkBitmap, width, height, mWatermarkGravity, mBitmapPool), mBitmapPool);
    }


    @Override
    public String getId() {
        return "WatermarkTransformation()";
    }

}
