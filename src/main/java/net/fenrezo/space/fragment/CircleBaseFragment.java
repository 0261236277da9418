/*
 * Base for fragments that a sticky layout refreshes: onRefresh stores the calling helper and runs
 * the subclass's refresh. The subclass later calls refreshComplete to report back to that stored
 * helper.
 */
package net.fenrezo.space.fragment;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;

public abstract class CircleBaseFragment extends XLBaseFragment implements StickyRefreshListenerHelper.OnRefreshListener {

    private StickyRefreshListenerHelper mRefreshListenerHelper;

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper refreshListenerHelper) {
        mRefreshListenerHelper = refreshListenerHelper;
        refresh();
        return false;
    }

    abstract void refresh();

    void refreshComplete() {
        if (mRefreshListenerHelper != null) {
            mRefreshListenerHelper.refreshComplete(this);
        }
    }
}
