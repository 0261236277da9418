/*
 * Opens screens from the 我 tab's menu by tag as a given user, and checks each edit on screen and
 * in the test server's user record. The signature flow starts a child screen for a result and
 * hands the result back by hand. Sex is picked on a wheel in a popup. Account security covers the
 * masked mobile, the password form's local and server checks, and a bind-mobile entry that is
 * visible for the school manager and gone for the education manager.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager's profile (signature, sex) and account security (account, mobile, password). */
public class ProfileTest extends MainTestBase {

    /**
     * Clicks the my-info menu entry with the given tag and returns the activity started from main.
     * Tag 1 opens the profile and tag 3 account security.
     */
    private Activity openMenu(String userId, String tag) {
        MainActivity main = openMain(userId);
        View page = tab(main, "我");
        assertTrue(page.findViewById(R.id.rl_my_info).findViewWithTag(tag).performClick());
        return awaitNext(main);
    }

    @Test
    public void aManagerChangesSignatureAndSex() {
        Activity profile = openMenu(SCHOOL_MANAGER, "1");
        assertTrue(profile instanceof PersonInformationHeadManagerActivity);
        TextView sex = (TextView) profile.findViewById(R.id.tv_sexual);
        // The profile shows the seeded 男 once its data arrives. Waiting on it keeps the later
        // checks from reading the view too early.
        waitUntil("the seeded sex", () -> "男".equals(sex.getText().toString()));

        click(profile, R.id.ll_manager_sign);
        Intent request = nextStarted(profile);
        Activity sign = start(request);
        type(sign, R.id.et_sign_content, "办好每一所学校");
        click(sign, R.id.title_right_text);
        waitUntil("the signature to be saved", sign::isFinishing);
        assertEquals("办好每一所学校", server.store().user(SCHOOL_MANAGER).getString("signature"));
        // The profile only shows the new signature after the sign screen's result is passed back
        // to it.
        shadowOf(profile).receiveResult(request, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        idle();
        assertEquals("办好每一所学校", ((TextView) profile.findViewById(R.id.tv_sign_content)).getText().toString());

        click(profile, R.id.ll_manager_sexual);
        net.fenrezo.android.ui.widget.XLWheel.Wheel wheel = (net.fenrezo.android.ui.widget.XLWheel.Wheel)
                popup().findViewById(R.id.wheel_sexual_select);
        // Index 1 on the wheel is stored as sex 2 and shown as 女, as the two waits below check.
        wheel.setSelectedIndex(1);
        assertTrue(popup().findViewById(R.id.tv_sexual_ok).performClick());
        waitUntil("the sex to be saved", () -> "2".equals(server.store().user(SCHOOL_MANAGER).getString("sex")));
        waitUntil("the shown sex", () -> "女".equals(sex.getText().toString()));
    }

    @Test
    public void accountSecurityShowsTheAccountAndChangesThePassword() {
        Activity safe = openMenu(EDUCATION_MANAGER, "3");
        TextView mobile = (TextView) safe.findViewById(R.id.mobile_context);
        // The mobile is shown with its middle four digits masked.
        waitUntil("the masked mobile", () -> "138****0001".equals(mobile.getText().toString()));
        assertEquals(EDUCATION_MANAGER, ((TextView) safe.findViewById(R.id.safe_xuelecode)).getText().toString());
        assertEquals(View.GONE, safe.findViewById(R.id.bindmobile).getVisibility());

        click(safe, R.id.ll_login_password);
        Activity change = awaitNext(safe);
        type(change, R.id.et_change_password_old, "wrong1");
        type(change, R.id.et_change_password_new, "newpass8");
        type(change, R.id.et_change_password_repeat, "newpass9");
        click(change, R.id.bt_change_password_submit);
        // Mismatched new and repeated passwords are caught locally with an immediate toast. A
        // wrong old password only fails on the server, hence the wait.
        assertEquals("两次输入的新密码不一致", toast());
        type(change, R.id.et_change_password_repeat, "newpass8");
        click(change, R.id.bt_change_password_submit);
        waitUntil("the server's refusal", () -> "原密码错误".equals(toast()));
        type(change, R.id.et_change_password_old, PASSWORD);
        click(change, R.id.bt_change_password_submit);
        waitUntil("the new password", change::isFinishing);
        assertEquals("newpass8", server.store().user(EDUCATION_MANAGER).getString("password"));
        // After success the new password is in the server record and in the locally stored
        // password.
        assertEquals("newpass8", SettingUtil.getUserPwd());
    }

    @Test
    public void aSchoolManagerMayBindAMobile() {
        Activity safe = openMenu(SCHOOL_MANAGER, "3");
        assertEquals(View.VISIBLE, safe.findViewById(R.id.bindmobile).getVisibility());
        click(safe, R.id.bindmobile);
        Intent next = nextStarted(safe);
        assertEquals("net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity", next.getComponent().getClassName());
    }
}
