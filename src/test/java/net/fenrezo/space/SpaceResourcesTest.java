package net.fenrezo.space;

import android.app.Activity;
import android.view.View;

import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.SpaceResourceFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * F34: the resource library: pin a resource to the top, delete one, open one.
 */
public class SpaceResourcesTest extends SpaceTestBase {

    @Test
    public void pinsAndDeletesResources() {
        signIn(TEACHER);
        Activity host = host(SpaceResourceFragment.newInstance());
        waitForRow(host, "口算练习");
        View root = host.getWindow().getDecorView();

        operate(rowWith(root, "口算练习"), R.id.tv_space_resource_more);
        tapInPopup("置顶");
        waitUntil("the pin", () -> row("resources", "id", "3").getIntValue("stickyStatus") == 1);

        operate(rowWith(root, "春晓插图"), R.id.tv_space_resource_delete);
        confirmDialog();
        waitUntil("the deletion", () -> row("resources", "id", "2") == null);
        waitUntil("the row gone", () -> {
            showAll(host);
            return !shows(host, "春晓插图");
        });
    }

    /** H16: a seeded resource opens: its file is downloaded, then handed to a PDF viewer. */
    @Test
    public void opensASeededResource() {
        signIn(TEACHER);
        Activity host = host(SpaceResourceFragment.newInstance());
        waitForRow(host, "口算练习");
        tapText(rowWith(host.getWindow().getDecorView(), "口算练习"), "口算练习");
        Activity download = awaitNext(host);
        assertEquals("application/pdf", started(download).getType());
    }

    /** Opens a row's actions and taps one. */
    private void operate(View row, int action) {
        row.findViewById(R.id.iv_space_resource_expand).performClick();
        idle();
        row.findViewById(action).performClick();
        idle();
    }
}
