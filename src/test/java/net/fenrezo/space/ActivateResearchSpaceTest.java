package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import net.fenrezo.space.fragment.PersonalEducationalFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F26: an education manager activates a research space from the space list; it joins the list.
 * Rule: a name already activated is no longer offered.
 */
public class ActivateResearchSpaceTest extends SpaceTestBase {

    @Test
    public void activatesTheOfferedNameAndListsTheNewSpace() {
        signIn(EDUCATION_MANAGER);
        Activity host = host(new PersonalEducationalFragment());
        waitForRow(host, "小学语文教研空间");

        tapText(host, "激活空间");
        waitUntil("the offered names", () -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小学数学教研空间").isEmpty());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapText(dialog, "确定");
        waitUntil("the new space", () -> count("spaces", "name", "小学数学教研空间") == 1);
        assertEquals("7", row("spaces", "name", "小学数学教研空间").getString("id").split(":")[0]);
        waitForRow(host, "小学数学教研空间");

        assertTrue("an activated name is not offered again",
                withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小学数学教研空间").isEmpty()
                        || !ShadowDialog.getLatestDialog().isShowing());
    }
}
