/*
 * Checks what the application has set up by the time a test body runs, in the process Robolectric
 * starts: its instance, version, routes, the app-type header on login calls and one patch fetch.
 * It also checks that the keep-alive services are declared in their own processes and that the job
 * service starts both of them, persistent first. Finally, a DaemonApplication must start the
 * daemon service as soon as it is given a base context.
 */
package net.fenrezo.xueleed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.tinkerpatch.sdk.TinkerPatch;

import net.fenrezo.android.common.login.LoginApi;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.lib.daemon.DaemonApplication;
import net.fenrezo.android.lib.daemon.DaemonConfigurations;
import net.fenrezo.xueleed.common.activity.LoginActivity;
import net.fenrezo.xueleed.common.activity.SplashEdActivity;
import net.fenrezo.xueleed.common.service.DaemonApi21Service;
import net.fenrezo.xueleed.common.service.DaemonService;
import net.fenrezo.xueleed.common.service.PersistentService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bootstrap, keep-alive services, the patch check at start. */
public class ApplicationTest extends AppTestBase {

    @Test
    public void bootstrapSetsUpTheMainProcess() {
        // Robolectric creates the application before the test body, so the static instance must be
        // that same object; any second Application would fail assertSame.
        assertSame(app(), XLJWApplication.getInstance());
        assertEquals("1.2.6", SettingUtil.getAppVersion());
        assertEquals(SplashEdActivity.class, XLRouteManager.getInstance().getRoute("main/splashPage"));
        assertEquals(LoginActivity.class, XLRouteManager.getInstance().getRoute("main/loginPage"));
        // The header is read off the built request, so this checks that the app-type value set at
        // start is added to every call of the login API.
        assertEquals("2", LoginApi.ready.getChildByParentId("1").rawRequest().header("appType"));
        // Exactly one fetch is required, so a start that skips the patch check or runs it twice
        // fails here.
        assertEquals(1, TinkerPatch.with().getFetchCount());
    }

    @Test
    public void keepAliveServicesRunInTheirOwnProcesses() throws Exception {
        // Both lookups go through the package manager by component, so processName is the process
        // declared for each service in the manifest.
        ServiceInfo persistent = app().getPackageManager().getServiceInfo(new ComponentName(app(), PersistentService.class), 0);
        ServiceInfo daemon = app().getPackageManager().getServiceInfo(new ComponentName(app(), DaemonService.class), 0);
        assertEquals(XLJWApplication.PERSISTENT_PROCESS_NAME, persistent.processName);
        assertEquals(XLJWApplication.DAEMON_PROCESS_NAME, daemon.processName);

        // onStartJob is called directly with null parameters; after idle, the shadow reports
        // whether the service called jobFinished.
        DaemonApi21Service job = Robolectric.buildService(DaemonApi21Service.class).create().get();
        job.onStartJob(null);
        idle();
        assertTrue(shadowOf(job).getIsJobFinished());
        // Started services queue in start order and each call takes one, so the persistent service
        // must be started before the daemon service.
        Intent first = shadowOf(app()).getNextStartedService();
        Intent second = shadowOf(app()).getNextStartedService();
        assertEquals(PersistentService.class.getName(), first.getComponent().getClassName());
        assertEquals(DaemonService.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void aDaemonApplicationStartsTheDaemonWhenAttached() {
        // The anonymous subclass names the persistent and daemon services and the daemon process,
        // with empty strings in the first and last places.
        DaemonApplication application = new DaemonApplication() {
            @Override
            protected DaemonConfigurations getDaemonConfigurations() {
                return DaemonConfigurations.builder("", PersistentService.class.getName(),
                        XLJWApplication.DAEMON_PROCESS_NAME, DaemonService.class.getName(), "");
            }
        };
        // The test application is passed as base context, so the service the attach starts is
        // recorded by that application's shadow.
        application.attachBaseContext(app());
        assertEquals(DaemonService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
