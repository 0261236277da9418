package net.fenrezo.space;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.fragment.SpaceCreatorInfoFragment;
import net.fenrezo.stub.backend.Answer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The 资料 tab of another user's space shows the creator's school, signature and the spaces
 * the creator follows.
 */
public class CreatorInfoTabTest extends SpaceTestBase {

    @Test
    public void showsTheCreatorAndTheSpacesTheyFollow() {
        Activity home = openInfoTab();
        waitForRow(home, "未添加签名");
        waitForRow(home, "绘本阅读兴趣空间");
        waitForRow(home, "小学语文教研空间");
    }

    @Test
    public void spacesNoLongerFollowedStayHiddenAfterARefresh() {
        Activity home = openInfoTab();
        waitForRow(home, "绘本阅读兴趣空间");

        // The creator follows no space any more; the tab is refreshed, then a space of the old list
        // is followed elsewhere.
        server.openApi("circle/space/favoriteSpace", true, request -> Answer.wrapper(new JSONArray()));
        creatorInfo(((FragmentActivity) home).getSupportFragmentManager()).onRefresh(null);
        View interested = home.findViewById(R.id.ll_interest_space);
        waitUntil("the followed spaces hidden", () -> interested.getVisibility() == View.GONE);
        EventBusManager.post(new AttentionStatusChangeEvent("10:3", "1"));
        assertEquals(View.GONE, interested.getVisibility());
    }

    /** Opens the 资料 tab of the teacher's space as another user. */
    private Activity openInfoTab() {
        signIn("100006");
        Activity from = screen();
        SpaceMemberDetailActivity.show(from, TEACHER_SPACE, true);
        Activity home = awaitNext(from);
        waitForText(home, "资料");
        tapText(home, "资料");
        return home;
    }

    private SpaceCreatorInfoFragment creatorInfo(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SpaceCreatorInfoFragment) {
                return (SpaceCreatorInfoFragment) fragment;
            }
            SpaceCreatorInfoFragment nested = fragment == null ? null : creatorInfo(fragment.getChildFragmentManager());
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }
}
