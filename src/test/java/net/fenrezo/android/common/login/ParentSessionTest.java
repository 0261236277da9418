/*
 * Checks a parent's login through LoginManager. A successful answer is stored with setLoginInfo,
 * and the parent's children are then read back, with the first child as the current one. A wrong
 * password returns an error message and leaves no session. The shared callback puts either the
 * RE_Login or the error string into a list, and waitUntil waits for the first entry.
 */
package net.fenrezo.android.common.login;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A parent's session holds their children, with the first as the current one. */
public class ParentSessionTest extends AppTestBase {

    /**
     * Parent account used together with AppTestBase's PASSWORD; the expected child "100005"
     * belongs to it.
     */
    private static final String PARENT = "100006";

    @Test
    public void aParentLogsInWithTheirChildren() {
        List<Object> answers = new ArrayList<>();
        LoginManager.getInstance().parentLogin(PARENT, PASSWORD, "robolectric", callback(answers));
        waitUntil("the parent's login", () -> !answers.isEmpty());
        RE_Login login = (RE_Login) answers.get(0);
        // parentLogin only delivers the answer; the session starts only once it is stored here.
        LoginManager.getInstance().setLoginInfo(login);

        assertTrue(LoginManager.getInstance().isParent());
        assertEquals(1, LoginManager.getInstance().getChildCount());
        M_Child child = LoginManager.getInstance().getCurChild();
        assertEquals("100005", child.getStudentId());
        assertEquals("李小明", LoginManager.getInstance().getChildrenStudentName());
        assertEquals("三年级(1)班", child.getClassName());

        // After the current child is cleared, resetToFirstChild selects child "100005" again and
        // reports true.
        LoginManager.getInstance().clearCurChild();
        assertTrue(LoginManager.getInstance().resetToFirstChild());
        assertEquals("100005", LoginManager.getInstance().getChildrenStudentId());
    }

    @Test
    public void aWrongPasswordLeavesNoSession() {
        List<Object> answers = new ArrayList<>();
        LoginManager.getInstance().parentLogin(PARENT, "wrong-1", "robolectric", callback(answers));
        waitUntil("the answer", () -> !answers.isEmpty());
        // The failure path passes the server's message through unchanged.
        assertEquals("密码错误", answers.get(0));
        assertFalse(LoginManager.getInstance().isLogin());
    }

    /**
     * A single list takes either outcome, so the test tells success from failure by the type of
     * the first entry.
     */
    private static ReqCallBack<RE_Login> callback(List<Object> answers) {
        return new ReqCallBack<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                answers.add(result);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                answers.add(errorMessage);
            }
        };
    }
}
