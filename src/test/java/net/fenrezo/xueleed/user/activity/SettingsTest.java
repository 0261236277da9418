/*
 * Reaches the settings screen from the 我 tab and exercises the alert switches, cache clearing, the
 * about page, logout and the update check. Alert switches are checked in the shared preferences
 * and in the JPush notification builder's defaults. The update tests run UpdateKDActivity from a
 * started intent and check the install intent it starts. One test serves the APK from a local
 * HttpServer to cover a body with no length. The last test edits the version table so the server's
 * newest version equals the app's.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sun.net.httpserver.HttpServer;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.xueleed.MainTestBase;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.activity.PersonInformationSettingActivity;
import net.fenrezo.xueleed.common.activity.UpdateKDActivity;
import net.fenrezo.xueleed.common.view.CheckBoxTextView;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings (alerts, cache, about, logout) and the update check with the APK download. */
public class SettingsTest extends MainTestBase {

    private MainActivity mMain;

    /**
     * Tag 4 in the my-info menu starts SettingActivity, and other intents main started on the way
     * are skipped. There is no null check, so that intent must be queued.
     */
    private SettingActivity openSettings(String userId) {
        mMain = openMain(userId);
        View page = tab(mMain, "我");
        assertTrue(page.findViewById(R.id.rl_my_info).findViewWithTag("4").performClick());
        Intent next = nextStarted(mMain);
        while (!SettingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(mMain);
        }
        return (SettingActivity) start(next);
    }

    @Test
    public void alertSwitchesAndTheCacheAreKept() throws Exception {
        // A 2048-byte file is written into the image cache first, so the cache size shown is not
        // empty and clearing has something to remove.
        java.nio.file.Files.write(new File(CacheFileUtils.getCacheImagePath("seen.jpg")).toPath(), new byte[2048]);
        SettingActivity settings = openSettings(EDUCATION_STAFF);
        click(settings, R.id.my_setting);
        PersonInformationSettingActivity personal = (PersonInformationSettingActivity) awaitNext(settings);
        TextView size = (TextView) personal.findViewById(R.id.filesize);
        waitUntil("the cache size", () -> size.getText().length() > 0);

        // Turning the sound off leaves lights and vibration as the notification defaults. Turning
        // new-message alerts off also disables the shake switch and clears its setting, which
        // leaves only lights.
        click(personal, R.id.setting_checkbox_notifySound);
        assertFalse(SettingUtil.getSpAsBoolean("setting_alert_voice", true));
        assertEquals(android.app.Notification.DEFAULT_LIGHTS | android.app.Notification.DEFAULT_VIBRATE,
                JPushInterface.getPushNotificationBuilder().notificationDefaults);
        click(personal, R.id.setting_checkbox_newMessage);
        assertFalse(personal.findViewById(R.id.setting_checkbox_notifyShake).isEnabled());
        assertFalse(SettingUtil.getSpAsBoolean("setting_alert_shock", true));
        assertEquals(android.app.Notification.DEFAULT_LIGHTS, JPushInterface.getPushNotificationBuilder().notificationDefaults);

        XLCacheManager.put("settings-test", "kept");
        click(personal, R.id.ll_clear_cache);
        assertEquals("清理完成", toast());
        waitUntil("the cache to be cleared", () -> CacheFileUtils.getCacheSize() == 0);
        // A freshly launched personal settings screen computes the size again, and after the clear
        // it must show 0B.
        TextView reopened = (TextView) launch(PersonInformationSettingActivity.class).findViewById(R.id.filesize);
        waitUntil("no cache on reopening", () -> "0B".equals(reopened.getText().toString()));
    }

    @Test
    public void aboutShowsTheVersionAndLogoutEndsTheSession() {
        SettingActivity settings = openSettings(EDUCATION_MANAGER);
        click(settings, R.id.tv_about);
        Activity about = awaitNext(settings);
        assertTrue(describe(about), describe(about).contains("version1.2.6"));
        // The token is read before logout so that the store's sessions can be searched for it
        // afterwards.
        String token = LoginManager.getInstance().getToken();
        click(settings, R.id.bt_exit_login);
        assertFalse(LoginManager.getInstance().isLogin());
        waitUntil("the server to drop the session", () -> server.store().find("sessions", "token", token) == null);
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        SettingActivity settings = openSettings(EDUCATION_MANAGER);
        click(settings, R.id.ll_update);
        // nextStartedUpdate also keeps the found intent in mUpdate, which the next line starts.
        waitUntil("the update dialog", () -> nextStartedUpdate(settings) != null);
        UpdateKDActivity update = (UpdateKDActivity) start(mUpdate);
        String shown = describe(update);
        assertTrue(shown, shown.contains("发现新版本 1.3.0") && shown.contains("教务统计支持按地区和时间筛选"));
        assertTrue(SettingUtil.getHasNewVersion());

        // The positive button starts the download. When it is done the dialog finishes and starts
        // an install intent.
        click(update, R.id.alert_iosStyle_double_positive);
        waitUntil("the download", update::isFinishing);
        Intent install = nextStarted(update);
        // The install intent must carry the APK MIME type and a content URI with read permission
        // granted, and the file it points to must be 65536 bytes long.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(ContentResolver.SCHEME_CONTENT, install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(65536, app().getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
        assertEquals("100%", ((TextView) update.findViewById(R.id.percent)).getText().toString());
    }

    @Test
    public void anApkOfUnknownLengthIsDownloadedToo() throws Exception {
        // Sent in chunks, without a Content-Length.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A response length of 0 makes the JDK HTTP server use chunked transfer encoding, so
            // the client receives no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[65536]);
            }
        });
        chunked.start();
        try {
            // Launches the update dialog directly, without the version check, with a url on the
            // loopback port the server picked after being bound to port 0.
            Intent intent = new Intent(app(), UpdateKDActivity.class).putExtra("t0", "").putExtra("c1", "")
                    .putExtra("t2", "更新").putExtra("b2", -1)
                    .putExtra("url", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/xueleed_1.3.0.apk");
            UpdateKDActivity update = launch(UpdateKDActivity.class, intent);
            click(update, R.id.alert_iosStyle_double_positive);
            waitUntil("the download", update::isFinishing);
            assertEquals(65536, app().getContentResolver().openFileDescriptor(nextStarted(update).getData(), "r").getStatSize());
        } finally {
            // stop(0) closes the server at once, and doing it in finally keeps it from running on
            // after a failed wait.
            chunked.stop(0);
        }
    }

    @Test
    public void theLatestVersionIsSaid() {
        // Renaming the seeded 1.3.0 record to 1.2.6, the version the about page shows, leaves
        // nothing newer to offer.
        server.store().find("appVersions", "ver", "1.3.0").put("ver", "1.2.6");
        SettingActivity settings = openSettings(EDUCATION_MANAGER);
        click(settings, R.id.ll_update);
        waitUntil("the answer", () -> "已是最新版本".equals(toast()));
        assertFalse(SettingUtil.getHasNewVersion());
        assertNull(nextStartedUpdate(settings));
    }

    /**
     * Keeps the intent found inside a waitUntil condition, because the lambda can only return a
     * boolean.
     */
    private Intent mUpdate;

    /**
     * Skips started intents until one names UpdateKDActivity and returns null when none is left.
     * Each call overwrites mUpdate with its result.
     */
    private Intent nextStartedUpdate(Activity from) {
        Intent next = nextStarted(from);
        while (next != null && !UpdateKDActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(from);
        }
        return mUpdate = next;
    }
}
