/*
 * Draws a number on top of a fixed background bitmap and returns the result as a new, padded
 * ARGB_8888 bitmap. Numbers of two or more digits get a font one sp smaller than single digits.
 * The constructor converts the sp and dp sizes to pixels once and sets up the paint for single
 * digits. Each generateBitMap call runs refreshTextSize first. That method re-measures and
 * re-centres only when the number moves between the two size classes, so mTextX stays centred for
 * the number that last caused a size change.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import net.fenrezo.android.common.tools.DisplayUtil;

public class PlaceHolderBitmapHelper {
    private int mTextX;
    private int mTextY;

    private Bitmap mBgBitmap;
    private Paint mTextPaint;
    private int mPlaceHolderHorizontalPadding; //图片左右各多出一部分空白
    private int mPlaceHolderBottomPadding; //图片底部多出一部分空白

    /**
     * True while the paint holds mTextSizePx. It starts false, so the constructor's first
     * refreshTextSize call always applies the normal size.
     */
    private boolean mIsCurrentSizeNormal;
    private int mTextSizePx;
    private int mSmallTextSizePx;

    public PlaceHolderBitmapHelper(Context context, @DrawableRes int drawableId, @ColorRes int textColorId, int textSizeSp) {
        // Casts the drawable to BitmapDrawable, so drawableId must point to a bitmap resource. The
        // text baseline defaults to 12 dp.
        this(context, ((BitmapDrawable) context.getResources().getDrawable(drawableId)).getBitmap(), textColorId, textSizeSp, 12);
    }

    public PlaceHolderBitmapHelper(Context context, Bitmap bgBitmap, @ColorRes int textColorId, int textSizeSp, int textY) {
        mTextSizePx = DisplayUtil.sp2px(textSizeSp);
        mSmallTextSizePx = DisplayUtil.sp2px(textSizeSp - 1);
        mTextY = DisplayUtil.dip2px(textY);

        mPlaceHolderHorizontalPadding = DisplayUtil.dip2px(10f);
        mPlaceHolderBottomPadding = DisplayUtil.dip2px(7f);

        this.mBgBitmap = bgBitmap;

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(textColorId));
        // 9 is a single digit, so this sets the normal size and centres the text for "9".
        refreshTextSize(9);
    }

    private void setTextSize(String text, int textSize) {
        mTextPaint.setTextSize(textSize);
        mIsCurrentSizeNormal = textSize == mTextSizePx;
        float textWidth = mTextPaint.measureText(text);
        // Centres the text across the background, then adds the left padding because the
        // background is drawn offset by that amount. Example: a 100 px background, 20 px of text
        // and 30 px padding give 40 + 30 = 70.
        mTextX = (int) ((mBgBitmap.getWidth() - textWidth) * 0.5f) + mPlaceHolderHorizontalPadding;
    }

    public Bitmap generateBitMap(int number) {
        refreshTextSize(number);
        // Example: a 100x80 px background with paddings of 30 and 21 px gives a 160x101 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(mBgBitmap.getWidth() + mPlaceHolderHorizontalPadding * 2, mBgBitmap.getHeight() + mPlaceHolderBottomPadding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBgBitmap, mPlaceHolderHorizontalPadding, 0, null);
        // mTextY is the text baseline, not its top, because Canvas.drawText measures y from the
        // baseline.
        canvas.drawText(String.valueOf(number), mTextX, mTextY, mTextPaint);
        return bitmap;
    }

    void refreshTextSize(int number) {
        // Any value below 10, including a negative one, uses the normal size.
        if (number < 10) {
            if (!mIsCurrentSizeNormal) {
                setTextSize(String.valueOf(number), mTextSizePx);
            }
        } else if (mIsCurrentSizeNormal) {
            setTextSize(String.valueOf(number), mSmallTextSizePx);
        }
    }

    public interface IPlaceHolder {
        Bitmap getPlaceHolderBitmap();

        void resetNumber();
    }
}
