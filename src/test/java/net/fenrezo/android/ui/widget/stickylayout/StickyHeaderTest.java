/*
 * Builds a sticky collapsing header over a RecyclerView and feeds it nested-scroll steps as the
 * list would report a finger drag, checking the header's scroll offset, the cover's stretch and
 * the refresh callbacks. The header needs its children added and shown before bindKeyViewId names
 * them by id, and a layout pass afterwards. A second test drives the refresh view helper alone
 * through onStart, onScroll, resetView and clear. A third ties the list's pull-refresh header to
 * an app-bar offset through RecyclerCoordinateHelper, which the real touch sequences in fingerDown
 * switch on or off.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.UiTestBase;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sticky collapsing header with stretch-to-refresh and the pull-refresh switch that
 * follows the app bar, driven through the list that scrolls under them.
 */
public class StickyHeaderTest extends UiTestBase {

    /**
     * Thirty rows 48 px high make 1440 px of content, well over the 400 px list, so the list can
     * scroll.
     */
    private static XRecyclerView list(HostActivity host) {
        XRecyclerView list = new XRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("动态 " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        return list;
    }

    /** One step of a finger drag on the list, as RecyclerView reports it to its parent. */
    private static void drag(XRecyclerView list, int dy) {
        // The nested-scroll parent is offered dy before the list scrolls; this only reaches the
        // parent after startNestedScroll.
        list.dispatchNestedPreScroll(0, dy, new int[2], null);
    }

    @Test
    public void headerCollapsesToItsStickyPartAndPullingPastTheTopRefreshes() {
        HostActivity host = host();
        StickyNavLayout sticky = new StickyNavLayout(host, null);
        LinearLayout top = new LinearLayout(host);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setId(ViewCompat.generateViewId());
        ImageView cover = new ImageView(host);
        cover.setId(ViewCompat.generateViewId());
        // The top is a 150 px cover plus a 50 px text, 200 px in all; with a 50 px sticky part it
        // can collapse by 150.
        top.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        top.addView(new TextView(host), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        XRecyclerView list = list(host);
        list.setId(ViewCompat.generateViewId());
        sticky.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sticky.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        show(host, sticky, ViewGroup.LayoutParams.MATCH_PARENT);
        sticky.setStickyHeight(50);
        sticky.bindKeyViewId(top.getId(), -1, list.getId(), cover.getId());
        layout(host);

        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener hand out the helper for completing the
        // refresh later.
        final StickyRefreshListenerHelper[] refreshing = new StickyRefreshListenerHelper[1];
        final StickyRefreshListenerHelper.OnRefreshListener page = new StickyRefreshListenerHelper.OnRefreshListener() {
            @Override
            public boolean onRefresh(StickyRefreshListenerHelper helper) {
                events.add("refresh");
                refreshing[0] = helper;
                return false;
            }
        };
        sticky.addRefreshListener(page);
        sticky.setCompleteListener(new StickyRefreshListenerHelper.OnRefreshCompleteListener() {
            @Override
            public void onRefreshComplete() {
                events.add("complete");
            }
        });

        // Scrolling up first collapses the header down to its 50 px sticky part.
        assertTrue(list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        drag(list, 60);
        // A 60 px drag is fully taken by the header while it can still collapse.
        assertEquals(60, sticky.getScrollY());
        drag(list, 500);
        // 60 + 500 would be 560, but the offset stops at 150, the 200 px top minus its 50 px
        // sticky part.
        assertEquals(150, sticky.getScrollY());
        layout(host);
        drag(list, -500);
        // Dragging back by 500 returns the header to 0 and no further.
        assertEquals(0, sticky.getScrollY());
        list.stopNestedScroll();
        // The sticky layout takes over refreshing from the list.
        assertNull(list.getRefreshHeader());

        // Pulling down at the top stretches the cover, and letting go past the refresh height
        // refreshes the pages.
        assertTrue(list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        // Twenty steps of 15 px make a 300 px pull down at the top.
        for (int i = 0; i < 20; i++) {
            drag(list, -15);
        }
        assertTrue(cover.getLayoutParams().height > 150);
        list.stopNestedScroll();
        // Letting go past the refresh height fires exactly one refresh.
        assertEquals(1, events.size());
        assertEquals("refresh", events.get(0));

        // The page's data has come back.
        refreshing[0].refreshComplete(page);
        assertEquals("complete", events.get(1));
        // Several idle passes let the spring-back finish, returning the cover to its 150 px
        // height.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(150, cover.getLayoutParams().height);
    }

    @Test
    public void clearingWhileAShortPullSpringsBackRestoresTheCover() {
        HostActivity host = host();
        // The cover starts at 150 px, the height the helper must restore.
        ImageView cover = show(host, new ImageView(host), 150);
        StickyRefreshViewHelper helper = new StickyRefreshViewHelper();
        helper.init(new StickyNavLayout(host, null));
        helper.onStart(new TextView(host), cover, cover);
        // A 30 px pull stretches the cover but stays short of the refresh height.
        helper.onScroll(-30);
        assertTrue(cover.getLayoutParams().height > 150);
        // Released short of the refresh height, and the page turns refreshing off meanwhile.
        helper.resetView();
        // Clearing while the cover springs back must still leave it at its first height.
        helper.clear();
        idle();
        assertEquals(150, cover.getLayoutParams().height);
    }

    @Test
    public void listPullRefreshIsOnOnlyWhileTheAppBarIsExpanded() {
        HostActivity host = host();
        final XRecyclerView list = show(host, list(host), ViewGroup.LayoutParams.MATCH_PARENT);
        // Held in an array so the provider reads the current value on each call and the test can
        // change it between gestures.
        final int[] offset = {0};
        RecyclerCoordinateHelper helper = new RecyclerCoordinateHelper(new IAppbarOffsetProvider() {
            @Override
            public int getOffset() {
                return offset[0];
            }
        }, list);
        helper.start();

        // At -120 the app bar is partly collapsed, so a downward finger move leaves pull-refresh
        // off.
        offset[0] = -120;
        fingerDown(list, 100, 160);
        assertNull(list.getRefreshHeader());
        offset[0] = 0;
        // With the bar fully expanded at 0, the same move turns pull-refresh on.
        fingerDown(list, 100, 160);
        assertNotNull(list.getRefreshHeader());
        // Moving the finger up leaves the setting as it is.
        offset[0] = -120;
        // An upward move, 160 to 100, leaves the header on even with the bar collapsed again.
        fingerDown(list, 160, 100);
        assertNotNull(list.getRefreshHeader());
        helper.stop();
    }

    private void fingerDown(XRecyclerView list, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up 20 ms apart, followed by idle, so any work the gesture posts runs
        // before the checks.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }
}
