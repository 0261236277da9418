/*
 * A banner bar that inflates a layout holding an InfiniteIndicator slideshow and a close button.
 * bindData hands the images to the indicator. changeRender toggles the bar's visibility, notifies
 * the registered callback, and starts or stops auto-scrolling. The close button hides the bar by
 * calling changeRender(false).
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.app.space.R;

/**
 * 滚动广告栏
 */
public class AdImageSwitchBarView extends RelativeLayout {

    /**
     * This tracks the state last applied through changeRender, not the view's actual visibility.
     * It starts false while the view keeps its default visibility, so a first changeRender(false)
     * does nothing.
     */
    private boolean mIsShow;
    private List<M_LinkImage> mDataList;

    private InfiniteIndicator mInfiniteIndicator;
    private View mCloseBtn;
    private IAdBannerCallback mIAdBannerCallback;

    public void setIAdBannerCallback(IAdBannerCallback adBannerCallback) {
        mIAdBannerCallback = adBannerCallback;
    }

    public interface IAdBannerCallback {
        void onVisibleChanged(boolean visible);
    }

    public AdImageSwitchBarView(Context context) {
        this(context, null);
    }

    public AdImageSwitchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdImageSwitchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsShow = false;
        initContext(context);
    }

    public void bindData(List<M_LinkImage> dataList) {
        mDataList = dataList;
        // This relies on mInfiniteIndicator, which initContext sets during construction.
        mInfiniteIndicator.paramCreator().hrefImage(mDataList).go();
    }

    public void changeRender(boolean isShow) {
        // An unchanged state returns early, so repeated calls neither notify the callback again
        // nor restart the slideshow.
        if (mIsShow == isShow) return;
        mIsShow = isShow;
        this.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // The callback is notified after the visibility change and before scrolling starts or
        // stops.
        if (mIAdBannerCallback != null) {
            mIAdBannerCallback.onVisibleChanged(isShow);
        }

        if (mIsShow) {
            start();
        } else {
            stop();
        }
    }

    public List<M_LinkImage> getDataList() {
        return mDataList;
    }

    void initContext(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout. The
        // returned view is this same layout, which is why the lookups below work.
        View view = layoutInflater.inflate(R.layout.ad_bar_image_slide_view, this, true);
        mInfiniteIndicator = (InfiniteIndicator) view.findViewById(R.id.ad_bar_image_slide);
        mCloseBtn = view.findViewById(R.id.ad_bar_close);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRender(false);
            }
        });
    }

    /**
     * This only toggles the button. It does not touch mIsShow or the bar's own visibility.
     */
    public void setCloseBtnVisibility(boolean isShow) {
        mCloseBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void start() {
        mInfiniteIndicator.start();
    }

    public void stop() {
        mInfiniteIndicator.stop();
    }
}
