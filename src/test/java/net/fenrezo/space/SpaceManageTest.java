/*
 * Exercises SpaceManageActivity as the creator and as other users. The creator sees the settings,
 * while a signed-in student gets a refusal screen. The icon is changed by feeding the picker's and
 * the cropper's results back to the screen, and a research space lists its intro and teams. The
 * icon test writes a real PNG into the cache directory so the upload has a file to send. It then
 * compares the uploaded file's URL in the store with the space's icon field.
 */
package net.fenrezo.space;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SimpleIntroduceActivity;
import net.fenrezo.space.activity.SpaceManageActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The creator manages a famous-teacher space: name, intro, teams and permissions. Rule: a
 * user who does not manage the space is refused.
 */
public class SpaceManageTest extends SpaceTestBase {

    @Test
    public void showsTheSettingsToTheCreatorOnly() {
        signIn(TEACHER);
        Activity from = screen();
        Activity manage = manageFamousSpace(from);
        waitForText(manage, "王丽语文名师工作室");

        // The same starting screen is reused after switching user, so only the sign-in differs
        // between the two opens.
        signIn(STUDENT);
        SpaceManageActivity.show(from, TEACHER, FAMOUS_SPACE, "王丽语文名师工作室");
        Activity refused = awaitNext(from);
        waitForText(refused, "没有权限进行此操作");
    }

    /** An uploaded picture becomes the space's icon, which the screen then shows. */
    @Test
    public void changesTheIconToAnUploadedPicture() throws Exception {
        signIn(TEACHER);
        Activity from = screen();
        Activity manage = manageFamousSpace(from);
        click(manage, R.id.iv_change_icon);
        File photo = new File(app().getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 64 bitmap is enough to produce a decodable PNG.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Two results in order: first the picked path list answers the picker that the icon tap
        // started, then the cropped path answers the crop screen that the first result starts;
        // started waits for each start before answering it.
        shadowOf(manage).receiveResult(started(manage), Activity.RESULT_OK, new Intent().putExtra("PARAM_SELECTED_LIST", picked));
        shadowOf(manage).receiveResult(started(manage), Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.PARAM_CROP_IMAGE, photo.getPath()));
        ImageView icon = manage.findViewById(R.id.iv_space_icon);
        // A TransitionDrawable whose second layer is a GlideDrawable is taken as the sign that
        // Glide has loaded and faded in the new picture, rather than still showing a placeholder.
        waitUntil("the new icon", () -> icon.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) icon.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        assertEquals(row("uploadedFiles", "userId", TEACHER).getString("url"), row("spaces", "id", FAMOUS_SPACE).getString("icon"));
    }

    /** A research space shows its intro and its teams as rows with a pen that edits them. */
    @Test
    public void aResearchSpaceShowsItsIntroAndTeams() {
        signIn(EDUCATION_MANAGER);
        Activity from = screen();
        SpaceManageActivity.show(from, EDUCATION_MANAGER, "7:1", "小学语文教研空间");
        Activity manage = awaitNext(from);
        waitForText(manage, "西湖区小学语文教研组的交流空间");
        assertTrue(describe(manage), shows(manage, "管理团队") && shows(manage, "主创团队"));
        // The pen is looked up inside the intro row, because other rows, such as the management
        // team's, carry a pen with the same id.
        ImageView pen = manage.findViewById(R.id.rv_space_introduce).findViewById(R.id.iv_pen_edit);
        // A non-null drawable shows that the pen is actually drawn, not only laid out.
        assertNotNull(pen.getDrawable());
        pen.performClick();
        Activity edit = awaitNext(manage);
        assertTrue(edit instanceof SimpleIntroduceActivity);
        waitForText(edit, "西湖区小学语文教研组的交流空间");
    }
}
