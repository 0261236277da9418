/*
 * Bitmap helpers for image transformations: circular crops with an optional ring border, grey and
 * colour-multiplied copies, and a background scaled to a target size with a foreground placed at
 * one of nine anchors. Output bitmaps come from generateBitmap, which reuses a Glide BitmapPool
 * entry when a pool is given and otherwise allocates an ARGB_8888 bitmap. The circle crop scales
 * its source through generateBitmapShader so the image covers the target like a centre crop, and
 * combineBitmap places the foreground through generatePosition.
 */
package net.fenrezo.android.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.core.common.XLLibCoreUtils;

public class ImageTools {

    /**
     * Source-only annotation that lets lint limit gravity arguments to the nine constants below;
     * it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT})
    public @interface Gravity {

    }

    public static final int TOP_LEFT = 0;
    public static final int TOP_CENTER = 1;
    public static final int TOP_RIGHT = 2;
    public static final int CENTER_LEFT = 3;
    public static final int CENTER = 4;
    public static final int CENTER_RIGHT = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int BOTTOM_CENTER = 7;
    public static final int BOTTOM_RIGHT = 8;

    /**
     * Passing 0 for width and height keeps the source's size, and no pool is used.
     */
    public static Bitmap cropCircle(Bitmap source, int borderPX, int borderColor) {
        return cropCircle(source, 0, 0, borderPX, borderColor, null);
    }

    /**
     * When borderPX is positive, draws a full circle in borderColor, then paints the scaled source
     * on top in a circle borderPX smaller, leaving a ring that wide. The circle is centred at (r,
     * r), where r is half the shorter side, so for 100x80 it sits at (40, 40) with r 40, and a 2
     * px border gives an image radius of 38. A null source returns null.
     */
    public static Bitmap cropCircle(Bitmap source, int width, int height, int borderPX, int borderColor, @Nullable BitmapPool cachePool) {
        if (source == null) {
            return source;
        }

        if (width == 0) {
            width = source.getWidth();
        }

        if (height == 0) {
            height = source.getHeight();
        }

        Bitmap cacheBitmap = generateBitmap(source, width, height, cachePool);
        if (cacheBitmap == null) {
            return cacheBitmap;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(cacheBitmap);

        float borderRadius = Math.min(cacheBitmap.getWidth(), cacheBitmap.getHeight()) / 2f;

        if (borderPX > 0) {
            paint.setColor(borderColor);
            canvas.drawCircle(borderRadius, borderRadius, borderRadius, paint);
        }

        paint.setShader(generateBitmapShader(source, width, height));

        canvas.drawCircle(borderRadius, borderRadius, borderRadius - borderPX, paint);

        return cacheBitmap;
    }

    /**
     * Square crop of size by size with a one-dip white border.
     */
    public static Bitmap cropCircle(Bitmap source, int size) {
        return cropCircle(source, size, size, XLLibCoreUtils.dip2px(1.0f), Color.WHITE, null);
    }

    /**
     * A non-positive width or height falls back to the source's. A pooled bitmap of exactly that
     * size in ARGB_8888 is preferred, and a new one is created when there is no pool or the pool
     * has none.
     */
    private static Bitmap generateBitmap(Bitmap source, int width, int height, @Nullable BitmapPool cachePool) {
        if (source == null) {
            return source;
        }

        Bitmap result = null;
        if (width <= 0) {
            width = source.getWidth();
        }

        if (height <= 0) {
            height = source.getHeight();
        }

        if (cachePool != null) {
            result = cachePool.get(width, height, Bitmap.Config.ARGB_8888);
        }

        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        return result;
    }

    /**
     * Scales the source so it covers width by height, scaling by whichever side leaves no gap and
     * centring the overflow. For a 200x100 source into 100x100, 200*100 exceeds 100*100, so scale
     * is 1 and dx is (100 - 200) * 0.5 = -50, shifting the image left by half its excess width.
     */
    private static BitmapShader generateBitmapShader(Bitmap source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        if (width == 0) {
            width = sourceWidth;
        }

        if (height == 0) {
            height = sourceHeight;
        }

        float scale;
        float dx = 0, dy = 0;

        if (sourceWidth * height > width * sourceHeight) {
            scale = (float) height / (float) sourceHeight;
            dx = (width - sourceWidth * scale) * 0.5f;
        } else {
            scale = (float) width / (float) sourceWidth;
            dy = (height - sourceHeight * scale) * 0.5f;
        }

        Matrix shaderMatrix = new Matrix();
        shaderMatrix.setScale(scale, scale);
        // The offsets are turned into whole-pixel values before translating.
        shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // CLAMP repeats edge pixels wherever the drawn shape reaches past the scaled image.
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(shaderMatrix);

        return bitmapShader;
    }

    /**
     * 获取变灰图片
     */
    public static Bitmap grayBitmap(Bitmap bitmap) {
        // 得到图片的长和宽
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建目标灰度图像
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Zero saturation maps every pixel to grey while keeping alpha; the input bitmap is left
        // as it is.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter =
                new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * 滤镜
     *
     * @param color 应该是0xaarrggbb
     */
    public static Bitmap filterColor(Bitmap bitmap, @ColorInt int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // MULTIPLY scales each channel of the image by the matching channel of color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The input is recycled once drawn, so callers must not use it afterwards; the same holds
        // for fade(Bitmap).
        bitmap.recycle();
        return newBitmap;
    }

    public static Bitmap fade(Bitmap bitmap) {
        return filterColor(bitmap, 0xff888888);
    }

    public static void fade(ImageView image, boolean enabled) {
        // Darkens the image with a gray multiply filter when enabled; clears the filter otherwise.
        if (enabled) {
            image.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
        } else {
            image.clearColorFilter();
        }
    }

    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, int width, int height) {
        return combineBitmap(background, foreground, width, height, CENTER, null);
    }

    /**
     * The background is stretched from its full bounds into width by height, then the foreground
     * is drawn at its own size at the point generatePosition chooses for gravity. A null
     * background returns null.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, int width, int height, int gravity, @Nullable BitmapPool cachePool) {
        if (background == null) {
            return background;
        }

        Bitmap cacheBitmap = generateBitmap(background, width, height, cachePool);
        if (cacheBitmap == null) {
            return cacheBitmap;
        }

        Canvas canvas = new Canvas(cacheBitmap);
        Rect origRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect destRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(background, origRect, destRect, null);

        Point position = generatePosition(cacheBitmap.getWidth(), cacheBitmap.getHeight(),
                foreground.getWidth(), foreground.getHeight(), gravity);
        canvas.drawBitmap(foreground, position.x, position.y, null);

        return cacheBitmap;
    }

    /**
     * Anchors the child within the parent's free space at 10 %, 50 % or 90 % on each axis. For a
     * 200 px parent and a 50 px child the free width is 150, giving 15 for left, 75 for centre and
     * 135 for right. A gravity outside the nine constants leaves the point at (0, 0), and a child
     * larger than the parent gets negative offsets.
     */
    public static Point generatePosition(int parentWidth, int parentHeight, int childWidth, int childHeight, @Gravity int gravity) {
        Point position = new Point();
        int freeWidth = parentWidth - childWidth;
        int freeHeight = parentHeight - childHeight;

        int fdx = (int) (0.1f * freeWidth);
        int sdx = (int) (0.5f * freeWidth);
        // Right and bottom are measured back from the far edge, so their margin matches the left
        // or top one.
        int dx = freeWidth - fdx;

        int fdy = (int) (0.1f * freeHeight);
        int sdy = (int) (0.5f * freeHeight);
        int dy = freeHeight - fdy;

        switch (gravity) {
            case ImageTools.TOP_LEFT:
                position.set(fdx, fdy);
                break;
            case ImageTools.TOP_CENTER:
                position.set(sdx, fdy);
                break;
            case ImageTools.TOP_RIGHT:
                position.set(dx, fdy);
                break;
            case ImageTools.CENTER_LEFT:
                position.set(fdx, sdy);
                break;
            case ImageTools.CENTER:
                position.set(sdx, sdy);
                break;
            case ImageTools.CENTER_RIGHT:
                position.set(dx, sdy);
                break;
            case ImageTools.BOTTOM_LEFT:
                position.set(fdx, dy);
                break;
            case ImageTools.BOTTOM_CENTER:
                position.set(sdx, dy);
                break;
            case ImageTools.BOTTOM_RIGHT:
                position.set(dx, dy);
                break;
        }
        return position;
    }
}
