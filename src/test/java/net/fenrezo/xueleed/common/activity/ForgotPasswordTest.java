/*
 * Drives a password reset from the login screen through the mobile screen and the new-password
 * screen, typing the code the server generated, and then logs in with the new password. The second
 * test covers refusals: a malformed number and mismatched passwords are stopped on the device with
 * toasts, and a wrong code is refused by the server, which leaves the stored password as it was.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xueleed.AppTestBase;
import net.fenrezo.xueleed.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A forgotten password is reset with an SMS code sent to the bound mobile. */
public class ForgotPasswordTest extends AppTestBase {

    /**
     * The final login and the password check both use SCHOOL_MANAGER, so the seed data binds this
     * mobile to that user.
     */
    private static final String MOBILE = "13800000003";

    @Test
    public void resetBySmsCodeThenLogInWithTheNewPassword() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_forgot_password);
        Activity mobile = follow(login);
        assertTrue(mobile instanceof MobileActivity);

        type(mobile, R.id.et_forgot_mobile_phone, MOBILE);
        click(mobile, R.id.bt_forgot_mobile_send_code);
        // Waiting for the toast, not just the code, makes sure the screen has handled the server's
        // answer before the code is typed.
        waitUntil("the code to be sent", () -> "验证码已发送".equals(toast()));
        // The code is read from the server for this number, so the test types the one actually
        // sent.
        type(mobile, R.id.et_forgot_mobile_code, server.lastSmsCode(MOBILE));
        click(mobile, R.id.bt_forgot_mobile_next);
        Activity submit = follow(mobile);
        assertTrue(submit instanceof MobileSubmitActivity);

        type(submit, R.id.et_forget_password, "new2024pw");
        type(submit, R.id.et_forgot_repeat_password, "new2024pw");
        click(submit, R.id.bt_forgot_mobile_submit);
        // The submit screen finishes after a successful reset; only then is the last toast
        // checked.
        waitUntil("the reset", submit::isFinishing);
        assertEquals("重置密码成功", toast());

        LoginActivity again = launch(LoginActivity.class);
        type(again, R.id.login_id, SCHOOL_MANAGER);
        type(again, R.id.login_password, "new2024pw");
        click(again, R.id.login_submit);
        waitUntil("the login with the new password", () -> LoginManager.getInstance().isLogin());
    }

    @Test
    public void aWrongCodeOrAMismatchDoesNotReset() {
        MobileActivity mobile = launch(MobileActivity.class);
        type(mobile, R.id.et_forgot_mobile_phone, "12345");
        click(mobile, R.id.bt_forgot_mobile_send_code);
        // Five digits fail the number check on the device, so the toast is already there right
        // after the click.
        assertEquals("请输入正确的手机号", toast());
        type(mobile, R.id.et_forgot_mobile_phone, MOBILE);
        click(mobile, R.id.bt_forgot_mobile_send_code);
        waitUntil("the code to be sent", () -> server.lastSmsCode(MOBILE) != null);
        // Whatever code was sent, the typed one differs: 111111 when the server sent 000000,
        // otherwise 000000.
        type(mobile, R.id.et_forgot_mobile_code, "000000".equals(server.lastSmsCode(MOBILE)) ? "111111" : "000000");
        click(mobile, R.id.bt_forgot_mobile_next);
        // The next screen opens even with a wrong code, so the code is only checked when the
        // password is submitted.
        Activity submit = follow(mobile);

        type(submit, R.id.et_forget_password, "abc123");
        type(submit, R.id.et_forgot_repeat_password, "abc124");
        click(submit, R.id.bt_forgot_mobile_submit);
        // Mismatched passwords are caught before any request, so the toast is read at once.
        assertEquals("两次输入密码要保持一致", toast());

        type(submit, R.id.et_forgot_repeat_password, "abc123");
        click(submit, R.id.bt_forgot_mobile_submit);
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        // The stored password is still the shared PASSWORD, so the refused reset changed nothing.
        assertEquals(PASSWORD, server.store().user(SCHOOL_MANAGER).getString("password"));
    }
}
