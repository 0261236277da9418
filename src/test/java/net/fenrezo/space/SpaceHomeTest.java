package net.fenrezo.space;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A teacher's own space home with its cover; the signature is edited from the cover. Rule: an
 * over-long signature is refused. The cover's achievement badge.
 */
public class SpaceHomeTest extends SpaceTestBase {

    @Test
    public void showsTheCoverAndEditsTheSignature() {
        signIn(TEACHER);
        Activity from = screen();
        SpaceMemberDetailActivity.show(from, TEACHER_SPACE, true);
        Activity home = awaitNext(from);
        waitForText(home, "粉丝");

        editSignature(home, "热爱阅读的语文老师");
        // Polls the store rather than the screen, so the check passes only once the save has
        // reached the server; the null test guards the lookup while the row is still missing.
        waitUntil("the signature on the server", () -> row("spaces", "id", TEACHER_SPACE) != null
                && "热爱阅读的语文老师".equals(row("spaces", "id", TEACHER_SPACE).getString("desc")));
        waitForText(home, "热爱阅读的语文老师");

        StringBuilder tooLong = new StringBuilder();
        // Builds a 101-character text meant to exceed the accepted length; the test checks only
        // for the refusal toast and an unchanged stored signature, not for the exact limit.
        for (int i = 0; i < 101; i++) {
            tooLong.append('字');
        }
        editSignature(home, tooLong.toString());
        waitUntil("the refusal", () -> toast() != null && toast().contains("不能超过"));
        // The stored text must still be the first signature, which shows that the refused edit
        // never reached the server.
        assertEquals("热爱阅读的语文老师", row("spaces", "id", TEACHER_SPACE).getString("desc"));
    }

    /** A work-circle delete event reaching a home whose space failed to load does not crash it. */
    @Test
    public void aHomeThatFailedToLoadOutlivesAWorkCircleDelete() {
        signIn(TEACHER);
        Activity from = screen();
        // An id expected to be absent from the seeded data, so loading the home fails and shows a
        // toast.
        SpaceMemberDetailActivity.show(from, "8:999999", true);
        Activity home = awaitNext(from);
        waitUntil("the failed load", () -> toast() != null);
        RxBusManager.getInstance().post(new DeleteWorkCirCleEvent());
        idle();
        // File.list returns null when the directory does not exist, so null here means no crash
        // directory was ever written.
        assertNull("a crash was saved", new java.io.File(home.getFilesDir(), "crash").list());
    }

    /** The cover's badge counts the owner's achievements and opens them. */
    @Test
    public void theAchievementBadgeOpensTheOwnersAchievements() {
        signIn(STUDENT);
        Activity from = screen();
        SpaceMemberDetailActivity.show(from, TEACHER_SPACE, true);
        Activity home = awaitNext(from);
        // Signed in as a student viewing the teacher's home, so the badge counts the owner's
        // achievements, not the viewer's.
        waitForText(home, "已达成 1 成就");
        click(home, R.id.ll_archive);
        Activity achievements = awaitNext(home);
        waitForText(achievements, "初出茅庐");
    }

    /** The cover of a famous-teacher space names its creator. */
    @Test
    public void theCoverNamesTheCreator() {
        signIn(STUDENT);
        Activity from = screen();
        SpaceMemberDetailActivity.show(from, FAMOUS_SPACE, true);
        waitForText(awaitNext(from), "创建者：王丽");
    }

    private void editSignature(Activity home, String text) {
        // Remembered so that the wait below can tell the new editor dialog apart from any dialog
        // shown earlier, such as the one left by a previous edit.
        Dialog before = ShadowDialog.getLatestDialog();
        click(home, R.id.iv_edit_intro);
        waitUntil("the signature editor", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_intro) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_edit_intro)).setText(text);
        // The save is not awaited here, so callers poll for its result after this returns.
        confirmDialog();
    }
}
