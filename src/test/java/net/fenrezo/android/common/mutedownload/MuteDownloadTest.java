/*
 * Tests MuteDownloadHelper's quiet APK download. connect() fakes the active network type: on
 * mobile data nothing is fetched, while on Wi-Fi the file is downloaded and install opens it with
 * an ACTION_VIEW intent. A Wi-Fi-disabled broadcast stops a download that is still running, and
 * starting a fetch removes a saved record whose file is missing. The @Before step points the
 * singleton at the current test's cache directory.
 */
package net.fenrezo.android.common.mutedownload;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new APK is fetched quietly on Wi-Fi only, and losing Wi-Fi stops the fetch. */
public class MuteDownloadTest extends AppTestBase {

    /**
     * The path part matches the file the first test stores on the test server.
     */
    private static final String APK_URL = "http://download.example/apk/xuele_2.1.apk";

    /** The helper is a singleton that outlives one test's Application: it downloads into this one's cache. */
    @Before
    public void downloadIntoThisTestsCache() throws Exception {
        // mDownloadDir is private, so reflection is the only way to redirect it.
        Field dir = MuteDownloadHelper.class.getDeclaredField("mDownloadDir");
        dir.setAccessible(true);
        // Without this, the singleton would keep a directory from an earlier test's Application.
        dir.set(MuteDownloadHelper.getInstance(), CacheFileUtils.getDownLoadsRootPath() + "/muteupdate");
    }

    @Test
    public void anApkIsFetchedOnWifiAndThenInstalledFromTheCopy() {
        server.store().putFile("/apk/xuele_2.1.apk", "apk bytes".getBytes(StandardCharsets.UTF_8),
                "application/vnd.android.package-archive");
        MuteDownloadHelper helper = MuteDownloadHelper.getInstance();
        // On mobile data the request is expected to be ignored.
        connect(ConnectivityManager.TYPE_MOBILE);
        helper.muteDownload(APK_URL, "xuele", "2.1");
        // Runs pending work, so a download that had started would have had the chance to finish.
        idle();
        assertFalse(helper.isApkDownloaded("xuele", "2.1"));

        connect(ConnectivityManager.TYPE_WIFI);
        helper.muteDownload(APK_URL, "xuele", "2.1");
        // The download is asynchronous, so the test polls until the copy is reported.
        waitUntil("the quiet download", () -> helper.isApkDownloaded("xuele", "2.1"));

        helper.install(app(), "xuele", "2.1");
        // Passing null reads the next activity started from the application rather than from one
        // activity.
        Intent install = nextStarted(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file name joins the name and the version: "xuele" and "2.1" give "xuele_2.1.apk".
        assertTrue(install.getDataString().endsWith("xuele_2.1.apk"));
    }

    @Test
    public void losingWifiStopsTheDownload() {
        // 64 KiB, large enough that the download is still running when Wi-Fi goes away.
        server.store().putFile("/apk/xuele_2.2.apk", new byte[64 * 1024], "application/vnd.android.package-archive");
        connect(ConnectivityManager.TYPE_WIFI);
        MuteDownloadHelper.getInstance().muteDownload("http://download.example/apk/xuele_2.2.apk", "xuele", "2.2");
        // setPackage delivers the broadcast only to this app's receivers.
        Intent lost = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).setPackage(app().getPackageName())
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        app().sendBroadcast(lost);
        // Several idle rounds let the receiver run and the stopped download settle before the
        // check.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertFalse(MuteDownloadHelper.getInstance().isApkDownloaded("xuele", "2.2"));
    }

    @Test
    public void aNewFetchForgetsTheRecordOfAMissingCopy() {
        // A saved record pointing at a path where no file exists.
        SettingUtil.setSpAsString("xuele_2.3.apk", "/gone/xuele_2.3.apk");
        connect(ConnectivityManager.TYPE_WIFI);
        MuteDownloadHelper.getInstance().muteDownload("http://download.example/apk/xuele_2.3.apk", "xuele", "2.3");
        // The record is gone, so the read falls back to the default.
        assertEquals("", SettingUtil.getSpAsString("xuele_2.3.apk", ""));
    }

    /**
     * Replaces the active network with a connected one of the given type, such as TYPE_WIFI or
     * TYPE_MOBILE.
     */
    private void connect(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
