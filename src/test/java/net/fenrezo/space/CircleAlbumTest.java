/*
 * Tests the album page of the ACTIVITY hub. album signs in, launches the hub, turns its pager to
 * page 2, and waits until the grid has laid out exactly two picture cells. cells finds those cells
 * by their cav_act view. One test checks that tapping the first cell starts
 * SpaceImagePreviewActivity at index 0. The other starts that preview as a student and saves the
 * same picture twice, expecting success the first time and the already-saved message the second.
 */
package net.fenrezo.space;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.view.MovePopWindow;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The activity's album: the pictures posted into it, by date; a tap opens the preview, where a student saves one into his resources. */
public class CircleAlbumTest extends CircleTestBase {

    private List<View> cells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A child counts as a picture cell only if it holds cav_act; other children of the
            // grid are skipped.
            if (grid.getChildAt(i).findViewById(R.id.cav_act) != null) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    private CircleActActivity album(String userId) {
        signIn(userId);
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(ACTIVITY);
        bean.setSchoolId("1001");
        CircleActActivity hub = launch(CircleActActivity.class, intent(CircleActActivity.class).putExtra("act_bean", bean));
        ((ViewPager) hub.findViewById(R.id.vp_circle_act)).setCurrentItem(2);
        RecyclerView grid = hub.findViewById(R.id.rc_circle_act);
        // Waiting for exactly two cells also covers the time the pictures take to load.
        waitUntil("the pictures", () -> cells(grid).size() == 2);
        return hub;
    }

    @Test
    public void showsThePicturesPostedIntoTheActivity() {
        CircleActActivity hub = album(TEACHER);
        RecyclerView grid = hub.findViewById(R.id.rc_circle_act);
        cells(grid).get(0).performClick();
        idle();
        Intent preview = nextStarted(hub);
        assertEquals(SpaceImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from index 0.
        assertEquals(0, preview.getIntExtra("PARAM_IMAGE_INDEX", -1));
    }

    @Test
    public void aStudentSavesAPictureIntoHisResourcesOnce() {
        CircleActActivity hub = album(STUDENT);
        cells(hub.findViewById(R.id.rc_circle_act)).get(0).performClick();
        idle();
        // The recorded intent is started by hand to get the preview screen itself.
        SpaceImagePreviewActivity preview = (SpaceImagePreviewActivity) start(nextStarted(hub));
        View save = preview.findViewById(R.id.image_preview_save_into_resource);
        assertEquals(View.VISIBLE, save.getVisibility());
        // The same save is done twice: the first answer is success, and the second says the file
        // is already in the resources.
        for (String answer : new String[]{"保存成功", "该文件已在你的资源中"}) {
            save.performClick();
            // Confirm is pressed only once the dialog is a MovePopWindow and its subject text has
            // been filled in.
            waitUntil("the grades and subjects", () -> ShadowDialog.getLatestDialog() instanceof MovePopWindow
                    && !((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_move_subject)).getText().toString().isEmpty());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_move_confirm).performClick();
            waitUntil(answer, () -> answer.equals(toast()));
        }
        // At least one of the student's resources must have 圈子 as its source name.
        assertTrue(server.store().findAll("resources", "ownerId", STUDENT).stream()
                .anyMatch(row -> "圈子".equals(row.getString("sourceName"))));
    }
}
