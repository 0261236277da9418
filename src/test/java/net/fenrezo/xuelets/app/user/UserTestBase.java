package net.fenrezo.xuelets.app.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.AppTestBase;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the screens of net.fenrezo.xuelets.app.user: signing in users the login screen
 * turns away (teachers, parents) the way it signs in the others, answering started screens, and
 * pressing dialog and menu entries.
 */
public abstract class UserTestBase extends AppTestBase {

    protected static final String STUDENT = "100005";
    protected static final String PARENT = "100006";

    /** Signs in, and keeps the password as LoginActivity does. */
    @Override
    protected void signIn(String userId) {
        super.signIn(userId);
        SettingUtil.setUserPwd(PASSWORD);
    }

    /** Signs the parent in with the child the app keeps as the current one. */
    protected void signInParent() {
        signIn(PARENT);
        SettingUtil.saveChildren("[{\"studentId\":\"" + STUDENT + "\",\"studentName\":\"李小明\",\"schoolId\":\"1001\","
                + "\"schoolName\":\"星辰实验小学\",\"classId\":\"2001\",\"status\":\"1\"}]");
        SettingUtil.setChildrenStudentId(STUDENT);
        LoginManager.getInstance().recoverChildrenFromSetting();
    }

    /** Shows the screen the intent starts. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return cls.cast(start(intent));
    }

    /** Logs in; the login goes on to the main screen, which these tests leave unopened. */
    @Override
    protected net.fenrezo.xueleed.common.activity.LoginActivity logIn(String userId) {
        net.fenrezo.xueleed.common.activity.LoginActivity login = super.logIn(userId);
        while (nextStarted(login) != null) {
            // drop the screens the login started
        }
        return login;
    }

    /** The next screen `from` started, checked to be of the class, and shown. */
    protected <T extends Activity> T followTo(Activity from, Class<T> cls) {
        Intent next = awaitStarted(from);
        assertTrue("started " + next.getComponent().getClassName(), next.getComponent().getClassName().equals(cls.getName()));
        return cls.cast(start(next));
    }

    protected Intent awaitStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen to start", () -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    /** Hands the finished child's result back to the screen that started it with the intent. */
    protected void returnResult(Activity parent, Intent started, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " is still open", child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Lays the list out and clicks the first row showing the text. */
    protected void clickRow(RecyclerView list, String text) {
        listTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                assertTrue(row.performClick());
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /**
     * Picks a photo: answers the picker (XLResourceSelectActivity) the screen opened, then the crop
     * screen it opens next, the way those screens answer.
     */
    protected void pickPhoto(Activity screen) throws IOException {
        File photo = new File(app().getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = awaitStarted(screen);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("PARAM_SELECTED_LIST", picked));
        Intent crop = awaitStarted(screen);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("PARAM_CROP_IMAGE", photo.getPath()));
        idle();
    }

    protected JSONObject user(String userId) {
        return server.store().user(userId);
    }

    protected JSONObject wallet(String userId) {
        return server.store().find("wallets", "userId", userId);
    }

    protected BigDecimal balance(String userId) {
        return new BigDecimal(wallet(userId).getString("balance")).setScale(2);
    }
}
