/*
 * Drives the stretchable top view of a StickyNavLayout through a pull-to-refresh gesture. onStart
 * prepares a gesture by recording the target, top view and header. onScroll moves mCurrentHeight
 * between the measured normal height and a cap. resetView ends the gesture: it either animates
 * back to normal, or holds the stretch and starts a refresh once the refresh height is reached. A
 * refresh fans out to the StickyRefreshListenerHelper, which calls refreshComplete back here, and
 * every height change is reported as a stretch above the normal height.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.header.IStickyRefreshHeaderImp;
import net.fenrezo.android.ui.widget.stickylayout.header.SimpleImageRefreshHeader;

public class StickyRefreshViewHelper {
    public static final int max = 15;
    public static final int min = -15;
    private List<XRecyclerView> mRecyclerArray = new ArrayList();
    private StickyNavLayout mLayout;
    private View mLoadMoreTop;
    /**
     * Zero means not yet measured; init() fills the three heights on the first qualifying scroll,
     * and clear() sets them back to zero.
     */
    private int mNormalHeight;
    private int mCurrentHeight;
    private int mRefreshHeight;
    private StickyRefreshViewHelper.OnStickyStretchHeightListener mOnStickyStretchHeightListener;
    private StickyRefreshViewHelper.OnStickyLayoutRefreshListener mOnStickyLayoutRefresh;
    private StickyRefreshListenerHelper mListenerHelper;
    private ValueAnimator mValueAnimator;
    private IStickyRefreshHeaderImp mIStickyRefreshHeader;
    /**
     * Set by onStart for the current gesture and cleared by resetView; true only while scrolling
     * may stretch the view.
     */
    private boolean isScrollRefresh;

    public StickyRefreshViewHelper() {
    }

    private void changeTopViewHeight() {
        if (this.mOnStickyStretchHeightListener != null) {
            this.mOnStickyStretchHeightListener.onStretchHeight(this.mCurrentHeight - this.mNormalHeight);
        }

        // Needs a non-null header; the value passed is the stretch, for example 315 - 300 = 15.
        this.mIStickyRefreshHeader.onSizeChange(this.mCurrentHeight - this.mNormalHeight);
    }

    private void dispatchRefresh() {
        // The zero check stops a gesture that never reached init() from dispatching, since an
        // unset refresh height of 0 would always be met.
        if (this.mRefreshHeight != 0 && this.mCurrentHeight >= this.mRefreshHeight) {
            this.resetRecyclerViewLoadMore();
            if (this.mListenerHelper != null) {
                this.mListenerHelper.refresh();
            }

            if (this.mOnStickyLayoutRefresh != null) {
                this.mOnStickyLayoutRefresh.onRefresh();
            }

            if (this.mIStickyRefreshHeader != null) {
                this.mIStickyRefreshHeader.startRefresh();
            }

        }
    }

    private void init() {
        if (this.mNormalHeight == 0) {
            this.mNormalHeight = this.mLoadMoreTop.getMeasuredHeight();
            // For example, a normal height of 300 plus a header refresh height of 120 gives a
            // refresh height of 420.
            this.mRefreshHeight = this.mNormalHeight + this.mIStickyRefreshHeader.getRefreshHeight();
            this.mCurrentHeight = this.mNormalHeight;
        }

    }

    private void resetRecyclerViewLoadMore() {
        if (!CommonUtil.isEmpty(this.mRecyclerArray)) {
            for (XRecyclerView mRecycler : this.mRecyclerArray) {
                mRecycler.loadMoreComplete();
                mRecycler.setLoadingMoreEnabled(true);
            }

        }
    }

    private void startReset() {
        if (this.mCurrentHeight != this.mNormalHeight) {
            if (this.mValueAnimator != null) {
                // Cancelling the old animator runs its end listener, which nulls the field before
                // the new animator is assigned.
                this.mValueAnimator.cancel();
                this.mValueAnimator = null;
            }

            this.mValueAnimator = ValueAnimator.ofInt(this.mCurrentHeight, this.mNormalHeight);
            this.mValueAnimator.setDuration(200L);
            this.mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated height back, so a gesture that cancels the
                    // animation continues from the height on screen.
                    StickyRefreshViewHelper.this.mCurrentHeight = (int) animation.getAnimatedValue();
                    StickyRefreshViewHelper.this.changeTopViewHeight();
                }
            });
            this.mValueAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    StickyRefreshViewHelper.this.mValueAnimator = null;
                }
            });
            this.mValueAnimator.start();
        }

    }

    public void clear() {
        if (this.mValueAnimator != null) {
            // end() jumps to the normal height and fires a last update that calls the header, so
            // it must run before the header is nulled below.
            this.mValueAnimator.end();
            this.mValueAnimator = null;
        }

        this.mLoadMoreTop = null;
        // Zero heights make init() measure again on the next stretch, and a null header makes the
        // next onStart pick one again.
        this.mNormalHeight = 0;
        this.mCurrentHeight = 0;
        this.mRefreshHeight = 0;
        this.mIStickyRefreshHeader = null;
    }

    public void init(StickyNavLayout layout) {
        this.mLayout = layout;
    }

    boolean isOnRefreshing() {
        // Without a header, any stretch away from the normal height counts as refreshing.
        return this.mIStickyRefreshHeader != null ? this.mIStickyRefreshHeader.isRefreshPrepare() : this.mCurrentHeight != this.mNormalHeight;
    }

    int onScroll(int dy) {
        // Stretching happens only while the layout itself is scrolled to its top and onStart
        // allowed it; otherwise 0 is returned and the height is left unchanged.
        if (this.mLayout != null && this.mLayout.getScrollY() == 0 && this.mLoadMoreTop != null && this.mIStickyRefreshHeader != null && dy != 0 && this.isScrollRefresh) {
            this.init();
            // clamp the step per scroll event to [min, max]
            int delta = dy > 0 ? Math.min(max, dy) : Math.max(min, dy);
            delta = this.mIStickyRefreshHeader.adjustScrollRate(delta);
            // A negative dy pulls the view taller. With a normal height of 300, dy = -40 clamps to
            // -15, and if adjustScrollRate keeps that value the height becomes 315.
            this.mCurrentHeight -= delta;
            // A negative max scroll height caps the view at the refresh height (420 in the
            // example); otherwise the stretch above normal is capped at the header's max scroll
            // height.
            if (this.mIStickyRefreshHeader.getMaxScrollHeight() < 0) {
                this.mCurrentHeight = Math.min(this.mRefreshHeight, this.mCurrentHeight);
            } else {
                this.mCurrentHeight = this.mNormalHeight + Math.min(this.mCurrentHeight - this.mNormalHeight, this.mIStickyRefreshHeader.getMaxScrollHeight());
            }

            // The height never drops below normal, so scrolling up only undoes stretch.
            this.mCurrentHeight = Math.max(this.mCurrentHeight, this.mNormalHeight);
            this.changeTopViewHeight();
            // Returns the applied step negated, which is 15 in the example.
            return -delta;
        } else {
            return 0;
        }
    }

    public void onStart(View target, View header, View top) {
        if (target instanceof XRecyclerView) {
            XRecyclerView recyclerView = (XRecyclerView) target;
            recyclerView.setPullRefreshEnabled(false);
            if (!this.mRecyclerArray.contains(target)) {
                this.mRecyclerArray.add(recyclerView);
            }
        }

        if (target instanceof StickyRefreshViewHelper.StickyRefreshCompatImp) {
            ((StickyRefreshViewHelper.StickyRefreshCompatImp) target).setRefreshHelper(this);
        }

        this.mLoadMoreTop = top;
        // The header is resolved once: a plain ImageView is wrapped in SimpleImageRefreshHeader,
        // and any other view leaves it null.
        if (this.mIStickyRefreshHeader == null) {
            if (header instanceof IStickyRefreshHeaderImp) {
                this.mIStickyRefreshHeader = (IStickyRefreshHeaderImp) header;
            } else if (header instanceof ImageView) {
                this.mIStickyRefreshHeader = new SimpleImageRefreshHeader((ImageView) header);
            }
        }

        // Without a header scrolling is allowed, but onScroll still does nothing because it
        // requires a header.
        this.isScrollRefresh = this.mIStickyRefreshHeader == null || this.mIStickyRefreshHeader.startScroll();
        // A new gesture stops a running reset animation so the pull starts from the current
        // height.
        if (this.isScrollRefresh && this.mValueAnimator != null) {
            this.mValueAnimator.cancel();
            this.mValueAnimator = null;
        }

    }

    public void refreshComplete() {
        if (this.mIStickyRefreshHeader != null) {
            // Only headers that keep the stretch until completion are animated back here; other
            // headers were reset in resetView.
            if (this.mIStickyRefreshHeader.isResetAfterComplete()) {
                this.startReset();
            }

            this.mIStickyRefreshHeader.refreshComplete();
        }

    }

    boolean resetView() {
        if (this.isScrollRefresh) {
            this.isScrollRefresh = false;
            // The view stays stretched only when the refresh height was reached and the header
            // resets after completion; in every other case it animates back now.
            if (this.mCurrentHeight < this.mRefreshHeight || this.mIStickyRefreshHeader == null || !this.mIStickyRefreshHeader.isResetAfterComplete()) {
                this.startReset();
            }

            // dispatchRefresh checks the height again, so a short pull animates back without
            // refreshing.
            this.dispatchRefresh();
            // The height has not yet changed because the animation runs later; for example, 315
            // against a refresh height of 420 returns false.
            return this.mCurrentHeight >= this.mRefreshHeight;
        } else {
            return true;
        }
    }

    public void setListenerHelper(StickyRefreshListenerHelper helper) {
        this.mListenerHelper = helper;
        // Links the two helpers both ways so the listener helper's completion reaches
        // refreshComplete here; helper must not be null.
        this.mListenerHelper.setRefreshViewHelper(this);
    }

    void setOnStickyLayoutRefresh(StickyRefreshViewHelper.OnStickyLayoutRefreshListener onStickyLayoutRefresh) {
        this.mOnStickyLayoutRefresh = onStickyLayoutRefresh;
    }

    public void setOnStickyStretchHeightListener(StickyRefreshViewHelper.OnStickyStretchHeightListener onStickyStretchHeightListener) {
        this.mOnStickyStretchHeightListener = onStickyStretchHeightListener;
    }

    public interface StickyRefreshCompatImp {
        void setRefreshHelper(StickyRefreshViewHelper helper);
    }

    public interface OnStickyStretchHeightListener {
        void onStretchHeight(int stretchHeight);
    }

    @Deprecated
    public interface OnStickyLayoutRefreshListener {
        void onRefresh();
    }
}
