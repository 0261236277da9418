/*
 * Exercises the research-space activation dialog hosted by PersonalEducationalFragment against the
 * stub server. Both tests sign in as an education manager, wait for the existing space row, and
 * open the dialog through openActivation, which waits until a name is offered. The second test
 * swaps the querySummary endpoint for a handler held on a latch. That way a confirm lands while
 * the names of the other space type are still loading.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.PersonalEducationalFragment;
import net.fenrezo.stub.backend.Answer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An education manager activates a research space from the space list; it joins the list.
 * Rule: a name already activated is no longer offered.
 */
public class ActivateResearchSpaceTest extends SpaceTestBase {

    @Test
    public void activatesTheOfferedNameAndListsTheNewSpace() {
        signIn(EDUCATION_MANAGER);
        Activity host = host(new PersonalEducationalFragment());
        waitForRow(host, "小学语文教研空间");

        View dialog = openActivation(host);
        tapText(dialog, "确定");
        waitUntil("the new space", () -> count("spaces", "name", "小学数学教研空间") == 1);
        // Only the part of the id before the first colon is compared, so whatever follows it is
        // free.
        assertEquals("7", row("spaces", "name", "小学数学教研空间").getString("id").split(":")[0]);
        waitForRow(host, "小学数学教研空间");

        // This passes if the latest dialog no longer offers the name, or if it has closed.
        assertTrue("an activated name is not offered again",
                withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小学数学教研空间").isEmpty()
                        || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aConfirmWhileTheNamesOfAnotherTypeLoadActivatesNothing() throws Exception {
        signIn(EDUCATION_MANAGER);
        Activity host = host(new PersonalEducationalFragment());
        waitForRow(host, "小学语文教研空间");
        View dialog = openActivation(host);

        // The names of 团队空间 come only when let through.
        CountDownLatch namesLetThrough = new CountDownLatch(1);
        // The handler is registered after the dialog opened, so only the request made by the type
        // switch reaches it. It blocks for up to 10 seconds on the latch before answering.
        server.openApi("circle/space/querySummary", true, request -> {
            namesLetThrough.await(10, TimeUnit.SECONDS);
            JSONObject name = new JSONObject();
            name.put("summaryCode", "T1");
            name.put("summaryName", "教育信息化推进团队");
            JSONArray names = new JSONArray();
            names.add(name);
            return Answer.wrapper(names);
        });
        MaterialBetterSpinner type = dialog.findViewById(R.id.spn_type_activate_space);
        // Position 1 is chosen by calling the spinner's listener directly, which starts the
        // held-back name request.
        type.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // This confirm happens while the team names are still held back; the last assertion shows
        // it created nothing under the old name.
        tapText(dialog, "确定");

        // The latch is released only after the early confirm, so the reply arrives late.
        namesLetThrough.countDown();
        waitUntil("the team's name", () -> !withText(dialog, "教育信息化推进团队").isEmpty());
        tapText(dialog, "确定");
        waitUntil("the team space", () -> count("spaces", "name", "教育信息化推进团队") == 1);
        assertEquals("Team", row("spaces", "name", "教育信息化推进团队").getString("type"));
        // A count of zero proves the early confirm did not send the previously offered research
        // name under the new type.
        assertEquals("a name of 教研空间 is not sent as 团队空间", 0, count("spaces", "name", "小学数学教研空间"));
    }

    /** Taps 激活空间 and returns the dialog once it offers the names. */
    private View openActivation(Activity host) {
        tapText(host, "激活空间");
        // The dialog and its offered name are both required, since the dialog can exist before its
        // names have loaded.
        waitUntil("the offered names", () -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小学数学教研空间").isEmpty());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
