/*
 * Wraps a PopupWindow around a caller-supplied view or layout resource, configured through
 * Builder. The private constructor builds the window at once in buildPopupWindow, which adopts or
 * inflates the content, applies common window settings, hands the view and window to the optional
 * callback, and may then reset the height to the measured content. The three show methods reuse
 * that window and differ only in how they place it.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.fenrezo.android.common.R;

/**
 * 针对PopupWindow的封装, 减少使用成本
 * XLPopup
 */

public class XLPopup {
    private final Context mContext;
    private final View mAnchorView;
    private final int mWidth;
    private final int mHeight;
    private final int mShiftX;
    private final int mShiftY;
    private final IPopupCallback mPopupCallback;
    private boolean mReMeasure;
    /**
     * A ready view and a layout resource are alternative content sources; the view is used when
     * both are present.
     */
    private View mLayoutView;
    @LayoutRes
    private int mLayoutRes;
    private int mGravity;
    private PopupWindow mPopupWindow;

    private XLPopup(Context context, View anchorView, View layoutView, int layoutResId, int gravity, int width, int height, int shiftX, int shiftY, boolean reMeasure, IPopupCallback popupCallback) {
        mContext = context;
        mAnchorView = anchorView;
        mLayoutView = layoutView;
        mLayoutRes = layoutResId;
        mGravity = gravity;
        mWidth = width;
        mHeight = height;
        mShiftX = shiftX;
        mShiftY = shiftY;
        mReMeasure = reMeasure;
        mPopupCallback = popupCallback;
        mPopupWindow = buildPopupWindow();
    }

    private PopupWindow buildPopupWindow() {
        View layoutView;
        // One of the setLayout overloads must have been called; with neither, mLayoutRes is 0 and
        // there is no layout to inflate.
        if (mLayoutView != null) {
            layoutView = mLayoutView;
        } else {
            layoutView = LayoutInflater.from(mContext).inflate(mLayoutRes, null);
        }

        PopupWindow popupWindow = new PopupWindow(layoutView
                , mWidth, mHeight, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // The callback runs before the optional re-measure, so content it binds into the view
        // counts toward the measured height.
        if (mPopupCallback != null) {
            mPopupCallback.onLoad(layoutView, popupWindow);
        }

        // Measures with UNSPECIFIED specs and replaces the configured height with the natural
        // content height; the width stays as configured.
        if (mReMeasure) {
            layoutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            popupWindow.setHeight(layoutView.getMeasuredHeight());
        }

        return popupWindow;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Each show reuses the window built in the constructor, so size changes made by showFullScreen
     * carry over to later shows.
     */
    public void showAsDropDown() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY);
    }

    public void showAtLocation() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        mPopupWindow.showAtLocation(mAnchorView, mGravity, mShiftX, mShiftY);
    }

    /**
     * Sets MATCH_PARENT in both directions before centring; this persists on the reused window, so
     * later showAsDropDown or showAtLocation calls also fill the screen.
     */
    public void showFullScreen() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, mShiftX, mShiftY);
    }

    public interface IPopupCallback {
        void onLoad(View popView, PopupWindow popupWindow);
    }

    public static class Builder {
        private Context mContext;

        private View mAnchorView;

        private View mLayoutView;
        @LayoutRes
        private int mLayoutRes;

        private int mGravity;
        private int mWidth;
        private int mHeight;

        private int mShiftX;
        private int mShiftY;

        private boolean mReMeasure;

        private IPopupCallback mPopupCallback;

        /**
         * Defaults are centred gravity, WRAP_CONTENT in both directions, zero shifts, no
         * re-measure and no callback; a layout must still be set.
         */
        public Builder(Context context, View anchorView) {
            mContext = context;
            mAnchorView = anchorView;
            mGravity = Gravity.CENTER;
            mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        public XLPopup build() {
            return new XLPopup(mContext, mAnchorView, mLayoutView, mLayoutRes, mGravity, mWidth, mHeight, mShiftX, mShiftY, mReMeasure, mPopupCallback);
        }

        public Builder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        /**
         * The two setLayout overloads clear each other, so the last call decides the content
         * source.
         */
        public Builder setLayout(@LayoutRes int layoutId) {
            mLayoutRes = layoutId;
            mLayoutView = null;
            return this;
        }

        public Builder setLayout(View layoutView) {
            mLayoutView = layoutView;
            mLayoutRes = 0;
            return this;
        }

        public Builder setPopupCallback(IPopupCallback popupCallback) {
            this.mPopupCallback = popupCallback;
            return this;
        }

        public Builder setReMeasure(boolean reMeasure) {
            this.mReMeasure = reMeasure;
            return this;
        }

        public Builder setShiftX(int shiftX) {
            this.mShiftX = shiftX;
            return this;
        }

        public Builder setShiftY(int shiftY) {
            this.mShiftY = shiftY;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }
    }
}
