/*
 * Supplies an Html.ImageGetter that turns img sources into drawables for a target view. Sources
 * containing the fixed input marker become transparent boxes, sized from putImageSpanSize or from
 * the width carried in the source. Any other source gets a URLDrawable that shows the loading
 * image until its load finishes. Loads go through the context's IImageQueue when the view's
 * context implements it, and through ImageManager otherwise; each result resizes the wrapper,
 * reports to the queue and requests a layout of the target view. Placeholder and error drawables
 * are created lazily at the fixed placeholder size.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;

public class MagicImageGetter {

    private View mTargetView;
    private Context mContext;
    private IImageQueue mImageQueue;
    private float density;

    private Drawable mErrorImage;
    private Drawable mPlaceHolder;
    /**
     * The default fit width is the screen width minus dip2px(32); setAvailableWidth replaces it
     * without checks.
     */
    private int mAvailableWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32);
    /**
     * Per-answer-id size overrides for input boxes, set by putImageSpanSize.
     */
    private HashMap<String, Size> mInputSizeMap = new HashMap<>(2);
    /**
     * Holds each load callback until clearCallbackList is called.
     */
    private HashSet<ILoadingCallback> callbackList = new HashSet<>();

    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(final String source) {
            Drawable drawable;
            // An empty source yields a null drawable.
            if (TextUtils.isEmpty(source)) {
                drawable = null;
            } else if (source.contains("FENREZOAndroidInput_")) {
                drawable = new ColorDrawable(Color.TRANSPARENT);
                // These defaults apply when the source carries no input info; otherwise the width
                // is capped at the available width.
                int width = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
                int height = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
                String[] infoArray = MagicImageHelper.getXLInputInfo(source);
                if (!CommonUtil.isEmpty(infoArray)) {
                    String imageID = MagicImageHelper.getInputAnswerId(infoArray);
                    // A stored size wins; otherwise the width comes from the source's info and the
                    // height is the placeholder height.
                    if (mInputSizeMap.containsKey(imageID)) {
                        Size size = mInputSizeMap.get(imageID);
                        width = size.getWidth();
                        height = size.getHeight();
                    } else {
                        width = ConvertUtil.toIntForServer(MagicImageHelper.getInputWidth(infoArray));
                        height = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
                    }
                    width = Math.min(width, mAvailableWidth);
                }
                drawable.setBounds(new Rect(0, 0, width, height));
            } else {
                final URLDrawable urlDrawable = new URLDrawable();
                drawable = urlDrawable;

                ensurePlaceHolder();
                urlDrawable.setBounds(mPlaceHolder.getBounds());
                urlDrawable.setDrawable(mPlaceHolder);

                ILoadingCallback callback = new ILoadingCallback() {

                    @Override
                    public void onFail() {
                        ensureErrorImage();
                        urlDrawable.setBounds(mErrorImage.getBounds());
                        urlDrawable.setDrawable(mErrorImage);
                        if (mImageQueue != null) {
                            mImageQueue.doneTask(source, null, null);
                        }
                        // The target is laid out again so the span takes the error image's size.
                        mTargetView.requestLayout();
                    }

                    @Override
                    public void onSuccess(Drawable placeHolder, Bitmap bitmap) {
                        // For example, a 400x300 bitmap at density 2.4 gives 960.5x720.5; with 800
                        // available the ratio is about 1.2, so the rect is 800x600.
                        float width = bitmap.getWidth() * density + 0.5f;
                        float height = bitmap.getHeight() * density + 0.5f;
                        if (width > mAvailableWidth) {
                            float fixRatio = width / mAvailableWidth;
                            width = mAvailableWidth;
                            height = height / fixRatio;
                        }
                        Rect rect = new Rect(0, 0, (int) width, (int) height);
                        placeHolder.setBounds(rect);
                        urlDrawable.setBounds(rect);
                        urlDrawable.setDrawable(placeHolder);

                        if (mImageQueue != null) {
                            mImageQueue.doneTask(source, placeHolder, bitmap);
                        }
                        mTargetView.requestLayout();
                    }
                };

                callbackList.add(callback);

                if (mImageQueue != null) {
                    mImageQueue.addImageTask(source, callback);
                } else {
                    ImageManager.loadDrawable(mContext, source, callback);
                }
            }

            return drawable;
        }
    };

    public void clearCallbackList() {
        callbackList.clear();
    }

    /**
     * 代理绘制实际加载到的图片
     */
    private class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public MagicImageGetter(View targetView) {
        mTargetView = targetView;
        mContext = mTargetView.getContext();
        // When the context implements IImageQueue, loads are queued through it; otherwise each
        // load goes straight to ImageManager.
        if (mContext instanceof IImageQueue) {
            mImageQueue = (IImageQueue) mContext;
        }
        Resources resources = mContext.getResources();
        density = resources.getDisplayMetrics().density;
        // Densities above 2 are scaled by 0.8, so 3 becomes 2.4 and images are drawn smaller on
        // dense screens.
        if (density > 2) {
            density = density * 0.8f;
        }
    }

    private void ensureErrorImage() {
        if (mErrorImage == null) {
            setErrorImage(mContext.getResources().getDrawable(R.mipmap.magic_text_image_loading));
        }
    }

    private void ensurePlaceHolder() {
        if (mPlaceHolder == null) {
            setPlaceHolder(mContext.getResources().getDrawable(R.mipmap.magic_text_image_loading));
        }
    }

    /**
     * The error and placeholder drawables always get the fixed placeholder size, and new
     * URLDrawables copy it before loading.
     */
    private void refreshPlaceHolderBounds(Drawable drawable) {
        int width = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
        int height = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
        drawable.setBounds(0, 0, width, height);
    }

    public Html.ImageGetter getAsyncImageGetter() {
        return asyncImageGetter;
    }

    /**
     * Null is ignored, keeping the current image or the one created lazily.
     */
    public void setErrorImage(Drawable drawable) {
        if (drawable != null) {
            mErrorImage = drawable;
            refreshPlaceHolderBounds(mErrorImage);
        }
    }

    public void setPlaceHolder(Drawable drawable) {
        if (drawable != null) {
            mPlaceHolder = drawable;
            refreshPlaceHolderBounds(mPlaceHolder);
        }
    }

    public Size getImageSpanSize(String id) {
        return mInputSizeMap.get(id);
    }

    /**
     * Overrides the box size for the input with this id on later getDrawable calls; the width is
     * still capped at the available width.
     */
    public void putImageSpanSize(String imageID, int width, int height) {
        Size size = new Size(width, height);
        mInputSizeMap.put(imageID, size);
    }

    public void setAvailableWidth(int availableWidth) {
        mAvailableWidth = availableWidth;
    }

}
