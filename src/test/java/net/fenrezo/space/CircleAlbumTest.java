package net.fenrezo.space;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.model.M_ActivityBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** F23 the activity's album: the pictures posted into it, by date; a tap opens the preview. */
public class CircleAlbumTest extends CircleTestBase {

    private List<View> cells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.cav_act) != null) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    @Test
    public void showsThePicturesPostedIntoTheActivity() {
        signIn(TEACHER);
        M_ActivityBean bean = new M_ActivityBean();
        bean.setPostId(ACTIVITY);
        bean.setSchoolId("1001");
        CircleActActivity hub = launch(CircleActActivity.class, intent(CircleActActivity.class).putExtra("act_bean", bean));
        ((ViewPager) hub.findViewById(R.id.vp_circle_act)).setCurrentItem(2);
        RecyclerView grid = hub.findViewById(R.id.rc_circle_act);
        waitUntil("the pictures", () -> cells(grid).size() == 2);

        cells(grid).get(0).performClick();
        idle();
        Intent preview = nextStarted(hub);
        assertEquals(SpaceImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("PARAM_IMAGE_INDEX", -1));
    }
}
