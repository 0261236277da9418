package net.fenrezo.space;

import android.app.Activity;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The spaces a user may be interested in leave out those followed; following one from the
 * list reaches the server. The hot spaces page up to the last page.
 */
public class HotSpaceTest extends SpaceTestBase {

    @Test
    public void listsUnfollowedSpacesAndFollowsOne() {
        signIn(STUDENT);
        Activity from = screen();
        HotSpaceActivity.showMayInterestedSpace(from);
        Activity hot = awaitNext(from);
        waitForRow(hot, "绘本阅读兴趣空间");
        assertFalse("a followed space is not offered", shows(hot, "王丽语文名师工作室"));

        tapText(rowWith(hot.getWindow().getDecorView(), "绘本阅读兴趣空间"), "关注");
        waitUntil("the follow", () -> follows(STUDENT, "10:3"));
        assertTrue(follows(STUDENT, "10:3"));
    }

    /** The hot spaces come a page at a time; past the last page nothing more is added. */
    @Test
    public void pagesThroughTheHotSpacesToTheLastPage() {
        signIn(STUDENT);
        Activity from = screen();
        HotSpaceActivity.showHotSpace(from);
        Activity hot = awaitNext(from);
        waitForRow(hot, "王丽语文名师工作室");
        XRecyclerView list = (XRecyclerView) hot.findViewById(R.id.rv_host_space);
        assertEquals("a first page of ten", 10, list.getAdapter().getItemCount());

        loadMore(list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() > 10);
        int all = list.getAdapter().getItemCount();
        loadMore(list);
        loadMore(list);
        assertEquals("nothing past the last page", all, list.getAdapter().getItemCount());
    }
}
