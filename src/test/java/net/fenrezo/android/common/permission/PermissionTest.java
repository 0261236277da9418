/*
 * Tests XLPermissionHelper, which asks for runtime permissions through the package's transparent
 * ShadowActivity. When the permission is already granted, the callback gets true at once and no
 * screen opens. When it is denied, the test plays the system's reply into ShadowActivity, which
 * finishes. The helper then reports false and shows a snackbar on the host view, and its action
 * opens the app's system settings page and sets the SettingUtil flag.
 */
package net.fenrezo.android.common.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Runtime permissions through the transparent ShadowActivity; a denial offers the app settings. */
public class PermissionTest extends AppTestBase {

    /**
     * Supplies the view the helper needs; the snackbar attaches to this view.
     */
    public static class HostActivity extends AppCompatActivity {
        FrameLayout content;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new FrameLayout(this);
            setContentView(content);
        }
    }

    @Test
    public void aGrantedPermissionAnswersAtOnce() {
        HostActivity host = launch(HostActivity.class);
        List<Boolean> answers = new ArrayList<>();
        // Camera is expected to be granted in this setup, so no asking screen is started.
        XLPermissionHelper.requestCameraPermission(host.content, answers::add);
        idle();
        assertEquals("[true]", answers.toString());
        assertNull(nextStarted(host));
    }

    @Test
    public void aDeniedPermissionOffersTheAppSettings() {
        HostActivity host = launch(HostActivity.class);
        List<Boolean> answers = new ArrayList<>();
        XLPermissionHelper.requestLocationPermission(host.content, answers::add);
        // follow starts the activity the host launched: the transparent asking screen.
        ShadowActivity asking = (ShadowActivity) follow(host);
        // Robolectric's shadow of that screen reports which permissions it requested, so the test
        // can deny exactly those.
        String[] asked = org.robolectric.Shadows.shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // Every requested permission is denied.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(42, asked, denied);
        idle();

        assertEquals("[false]", answers.toString());
        // The asking screen closes itself after passing on the answer.
        assertTrue(asking.isFinishing());
        TextView message = host.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("需要定位权限，请到设置中开启", message.getText().toString());
        TextView action = host.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("去设置", action.getText().toString());

        action.performClick();
        Intent settings = nextStarted(host);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own detail page through a "package:" URI.
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        // The helper records that the user was sent to system settings.
        assertTrue(SettingUtil.isFromSystemSetting());
    }
}
