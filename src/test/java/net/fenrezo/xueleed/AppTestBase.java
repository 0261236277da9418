package net.fenrezo.xueleed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginApi;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.stub.backend.BackendServer;
import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.util.XLJPushHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in for each test, points the app at it by settings, and drives screens:
 * launching, following started activities, waiting for answers, typing, and saving pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected static final String PASSWORD = "xl123456";
    protected static final String EDUCATION_MANAGER = "100001";
    protected static final String EDUCATION_STAFF = "100002";
    protected static final String SCHOOL_MANAGER = "100003";
    protected static final String TEACHER = "100004";
    protected static final String UNINITIALISED_STAFF = "100007";

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(Paths.get("stubs/backend/seed.json"));
        server.useAsHttpProxy();
        XLApiManager.ready().baseUrl(server.openApiUrl());
        SettingUtil.setOpenApiUrl(server.openApiUrl());
        resetSingletons();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The app keeps singletons in static fields, which outlive one test's Application: drop what
     * they hold from an earlier test.
     */
    private void resetSingletons() throws Exception {
        ActivityCollector.finishAll();
        XLGlobalManager.getInstance().clearVariable();
        LoginManager.getInstance().setLoginInfo(null);
        clearStatic(XLSqlLiteUtils.class, "mInstance");
        clearStatic(FileUtil.class, "mCachePath");
        // FileProvider keeps the folders of the Application that first handed out a file.
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        providerRoots.set(null, new HashMap<>());
    }

    private static void clearStatic(Class<?> owner, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Logs in through the login screen and returns it once the login has gone through and the push
     * registration it starts has been answered, so that no late answer reaches the test.
     */
    protected LoginActivity logIn(String userId) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_id, userId);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_submit);
        waitUntil("the login of " + userId, () -> LoginManager.getInstance().isLogin());
        waitUntil("the push registration of " + userId,
                () -> XLGlobalManager.getInstance().containsKey(XLJPushHelper.PARAM_IS_REG_JPUSH));
        return login;
    }

    /** Signs in through the login endpoint and keeps the session as the login screen does. */
    protected void signIn(String userId) {
        final RE_Login[] login = new RE_Login[1];
        LoginApi.ready.startLogin(userId, PASSWORD, "2", "test").request(new ReqCallBack<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login[0] = result;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                throw new AssertionError("login of " + userId + " failed: " + errorMsg);
            }
        });
        waitUntil("the login of " + userId, () -> login[0] != null);
        LoginManager.getInstance().setLoginInfo(login[0]);
    }

    /** Picks the entry at the position in the drop-down menu shown last. */
    protected void pickMenu(int position) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no menu", popup);
        ListView list = (ListView) popup.getContentView().findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        list.performItemClick(null, position, position);
        idle();
    }

    /** Lays the list out and returns what its rows show. */
    protected String listTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String texts = texts(list);
        list.requestLayout();
        return texts;
    }

    /** Runs the main thread for a while, for answers expected to change nothing visible. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses the positive (or negative) button of the confirm box shown last. */
    protected void answerAlert(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirm box", dialog);
        View button = dialog.findViewById(positive ? net.fenrezo.android.common.R.id.android_alert_positive_btn
                : net.fenrezo.android.common.R.id.android_alert_negative_btn);
        assertTrue(button.performClick());
        idle();
    }

    /** SettingUtil keeps the store of this test's Application and its editor: the next Application opens its own. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        clearStatic(SettingUtil.class, "sharePre", "settingEditor");
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread, moving the clock on a little. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Runs the main thread until the condition holds (answers from the server come on it). The
     * minute allowed leaves room for a busy CI machine, which runs several times slower.
     */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity that `from` (or the application) started, created and shown. */
    protected Activity follow(Activity from) {
        Intent next = nextStarted(from);
        assertTrue("no activity was started", next != null);
        return start(next);
    }

    protected Intent nextStarted(Activity from) {
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return next;
    }

    /** Waits until `from` or the application starts an activity, then shows it. */
    protected Activity awaitNext(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = nextStarted(from)) != null);
        return start(next[0]);
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        assertTrue("view " + id + " cannot be clicked", view.performClick());
        idle();
    }

    /** The text of the toast shown last, plain or with a custom view (ToastUtil.toastBottom). */
    protected String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text != null ? text.toString() : texts(toast.getView());
    }

    /** The texts the screen shows, top to bottom. */
    protected String describe(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
    }

    /** The texts a view shows, top to bottom, joined by " | ". */
    protected String texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return String.join(" | ", texts);
    }

    /** The texts of the dialog shown last, or null when none is showing. */
    protected String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView());
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves a picture of the screen under target/screens/ and returns its file. */
    protected File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
