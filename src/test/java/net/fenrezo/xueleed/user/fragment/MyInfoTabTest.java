/*
 * Checks the 我 tab of the main screen for each role: the header text, the menu entries, and an
 * avatar change that passes through a picker and a crop screen. Those two screens are never run.
 * The test answers each started intent with a made-up result through receiveResult, then waits
 * until the server's stored head equals the logged-in user's icon.
 */
package net.fenrezo.xueleed.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.user.activity.MainActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 我 tab shows who is logged in, offers the menu of the role, and changes the avatar. */
public class MyInfoTabTest extends MainTestBase {

    /**
     * Skips other started intents like the loops elsewhere. It fails with the class's simple name
     * when the queue runs out, instead of returning null.
     */
    private Intent nextOf(Activity from, Class<?> cls) {
        Intent next = nextStarted(from);
        while (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(from);
        }
        assertNotNull(cls.getSimpleName() + " was not started", next);
        return next;
    }

    @Test
    public void theTabShowsTheUserAndTheMenuOfTheRole() {
        MainActivity main = openMain(EDUCATION_MANAGER);
        View page = tab(main, "我");
        String shown = texts(page);
        // The page text opens with the duty title, two spaces and the user's name.
        assertTrue(shown, shown.startsWith("局长  周明远"));
        // The menu labels appear in this order, joined with " | ", and an education manager gets
        // no wallet entry.
        assertTrue(shown, shown.contains("热点 | 个人资料 | 账户安全 | 设置 | 机构管理") && !shown.contains("钱包"));
    }

    @Test
    public void aSchoolManagerHasAWalletAndNoMembers() {
        MainActivity main = openMain(SCHOOL_MANAGER);
        View page = tab(main, "我");
        // Tag 5 is the wallet entry and tag 2 the member list. A school manager gets the first and
        // not the second.
        assertNotNull(page.findViewById(R.id.rl_my_info).findViewWithTag("5"));
        assertNull(page.findViewById(R.id.rl_my_info).findViewWithTag("2"));
    }

    @Test
    public void aNewAvatarIsPickedCroppedAndUploaded() throws Exception {
        MainActivity main = openMain(SCHOOL_MANAGER);
        View page = tab(main, "我");
        assertTrue(page.findViewById(R.id.iv_my_head).performClick());
        Intent pick = nextOf(main, XLResourceSelectActivity.class);

        File photo = new File(app().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 64 PNG is written so that the picked path points at a real image.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's answer carries the path list under PARAM_SELECTED_LIST. After idle, main is
        // expected to have started the crop screen.
        org.robolectric.Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("PARAM_SELECTED_LIST", picked));
        idle();
        Intent crop = nextOf(main, CropImageActivity.class);
        org.robolectric.Shadows.shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.PARAM_CROP_IMAGE, photo.getPath()));
        // The server value must be set and must equal the local icon, so the wait lasts until the
        // upload is done and the local login data is updated.
        waitUntil("the new avatar", () -> server.store().user(SCHOOL_MANAGER).getString("userhead") != null
                && server.store().user(SCHOOL_MANAGER).getString("userhead").equals(LoginManager.getInstance().getUserIcon()));
    }
}
