/*
 * Makes the image view its own refresh header by handing the stretch, the refresh height and the
 * pull rate to a SimpleImageRefreshHeader built on itself. Its own answers differ in three places.
 * isRefreshPrepare and startScroll follow that helper's refreshing flag, getMaxScrollHeight
 * returns -1, and isResetAfterComplete returns true.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cover image that is its own refresh header: it stretches with the pull like
 * SimpleImageRefreshHeader, but once a refresh starts it keeps the stretch, and takes no new pull,
 * until refreshComplete.
 */
public class TranslationRefreshHeader extends ImageView implements IStickyRefreshHeaderImp {

    /**
     * Built with this view, so the helper's height changes act on this image. Field initialisation
     * runs after the ImageView constructor and before the scale type is set.
     */
    private final SimpleImageRefreshHeader mStretch = new SimpleImageRefreshHeader(this);

    public TranslationRefreshHeader(Context context) {
        super(context);
        // Centre-crop keeps the image filling the view while its height grows.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public TranslationRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public TranslationRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void onSizeChange(int stretch) {
        mStretch.onSizeChange(stretch);
    }

    @Override
    public void startRefresh() {
        mStretch.startRefresh();
    }

    @Override
    public int getRefreshHeight() {
        return mStretch.getRefreshHeight();
    }

    @Override
    public boolean isRefreshPrepare() {
        return mStretch.isRefreshing();
    }

    @Override
    public int adjustScrollRate(int delta) {
        return mStretch.adjustScrollRate(delta);
    }

    @Override
    public int getMaxScrollHeight() {
        return -1;
    }

    @Override
    public boolean startScroll() {
        // No new pull is taken while the helper still reports a refresh, that is, between
        // startRefresh and refreshComplete.
        return !mStretch.isRefreshing();
    }

    @Override
    public boolean isResetAfterComplete() {
        return true;
    }

    @Override
    public void refreshComplete() {
        mStretch.refreshComplete();
    }
}
