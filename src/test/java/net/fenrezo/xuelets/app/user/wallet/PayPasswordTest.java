/*
 * Tests the wallet's pay-password screens: resetting a forgotten password with an SMS code,
 * changing it after the old one is checked, and binding a phone. Each flow ends when its last
 * screen closes itself. The outcome is read from the server's wallet or user row for the signed-in
 * account.
 */
package net.fenrezo.xuelets.app.user.wallet;

import android.content.Intent;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.wallet.activity.BindPhoneActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PayPasswordManageActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.SetPayPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.VerifyPayPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.VerifyPhoneNoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Changing or finding the pay password, and binding a phone for the wallet. */
public class PayPasswordTest extends UserTestBase {

    /**
     * The school manager's bound mobile; the reset screen must show it in full, and the SMS code
     * is looked up under it.
     */
    private static final String MANAGER_MOBILE = "13800000003";

    /**
     * Types the same password in both fields, idling between them so the first entry is handled
     * before the second, then waits for the screen to close.
     */
    private void enterTwice(SetPayPasswordActivity set, String password) {
        type(set, R.id.et_pickMoney_pwd, password);
        idle();
        type(set, R.id.et_pickMoney_RepeatPWD, password);
        waitUntil("the new password to be saved", set::isFinishing);
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheSmsCode() {
        logIn(SCHOOL_MANAGER);
        PayPasswordManageActivity manage = launch(PayPasswordManageActivity.class);
        click(manage, R.id.rl_find_pay_password);
        VerifyPhoneNoActivity verify = followTo(manage, VerifyPhoneNoActivity.class);
        TextView phone = (TextView) verify.findViewById(R.id.tv_forgetpassword_phone);
        waitUntil("the bound phone", () -> MANAGER_MOBILE.equals(phone.getText().toString()));
        click(verify, R.id.cv_forgetpassword_code);
        waitUntil("the SMS code", () -> server.lastSmsCode(MANAGER_MOBILE) != null);

        // Types a code sure to differ from the one sent: "111111" if the real code is "000000",
        // otherwise "000000".
        type(verify, R.id.et_forgetpassword_email, "000000".equals(server.lastSmsCode(MANAGER_MOBILE)) ? "111111" : "000000");
        click(verify, R.id.btn_forgetpassword_nextstep);
        // A wrong code shows the error line, and the screen stays for another try.
        waitUntil("the refusal", () -> verify.findViewById(R.id.tv_forgetpassword_error).isShown());

        type(verify, R.id.et_forgetpassword_email, server.lastSmsCode(MANAGER_MOBILE));
        click(verify, R.id.btn_forgetpassword_nextstep);
        SetPayPasswordActivity set = followTo(verify, SetPayPasswordActivity.class);
        // The verify screen finishes as it opens the set screen.
        assertTrue(verify.isFinishing());
        // One set screen serves both reset and change, told apart by its title; compare the change
        // test below.
        assertEquals("找回支付密码", ((TextView) set.findViewById(R.id.title_text)).getText().toString());
        enterTwice(set, "975310");
        assertEquals("975310", wallet(SCHOOL_MANAGER).getString("payPassword"));
    }

    @Test
    public void theOldPasswordIsCheckedBeforeAChange() {
        logIn(SCHOOL_MANAGER);
        PayPasswordManageActivity manage = launch(PayPasswordManageActivity.class);
        click(manage, R.id.rl_change_pay_password);
        VerifyPayPasswordActivity verify = followTo(manage, VerifyPayPasswordActivity.class);
        // Typing the six digits submits without a button click; a wrong password gives a toast and
        // the screen stays open.
        type(verify, R.id.et_pickMoney_verifyPWD, "111111");
        waitUntil("the refusal", () -> "支付密码错误".equals(toast()));
        assertFalse(verify.isFinishing());

        // The manager's current pay password opens the set screen.
        type(verify, R.id.et_pickMoney_verifyPWD, "246810");
        SetPayPasswordActivity set = followTo(verify, SetPayPasswordActivity.class);
        assertEquals("修改支付密码", ((TextView) set.findViewById(R.id.title_text)).getText().toString());
        enterTwice(set, "864200");
        assertEquals("864200", wallet(SCHOOL_MANAGER).getString("payPassword"));
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() {
        logIn(EDUCATION_STAFF);
        Intent intent = new Intent(app(), BindPhoneActivity.class);
        BindPhoneActivity bind = launch(BindPhoneActivity.class, intent);
        type(bind, R.id.tv_bindphone_phone, "13900000002");
        click(bind, R.id.cv_bindphone_code);
        waitUntil("the SMS code", () -> server.lastSmsCode("13900000002") != null);
        // The code is read back from the server's record of SMS sent to the new number.
        type(bind, R.id.et_bindphone_email, server.lastSmsCode("13900000002"));
        click(bind, R.id.tv_bindphone_nextstep);
        waitUntil("the binding", bind::isFinishing);
        assertEquals("13900000002", user(EDUCATION_STAFF).getString("mobile"));
    }
}
