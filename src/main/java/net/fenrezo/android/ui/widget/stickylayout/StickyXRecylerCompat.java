/*
 * Gives each XRecyclerView in a StickyNavLayout its own coordinate helper, and checks whether a
 * list is scrolled to its top. onStart creates and starts one RecyclerCoordinateHelper per
 * XRecyclerView, passing this object as the offset provider, whose offset is the layout's scrollY.
 * clear() drops the helpers, so the next onStart for the same view creates a new one.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;

public class StickyXRecylerCompat implements IAppbarOffsetProvider {
    private StickyNavLayout mStickyNavLayout;
    /**
     * Keyed by view, so each list has one helper until clear().
     */
    private HashMap<View, RecyclerCoordinateHelper> mRecycleViewCompat = new HashMap();

    public StickyXRecylerCompat(StickyNavLayout layout) {
        this.mStickyNavLayout = layout;
    }

    /**
     * Any target that is not an XRecyclerView counts as on top. An XRecyclerView counts only if it
     * has a LinearLayoutManager whose first content item is visible with its top at the list's top
     * padding; other layout managers give false.
     */
    public static boolean isRecyclerViewOnTop(View target) {
        if (target instanceof XRecyclerView) {
            XRecyclerView recyclerView = (XRecyclerView) target;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // the refresh header, when present, occupies position 0
                if (firstPosition == (recyclerView.getRefreshHeader() == null ? 0 : 1)) {
                    View firstView = linearLayoutManager.findViewByPosition(firstPosition);
                    if (firstView.getTop() == recyclerView.getPaddingTop()) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public void clear() {
        this.mRecycleViewCompat.clear();
    }

    public int getOffset() {
        return this.mStickyNavLayout.getScrollY();
    }

    public void onStart(View target) {
        // A view already in the map is skipped, so repeated gestures do not start another helper.
        if (target instanceof XRecyclerView && !this.mRecycleViewCompat.containsKey(target)) {
            RecyclerCoordinateHelper recyclerCoordinateHelper = new RecyclerCoordinateHelper(this, (XRecyclerView) target);
            this.mRecycleViewCompat.put(target, recyclerCoordinateHelper);
            recyclerCoordinateHelper.start();
        }

    }
}
