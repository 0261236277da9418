package net.fenrezo.space;

import android.app.Activity;

import net.fenrezo.space.activity.Main2Activity;
import net.fenrezo.space.activity.MySpaceManage;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The demo screen opens its share sheet and closes it from an option; the empty space
 * management screen starts.
 */
public class SpaceLeftoversTest extends SpaceTestBase {

    @Test
    public void demoScreenSharesAndEmptyScreenStarts() {
        Activity demo = launch(Main2Activity.class);
        tapText(demo, "分享");
        assertTrue(popup().isShowing());
        tapInPopup("微信");
        assertFalse(shadowOfPopupShowing());

        Activity empty = launch(MySpaceManage.class);
        assertFalse(empty.isFinishing());
    }

    private boolean shadowOfPopupShowing() {
        return org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().isShowing();
    }
}
