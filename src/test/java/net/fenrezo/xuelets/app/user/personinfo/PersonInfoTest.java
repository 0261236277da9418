/*
 * Exercises the teacher's profile screen and the screens it opens: the gender menu, avatar upload,
 * signature edit, mobile binding and email binding. openProfile signs in as the teacher and waits
 * for the profile to load. Most tests then click a row, catch the started intent, start the child
 * screen by hand, act on it and hand its result back to the profile with returnResult. Each test
 * checks both the text shown and the teacher's row in the server's user store, so a change must
 * reach the server and not only the view.
 */
package net.fenrezo.xuelets.app.user.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivateActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.ChangeBindEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.ContactInfoModifyActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PopmenuActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, editing a field, binding a mobile and binding an email. */
public class PersonInfoTest extends UserTestBase {

    /**
     * Waiting for the teacher's name means the profile's data has arrived before any row is read
     * or clicked.
     */
    private PersonInformationActivity openProfile() {
        signIn(TEACHER);
        PersonInformationActivity profile = launch(PersonInformationActivity.class);
        waitUntil("the profile", () -> "王丽".equals(text(profile, R.id.tv_name)));
        return profile;
    }

    /**
     * For tests that only need the bind screen; followTo is given the expected class instead of
     * the test starting the intent itself.
     */
    private BindEmailActivity openBindEmail() {
        PersonInformationActivity profile = openProfile();
        click(profile, R.id.container_email);
        return followTo(profile, BindEmailActivity.class);
    }

    /**
     * The view under the id must be a TextView, or the cast throws.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheUserAndTheGenderCanBeChanged() {
        PersonInformationActivity profile = openProfile();
        assertEquals("语文老师", text(profile, R.id.tv_duty));
        assertEquals("星辰实验小学", text(profile, R.id.tv_duty_unit));
        // The stored mobile 13800000004 is shown masked, with the middle four digits replaced by
        // stars.
        assertEquals("138****0004", text(profile, R.id.tv_phone));
        assertEquals("未绑定", text(profile, R.id.tv_email));

        // The starting gender; the first menu button below turns it into "男".
        assertEquals("女", text(profile, R.id.tv_gender));

        click(profile, R.id.container_gender);
        // awaitStarted only captures the intent; the test starts the menu itself and later returns
        // its result, the same pattern used for the other child screens.
        Intent menuIntent = awaitStarted(profile);
        PopmenuActivity menu = (PopmenuActivity) start(menuIntent);
        assertTrue(menu.findViewById(R.id.pop_btn_1).performClick());
        returnResult(profile, menuIntent, menu);
        waitUntil("the new gender", () -> "男".equals(text(profile, R.id.tv_gender)));
        assertEquals("1", user(TEACHER).getString("sex"));
    }

    @Test
    public void aNewAvatarIsUploadedAndKept() throws Exception {
        PersonInformationActivity profile = openProfile();
        click(profile, R.id.container_avatar);
        pickPhoto(profile);
        // Waits until the server holds an avatar and the login session's icon equals it, so both
        // the upload and the local update are checked.
        waitUntil("the new avatar", () -> user(TEACHER).getString("userhead") != null
                && user(TEACHER).getString("userhead").equals(LoginManager.getInstance().getUserIcon()));
        // Leaving with the back arrow after a change sets RESULT_OK for whoever opened the
        // profile.
        click(profile, R.id.title_left_image);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    @Test
    public void anEditedSignatureIsSavedAndShown() {
        PersonInformationActivity profile = openProfile();
        click(profile, R.id.container_sign);
        Intent editIntent = awaitStarted(profile);
        ContactInfoModifyActivity edit = (ContactInfoModifyActivity) start(editIntent);
        type(edit, R.id.count_manager_sign, "教书育人");
        click(edit, R.id.title_right_text);
        // The edit screen finishes only after the save, so the server row is checked before the
        // result goes back to the profile.
        waitUntil("the saved signature", edit::isFinishing);
        assertEquals("教书育人", user(TEACHER).getString("signature"));
        returnResult(profile, editIntent, edit);
        assertEquals("教书育人", text(profile, R.id.tv_sign));
    }

    @Test
    public void aMobileIsBoundWithTheSmsCode() {
        PersonInformationActivity profile = openProfile();
        click(profile, R.id.container_phone);
        Intent bindIntent = awaitStarted(profile);
        BindMobileActivity bind = (BindMobileActivity) start(bindIntent);
        type(bind, R.id.mobile_phone_number, "13900000004");
        click(bind, R.id.mobile_send_code_btn);
        waitUntil("the SMS code", () -> server.lastSmsCode("13900000004") != null);
        // Types a code sure to differ from the one sent: "111111" if the real code is "000000",
        // otherwise "000000".
        type(bind, R.id.mobile_code, "000000".equals(server.lastSmsCode("13900000004")) ? "111111" : "000000");
        click(bind, R.id.mobile_submit);
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        // A wrong code leaves the stored mobile unchanged.
        assertEquals("13800000004", user(TEACHER).getString("mobile"));

        // The real code is read back from the server's record of sent SMS.
        type(bind, R.id.mobile_code, server.lastSmsCode("13900000004"));
        click(bind, R.id.mobile_submit);
        waitUntil("the binding", bind::isFinishing);
        assertEquals("13900000004", user(TEACHER).getString("mobile"));
        returnResult(profile, bindIntent, bind);
        // The new number shows masked the same way, 13900000004 as 139****0004.
        waitUntil("the new number", () -> "139****0004".equals(text(profile, R.id.tv_phone)));
    }

    @Test
    public void anEmailIsSentForActivation() {
        BindEmailActivity bind = openBindEmail();
        // An address with nothing after the @ but one word is refused with a format toast, and the
        // same screen stays for a corrected address.
        type(bind, R.id.bind_email, "wangli@school");
        click(bind, R.id.email_next);
        assertEquals("请输入正确的邮箱格式", toast());
        type(bind, R.id.bind_email, "wangli@school.test");
        click(bind, R.id.email_next);
        BindEmailActivateActivity activate = followTo(bind, BindEmailActivateActivity.class);
        assertEquals("wangli@school.test", text(activate, R.id.email_link));
        assertEquals("wangli@school.test", user(TEACHER).getString("email"));
        // emailStatus "3" is the state the profile shows as pending, see the last test.
        assertEquals("3", user(TEACHER).getString("emailStatus"));
        assertEquals(View.VISIBLE, activate.findViewById(R.id.email_resends).getVisibility());
    }

    @Test
    public void anAddressWithALongDomainIsSentWithoutItsSpaces() {
        BindEmailActivity bind = openBindEmail();
        // The spaces around the address are trimmed, and the longer top-level domain must still
        // pass the format check.
        type(bind, R.id.bind_email, " wangli@school.education ");
        click(bind, R.id.email_next);
        BindEmailActivateActivity activate = followTo(bind, BindEmailActivateActivity.class);
        assertEquals("wangli@school.education", text(activate, R.id.email_link));
    }

    @Test
    public void aChangedAddressWithALongDomainIsSentWithoutItsSpaces() {
        signIn(TEACHER);
        // The change screen is launched on its own and must trim and accept the address the same
        // way as the bind screen.
        ChangeBindEmailActivity change = launch(ChangeBindEmailActivity.class);
        type(change, R.id.bind_email, " wangli@school.education ");
        click(change, R.id.email_next);
        BindEmailActivateActivity activate = followTo(change, BindEmailActivateActivity.class);
        assertEquals("wangli@school.education", text(activate, R.id.email_link));
    }

    @Test
    public void anEmailSentFromTheProfileShowsThereAsPending() {
        PersonInformationActivity profile = openProfile();
        click(profile, R.id.container_email);
        Intent bindIntent = awaitStarted(profile);
        BindEmailActivity bind = (BindEmailActivity) start(bindIntent);
        type(bind, R.id.bind_email, "wangli@school.test");
        click(bind, R.id.email_next);
        // Waits on the server row, so the send has completed before the test backs out.
        waitUntil("the sent email", () -> "3".equals(user(TEACHER).getString("emailStatus")));
        click(bind, R.id.title_left_button);
        returnResult(profile, bindIntent, bind);
        // After backing out, the profile reloads and must show "待验证" for the pending status.
        waitUntil("the pending email", () -> "待验证".equals(text(profile, R.id.tv_email)));
    }
}
