/*
 * Drives the login screen and the shared login state through the base class's helpers. Each test
 * either logs in through the helper or launches LoginActivity, types into its fields and taps
 * submit. It then checks LoginManager, the password kept in SettingUtil, the saved-account table
 * in XLSqlLiteUtils and the sessions the stub server recorded. Refusals are read from the toast or
 * dialog text the screen shows, and each refusal test also checks that no login and no saved
 * account remain. Results that depend on a server answer are polled with waitUntil because they
 * arrive after the click returns.
 */
package net.fenrezo.xueleed.common.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.login.model.M_Login;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.xueleed.AppTestBase;
import net.fenrezo.xueleed.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login and session state, with the gates and error paths of the login screen. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginSavesTheSessionAndTheAccount() {
        // After the helper login, the token LoginManager holds must equal the one the stub server
        // recorded for this user in its sessions table. This ties the client state to the server's
        // record.
        logIn(SCHOOL_MANAGER);
        LoginManager manager = LoginManager.getInstance();
        assertEquals(SCHOOL_MANAGER, manager.getUserId());
        assertTrue(manager.isSchoolManager());
        JSONObject session = server.store().find("sessions", "userId", SCHOOL_MANAGER);
        assertEquals(session.getString("token"), manager.getToken());
        // The password is kept for later use, and exactly one saved-account row, belonging to this
        // user, is expected after a single login.
        assertEquals(PASSWORD, SettingUtil.getUserPwd());
        List<M_Login> saved = XLSqlLiteUtils.getInstance(app()).getLoginInfos();
        assertEquals(1, saved.size());
        assertEquals(SCHOOL_MANAGER, saved.get(0).getUserId());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsSaved() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_id, EDUCATION_MANAGER);
        type(login, R.id.login_password, "wrong1");
        click(login, R.id.login_submit);
        // The refusal only comes after the server answers, so the toast is polled rather than read
        // straight after the click.
        waitUntil("the refusal", () -> "密码错误".equals(toast()));
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(XLSqlLiteUtils.getInstance(app()).getLoginInfos().isEmpty());
    }

    @Test
    public void emptyFieldsAreAskedForBeforeAnyRequest() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_submit);
        // There is no wait here, because the empty-field checks toast as soon as submit is
        // clicked.
        assertEquals("请输入账号", toast());
        type(login, R.id.login_id, EDUCATION_MANAGER);
        click(login, R.id.login_submit);
        assertEquals("请输入密码", toast());
        // No session exists for the user, which shows that neither click reached the server.
        assertNull(server.store().find("sessions", "userId", EDUCATION_MANAGER));
    }

    @Test
    public void fiveFailuresBringTheCaptcha() {
        LoginActivity login = launch(LoginActivity.class);
        View captcha = login.findViewById(R.id.login_verification_code_pan);
        type(login, R.id.login_id, EDUCATION_MANAGER);
        // For each of the first five attempts the captcha panel is still hidden. Waiting for
        // try_time to reach i keeps each attempt from overlapping the previous answer.
        for (int i = 1; i <= 5; i++) {
            assertEquals(View.GONE, captcha.getVisibility());
            type(login, R.id.login_password, "wrong" + i);
            click(login, R.id.login_submit);
            // A copy of i is needed because the lambda can only capture an effectively final
            // variable.
            final int failures = i;
            waitUntil("failure " + i, () -> login.try_time == failures);
        }
        assertEquals(View.VISIBLE, captcha.getVisibility());

        type(login, R.id.login_password, PASSWORD);
        // With the right password but a wrong code, the refusal toast is already there right after
        // the click and no login happens.
        type(login, R.id.login_verification_code, "????");
        click(login, R.id.login_submit);
        assertEquals("验证码错误", toast());
        assertFalse(LoginManager.getInstance().isLogin());

        // Typing the value that Code currently holds lets the same password go through.
        type(login, R.id.login_verification_code, Code.getInstance().getCode());
        click(login, R.id.login_submit);
        waitUntil("the login", () -> LoginManager.getInstance().isLogin());
    }

    @Test
    public void aTeacherIsSentToTheTeachingApp() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_id, TEACHER);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_submit);
        // A teacher's correct credentials are refused with a role prompt in a dialog. dialogTexts
        // is null-checked because no dialog may exist yet while polling.
        waitUntil("the role prompt", () -> dialogTexts() != null && dialogTexts().contains("您不是教育局用户"));
        // No next screen is started, and neither the session nor the account is kept.
        assertNull(nextStarted(login));
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(XLSqlLiteUtils.getInstance(app()).getLoginInfos().isEmpty());
    }

    @Test
    public void anUninitialisedAccountIsStopped() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_id, UNINITIALISED_STAFF);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_submit);
        // An account that has not been set up is stopped with a status toast, and again nothing of
        // the login is kept.
        waitUntil("the status prompt", () -> "请留意短信,完成初始化流程".equals(toast()));
        assertNull(nextStarted(login));
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(XLSqlLiteUtils.getInstance(app()).getLoginInfos().isEmpty());
    }

    @Test
    public void savedAccountsFillTheFormAndCanBeDeleted() {
        logIn(EDUCATION_STAFF);
        LoginActivity login = launch(LoginActivity.class);
        // The id field is emptied so that the values checked below can only have come from the
        // saved row.
        type(login, R.id.login_id, "");
        click(login, R.id.select);
        // The saved accounts are listed as rows in login_items inside v_logins after the select
        // button is tapped. One saved account gives one row.
        LinearLayout rows = (LinearLayout) login.v_logins.findViewById(R.id.login_items);
        assertEquals(1, rows.getChildCount());
        // Tapping the row puts its id and stored password back into the form.
        assertTrue(rows.getChildAt(0).performClick());
        assertEquals(EDUCATION_STAFF, ((android.widget.EditText) login.findViewById(R.id.login_id)).getText().toString());
        assertEquals(PASSWORD, ((android.widget.EditText) login.findViewById(R.id.login_password)).getText().toString());

        // The row's iv child deletes the account. The row leaves the list, the table comes back
        // empty rather than null, and the saved login flag is cleared.
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv).performClick());
        assertEquals(0, rows.getChildCount());
        assertNotNull(XLSqlLiteUtils.getInstance(app()).getLoginInfos());
        assertTrue(XLSqlLiteUtils.getInstance(app()).getLoginInfos().isEmpty());
        assertFalse(SettingUtil.isLogin());
    }
}
