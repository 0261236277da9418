/*
 * Covers the space lists that each role sees, each hosted as a fragment. A teacher's list must
 * show own, school and followed spaces, and tapping one must start the space detail screen with
 * that space's id. A student's search dialog must find a space by part of its name and report when
 * nothing matches. A school manager, with the default-spaces API stubbed empty, unfollows a
 * followed space, which must then leave the list.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.PersonalSchoolFragment;
import net.fenrezo.space.fragment.PersonalStudentFragment;
import net.fenrezo.space.fragment.PersonalTeacherFragment;
import net.fenrezo.stub.backend.Answer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 人人通 space list of a teacher: own, school and followed spaces with the hot spaces;
 * a row opens that space; spaces are searched by name.
 */
public class PersonalSpaceListTest extends SpaceTestBase {

    @Test
    public void listsOwnSchoolAndFollowedSpacesAndOpensOne() {
        signIn(TEACHER);
        Activity host = host(PersonalTeacherFragment.newInstance());
        waitForRow(host, "绘本阅读兴趣空间");
        assertTrue(describe(host), shows(host, "星辰实验小学") && shows(host, "小学语文教研空间"));

        tapText(host, "绘本阅读兴趣空间");
        // The intent the tap started is checked for its target class and its ID extra.
        Intent next = started(host);
        assertEquals(SpaceMemberDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10:3", next.getStringExtra("ID"));
    }

    /** Searching spaces by name, and a search that finds none. */
    @Test
    public void searchesSpacesByName() {
        signIn(STUDENT);
        Activity host = host(PersonalStudentFragment.newInstance());
        waitForRow(host, "王丽语文名师工作室");
        click(host, R.id.search);
        // The search opens as a dialog, so its views are looked up under the latest dialog's
        // window rather than the host.
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        search(search, "兴趣");
        waitUntil("the found space", () -> !withText(search, "绘本阅读兴趣空间").isEmpty());

        search(search, "没有这个空间");
        waitUntil("no result", () -> !withText(search, "未搜索到结果").isEmpty());
    }

    /** Without default or school spaces, the last followed space leaves the list once unfollowed. */
    @Test
    public void unfollowingTheLastFollowedSpaceTakesItOffTheList() {
        // Stubbed before sign-in so the list gets no default spaces, leaving the followed space as
        // the row in question.
        server.openApi("circle/attention/mydefaultSpace", true, request -> Answer.wrapper(new JSONObject()));
        signIn(SCHOOL_MANAGER);
        Activity host = host(new PersonalSchoolFragment());
        waitForRow(host, "王丽语文名师工作室");

        SpaceMemberDetailActivity.show(host, FAMOUS_SPACE, true);
        Activity home = awaitNext(host);
        waitForText(home, "王丽语文名师工作室");
        click(home, R.id.view_attention);
        tapInPopup("取消关注");
        confirmDialog();
        waitUntil("the unfollow", () -> !follows(SCHOOL_MANAGER, FAMOUS_SPACE));
        // The list changes only after the unfollow made on the detail screen, so each check calls
        // showAll again until the row is gone.
        waitUntil("the space off the list", () -> {
            showAll(host);
            return !shows(host, "王丽语文名师工作室");
        });
    }

    private void search(View search, String key) {
        ((EditText) search.findViewById(R.id.et_search_text)).setText(key);
        // The search runs from bt_search_cancel, which the test uses to submit the typed key.
        search.findViewById(R.id.bt_search_cancel).performClick();
        idle();
    }
}
