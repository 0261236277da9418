/*
 * Implements the refresh-header contract for a plain ImageView by changing its layout height. The
 * height seen at the first size change becomes the base, and the stretch is added to it. The class
 * only records whether a refresh is running, through startRefresh and refreshComplete, and exposes
 * that flag to its package through isRefreshing.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * The default header for a plain ImageView: the image grows by the stretch, at half the finger's
 * speed, and springs back on release.
 */
public class SimpleImageRefreshHeader implements IStickyRefreshHeaderImp {

    private static final int REFRESH_HEIGHT = DisplayUtil.dip2px(60);

    private final ImageView mImageView;
    /**
     * Stays -1 until the first onSizeChange that finds layout params reads the view's height;
     * later calls reuse that value.
     */
    private int mNormalHeight = -1;
    private boolean mRefreshing;

    public SimpleImageRefreshHeader(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    public void onSizeChange(int stretch) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        if (params == null) {
            return;
        }
        if (mNormalHeight < 0) {
            mNormalHeight = mImageView.getHeight();
        }
        // A negative stretch never shrinks the image below its base height.
        params.height = mNormalHeight + Math.max(stretch, 0);
        mImageView.setLayoutParams(params);
    }

    @Override
    public void startRefresh() {
        mRefreshing = true;
    }

    @Override
    public int getRefreshHeight() {
        return REFRESH_HEIGHT;
    }

    @Override
    public boolean isRefreshPrepare() {
        return false;
    }

    @Override
    public int adjustScrollRate(int delta) {
        // Halves the step, but a step of -1, 0 or 1 halves to 0 and is passed through unchanged: 7
        // gives 3, and 1 gives 1.
        return delta / 2 == 0 ? delta : delta / 2;
    }

    @Override
    public int getMaxScrollHeight() {
        return REFRESH_HEIGHT * 2;
    }

    @Override
    public boolean startScroll() {
        return true;
    }

    @Override
    public boolean isResetAfterComplete() {
        return false;
    }

    @Override
    public void refreshComplete() {
        mRefreshing = false;
    }

    /**
     * Package-private so that TranslationRefreshHeader can read the flag that isRefreshPrepare
     * here does not report.
     */
    boolean isRefreshing() {
        return mRefreshing;
    }
}
