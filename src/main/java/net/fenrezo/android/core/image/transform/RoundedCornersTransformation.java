/*
 * Paints the source bitmap through a shader into a new ARGB_8888 bitmap of the same size, inside a
 * rounded rectangle inset by the margin on every side. In TOP mode a square rectangle is painted
 * over the lower part. getId builds its string from the radius, margin and corner type, so two
 * transformations with the same settings give the same id. Glide uses that id as a cache key.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 对bitmap进行圆角处理的过程：全部四角，或只有上方两角
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    public enum CornerType {
        ALL,
        TOP
    }

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mMargin;
    private CornerType mCornerType;

    /**
     * The bitmap pool is fetched once here and used both to get the output bitmap and to wrap the
     * result; radius and margin are canvas pixels.
     */
    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the output always has the source's width and
        // height.
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // Takes a pooled bitmap of exactly this size and config when one is free, else allocates a
        // new one.
        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader places the source at the canvas origin, so the inset rect shows the source's
        // own pixels at the same coordinates and the margin strip is not painted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: width 200 and margin 10 give a rect from x=10 to x=190.
        float right = width - mMargin;
        float bottom = height - mMargin;
        canvas.drawRoundRect(new RectF(mMargin, mMargin, right, bottom), mRadius, mRadius, paint);
        // The square rect starts at margin + radius, capped at bottom: with height 100, margin 10
        // and radius 120 it starts at 90, which equals bottom, so the rect is empty.
        if (mCornerType == CornerType.TOP) {
            // The lower half is drawn square over the rounded rect, so only the top corners stay round.
            canvas.drawRect(new RectF(mMargin, Math.min(mMargin + mRadius, bottom), right, bottom), paint);
        }
        // Wrapping with the pool lets Glide return this bitmap to the pool when the resource is
        // released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
    }
}
