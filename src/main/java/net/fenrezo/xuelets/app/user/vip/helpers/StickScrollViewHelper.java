/*
 * Watches the scroll offset reported by a StickyNavLayout and fires a callback when that offset
 * crosses a threshold. The constructor registers this helper as the layout's listener, and both
 * scroll and stopScroll hand dy to calculateLocation. The threshold is the hook view's height
 * minus the given offset, and hasUpdate makes updateView and resetView alternate so each fires
 * once per crossing.
 */
package net.fenrezo.xuelets.app.user.vip.helpers;

import android.view.View;

import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;

public class StickScrollViewHelper implements StickyNavLayout.StickyNavLayoutListener {
    private StickyNavLayout mStickyNavLayout;
    private int mHookViewHeight;
    private View mHookView;
    private int mOffsetHeight;
    private UpdateViewListener mUpdateViewListener;
    private boolean hasUpdate;

    public StickScrollViewHelper(StickyNavLayout stickyNavLayout, View hookView
            , int offsetHeight, UpdateViewListener updateViewListener) {

        mStickyNavLayout = stickyNavLayout;
        mHookView = hookView;
        mOffsetHeight = offsetHeight;
        mUpdateViewListener = updateViewListener;
        mStickyNavLayout.setStickyNavLayoutListener(this);
    }

    private void calculateLocation(int dy) {
        // The height is read lazily and re-read while it is still non-positive, because a view
        // that has not been laid out yet reports 0.
        if (mHookViewHeight <= 0) {
            mHookViewHeight = mHookView.getHeight();
        }
        if (mUpdateViewListener != null) {
            // Example: with a hook height of 300 and an offset of 50 the trigger is 250, so dy 260
            // calls updateView once, later values above 250 do nothing, and dy 240 calls
            // resetView.
            if (dy >= getTriggerHeight() && !hasUpdate) {
                mUpdateViewListener.updateView();
                hasUpdate = true;
            } else if (dy < getTriggerHeight() && hasUpdate) {
                mUpdateViewListener.resetView();
                hasUpdate = false;
            }
        }
    }

    private int getTriggerHeight() {
        return mHookViewHeight - mOffsetHeight;
    }

    @Override
    public void scroll(int dy) {
        calculateLocation(dy);
    }

    @Override
    public void scrollDy(int dy) {

    }

    @Override
    public void stopScroll(int dy) {
        calculateLocation(dy);
    }

    public interface UpdateViewListener {
        void updateView();

        void resetView();
    }
}
