/*
 * Checks the activity list screens with a teacher and a school manager signed in. ActListActivity
 * shows the user's own activities, and tapping one starts CircleActActivity. CircleActMainActivity
 * is launched twice with different act_type extras to tell the joined list from the started one.
 * The official tab is checked by finding a banner row in its RecyclerView and inspecting the web
 * intent its click starts.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ActListActivity;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Activity lists: mine (started or joined) open the hub; official ones open their web page. */
public class ActivityListTest extends CircleTestBase {

    @Test
    public void myActivitiesListTheJoinedOneAndOpenItsHub() {
        signIn(TEACHER);
        ActListActivity lists = launch(ActListActivity.class);
        waitForText(lists, "校园读书节");
        // The official activity must not appear on the default list.
        assertTrue("official activities are apart", !shows(lists, "区级书法比赛报名"));
        tapText(lists, "校园读书节");
        Activity hub = follow(lists);
        assertTrue(hub instanceof CircleActActivity);
        waitUntil("the hub", () -> shows(hub, "陈国华"));
    }

    @Test
    public void startedAndJoinedAreListedApart() {
        signIn(TEACHER);
        CircleActMainActivity joined = launch(CircleActMainActivity.class,
                intent(CircleActMainActivity.class).putExtra("act_type", "5"));
        waitForText(joined, "校园读书节");
        assertTrue(shows(joined, "我参加的"));

        CircleActMainActivity started = launch(CircleActMainActivity.class,
                intent(CircleActMainActivity.class).putExtra("act_type", "4"));
        // The started list counts as settled when its list view is hidden or shows the 暂无 empty
        // label; both mean it has no rows.
        waitUntil("the started list", () -> !started.findViewById(R.id.liv_act_my_join).isShown()
                || !withText(started.findViewById(R.id.liv_act_my_join), "暂无").isEmpty());
        assertTrue(!shows(started, "校园读书节"));
    }

    @Test
    public void anOfficialActivityOpensItsWebPage() {
        signIn(SCHOOL_MANAGER);
        ActListActivity lists = launch(ActListActivity.class);
        click(lists, R.id.tv_offical_act);
        RecyclerView official = lists.findViewById(R.id.xrc_act_offical);
        // Official rows load later, so the first banner is polled until one has been laid out.
        waitUntil("the official activities", () -> firstBanner(official) != null);
        firstBanner(official).performClick();
        idle();
        Intent web = nextStarted(lists);
        assertEquals("net.fenrezo.android.common.webview.CommonWebViewActivity", web.getComponent().getClassName());
        // The URI doubles as the failure message, so a wrong page prints what was actually opened.
        assertTrue(web.toUri(0), web.toUri(0).contains("calligraphy"));
    }

    /** The official list shows each activity as its banner picture. */
    private View firstBanner(RecyclerView list) {
        // Only laid-out children are scanned. A row counts as a banner when it holds iv_offical,
        // and null means none has appeared yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_offical) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
