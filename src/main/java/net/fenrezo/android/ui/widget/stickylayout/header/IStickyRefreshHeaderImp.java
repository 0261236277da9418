package net.fenrezo.android.ui.widget.stickylayout.header;

/**
 * The refresh header of a StickyNavLayout: it shows the stretch while the user pulls past the top
 * and the refresh that follows. StickyRefreshViewHelper drives it.
 */
public interface IStickyRefreshHeaderImp {

    /**
     * @param stretch how far, in px, the top is pulled beyond its normal height
     */
    void onSizeChange(int stretch);

    void startRefresh();

    /**
     * The stretch that triggers a refresh on release.
     */
    int getRefreshHeight();

    /**
     * True while a refresh started by this header is running.
     */
    boolean isRefreshPrepare();

    /**
     * Turns one pull step into the stretch it causes.
     */
    int adjustScrollRate(int delta);

    /**
     * The largest stretch; below 0 the stretch stops at the refresh height.
     */
    int getMaxScrollHeight();

    /**
     * Whether a new pull may stretch the header now.
     */
    boolean startScroll();

    /**
     * True when the stretch is held until refreshComplete, false when it springs back on release.
     */
    boolean isResetAfterComplete();

    void refreshComplete();
}
