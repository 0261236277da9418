/*
 * mShowRipple decides each tab's background in applyRipple. That method walks every child of
 * mActualContent and gives it either the ripple selector or the plain mBgNormalColor background.
 * setShowRipple reapplies the choice to the current tabs at once. After the superclass refreshes
 * the tab text views, the plain background is applied again only when the ripple is off.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.UIUtils;

/**
 * The tab strip of a ViewPager, with the XLTabLayout attributes of XLTabLayoutV2; the tabs' tap
 * ripple can be switched off.
 */
public class XLTabLayout extends XLTabLayoutV2 {

    private boolean mShowRipple = true;

    public XLTabLayout(Context context) {
        super(context);
    }

    public XLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowRipple(boolean showRipple) {
        mShowRipple = showRipple;
        applyRipple();
    }

    @Override
    protected void refreshTabTextView(List<String> titles, int tabItemWidth) {
        super.refreshTabTextView(titles, tabItemWidth);
        // Only the off case is redone here; with the ripple on, the tab backgrounds set by the
        // superclass are kept.
        if (!mShowRipple) {
            applyRipple();
        }
    }

    private void applyRipple() {
        for (int i = 0; i < mActualContent.getChildCount(); i++) {
            if (mShowRipple) {
                UIUtils.trySetRippleBg(mActualContent.getChildAt(i), R.drawable.transparent_gray_selector);
            } else {
                // With the ripple off, every tab shares the superclass's normal background
                // drawable.
                mActualContent.getChildAt(i).setBackgroundDrawable(mBgNormalColor);
            }
        }
    }
}
