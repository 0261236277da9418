/*
 * Signs in as the education manager and opens the permission editor from the research space's
 * management screen. It checks 所有人 for browsing and 学生 for commenting, then saves. The item helper
 * narrows each tap to one permission block, and role reads the stored isChecked flag of one role
 * under one act. The confirm right after the browse tap answers the dialog that the rule requires.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.view.PermissionEditItemView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The creator of a research space changes who may browse and comment. Rule: letting
 * everyone browse a research space asks for a confirmation.
 */
public class SpacePermissionsTest extends SpaceTestBase {

    private static final String RESEARCH_SPACE = "7:1";

    @Test
    public void changesWhoMayBrowseAndComment() {
        signIn(EDUCATION_MANAGER);
        Activity from = screen();
        SpaceManageActivity.show(from, EDUCATION_MANAGER, RESEARCH_SPACE, "小学语文教研空间");
        Activity manage = awaitNext(from);
        waitForText(manage, "浏览");
        click(manage, R.id.iv_circle_permission_edit);
        Activity edit = awaitNext(manage);
        waitForText(edit, "浏览");

        tapText(item(edit, "浏览"), "所有人");
        confirmDialog();
        tapText(item(edit, "评论"), "学生");
        click(edit, R.id.title_right_text);
        // The comment flag for students ends as "0" and browse for everyone as "1"; only the later
        // change is awaited, and the browse flag is then asserted without a wait.
        waitUntil("the saved permissions", () -> "0".equals(role("comment", "STUDENT")));
        assertEquals("1", role("browse", "ALL"));
    }

    /** The permission's block of check boxes on the screen. */
    private View item(Activity edit, String name) {
        View view = withText(edit.getWindow().getDecorView(), name).get(0);
        // Climbs the parents of the first label with this text until it reaches the enclosing
        // permission block.
        while (!(view instanceof PermissionEditItemView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private String role(String act, String roleType) {
        // Locked on the store, as the other store reads in these tests are, because the server
        // writes to it while the test polls.
        synchronized (server.store()) {
            // The path perm.space holds a list of acts; each act has an actType and an actConfig
            // list of entries with roleType and isChecked.
            JSONArray acts = server.store().find("spaces", "id", RESEARCH_SPACE).getJSONObject("perm").getJSONArray("space");
            for (int i = 0; i < acts.size(); i++) {
                if (act.equals(acts.getJSONObject(i).getString("actType"))) {
                    JSONArray configs = acts.getJSONObject(i).getJSONArray("actConfig");
                    for (int j = 0; j < configs.size(); j++) {
                        JSONObject config = configs.getJSONObject(j);
                        if (roleType.equals(config.getString("roleType"))) {
                            return config.getString("isChecked");
                        }
                    }
                }
            }
            // Null when the act or the role is absent, so a wait on this value simply keeps
            // polling.
            return null;
        }
    }
}
