package net.fenrezo.android.ui.widget.stickylayout.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.stickylayout.StickyNavChildViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;

/**
 * Wraps a view that cannot scroll itself (StickyNavLayout puts its LoadingIndicatorView in one),
 * so that dragging on it still collapses, expands and refreshes the sticky layout.
 */
public class StickyCompatLinearLayout extends LinearLayout implements StickyRefreshViewHelper.StickyRefreshCompatImp {

    private final StickyNavChildViewHelper mChildViewHelper;

    public StickyCompatLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mChildViewHelper = new StickyNavChildViewHelper(this, context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mChildViewHelper.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mChildViewHelper.onTouchEvent(event);
    }

    @Override
    public void setRefreshHelper(StickyRefreshViewHelper helper) {
        mChildViewHelper.setRefreshHelper(helper);
    }
}
