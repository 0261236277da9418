/*
 * Boots the application in each of its processes. attachBaseContext registers a daemon client that
 * pairs a persistent process and a daemon process with their service classes. onCreate starts
 * patch loading in every process but does the rest of the setup only in the default process.
 * There, settings, core libraries, the HTTP API client, routing, messaging and uploads are set up
 * on the main thread, while crash handling, remote config, audio, sharing and cache cleanup go to
 * a background executor. The static instance is assigned only on that path.
 */
package net.fenrezo.xueleed;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.tencent.tinker.loader.app.ApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;

import net.fenrezo.android.common.base.XLHttpCommonParamProvider;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.common.login.XLSqlLiteUtils;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.common.setting.SettingProperties;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.share.UMengShareHelper;
import net.fenrezo.android.common.tools.CrashManager;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.dns.HttpDnsResolver;
import net.fenrezo.android.lib.daemon.DaemonClient;
import net.fenrezo.android.lib.daemon.DaemonConfigurations;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.xueleed.common.service.DaemonApi21Service;
import net.fenrezo.xueleed.common.service.DaemonService;
import net.fenrezo.xueleed.common.service.PersistentService;
import net.fenrezo.xueleed.common.util.BusinessHelper;
import net.fenrezo.xueleed.common.util.ConstantHelper;
import net.fenrezo.xueleed.common.util.TokenExpiredHandler;

public class XLJWApplication extends MultiDexApplication {


    /**
     * Null until onCreate assigns it, and null in every non-default process.
     */
    private static XLJWApplication instance;

    public static XLJWApplication getInstance() {
        return instance;
    }

    public static final String PERSISTENT_PROCESS_NAME = "net.fenrezo.xueleed:persistent";
    public static final String DAEMON_PROCESS_NAME = "net.fenrezo.xueleed:daemon";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate and sits outside the default-process check, so
        // every process of the app sets up the daemon client.
        DaemonClient.init(base, builderConfig());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTinker();
        if (DeviceUtil.isDefaultProcess(this)) {
            SettingProperties.init(getPackageName());

            // The same version literal goes to ConfigManager.initConfig in the background task, so
            // change both together.
            SettingUtil.setAppVersion("1.2.6");
            BusinessHelper.initThirdConfig();
            XLApp.init(this);
            XLLibCoreUtils.init();
            XLSqlLiteUtils.setDBName("xljiaowu.db");
            SettingUtil.setAppType("2");

            initNewApi();
            RxPermissions.init(this);

            // Assigned only after the steps above, so any of them calling getInstance would get
            // null.
            this.instance = this;
            BusinessHelper.initRoute();
            XLRongYunHelper.initRongYun(this);
            IUpload.Fetcher.getInstance().registerApplication(this);
            // These run off the main thread and may still be running after onCreate returns, so
            // startup code cannot count on them being done.
            XLExecutor.DEFAULT.execute(new Runnable() {
                @Override
                public void run() {
                    CrashManager.getInstance(XLJWApplication.this);
                    ConfigManager.initConfig("1.2.6");
                    XLAudioController.init(XLJWApplication.this);
                    UMengShareHelper.init(XLJWApplication.this);
                    XLFileHelper.cleanCacheFile();
                }
            });

        }
    }


    /**
     * The fifth argument names DaemonApi21Service only from Lollipop (API 21) on; on older systems
     * it stays empty.
     */
    private DaemonConfigurations builderConfig() {
        String api21ServiceName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            api21ServiceName = DaemonApi21Service.class.getCanonicalName();
        }
        return DaemonConfigurations.builder(PERSISTENT_PROCESS_NAME,
                PersistentService.class.getCanonicalName(),
                DAEMON_PROCESS_NAME,
                DaemonService.class.getCanonicalName(), api21ServiceName);
    }


    /**
     * HTTP DNS resolution is on only outside test mode; the remaining calls set the base URL, the
     * expired-token handler, the common-parameter provider and an appType header on
     * XLApiManager.ready().
     */
    private void initNewApi() {
        HttpDnsResolver.init(this, !ConstantHelper.isTesting());
        XLApiManager.ready().baseUrl("https://openapi.example/openapi/");
        XLApiManager.ready().setLoginHandler(new TokenExpiredHandler());
        XLApiManager.ready().setCommonParamProvider(new XLHttpCommonParamProvider());
        XLApiManager.ready().addHeader("appType", ConfigManager.getAppType());
    }

    private ApplicationLike tinkerApplicationLike;

    /**
     * In test mode nothing here runs, so no patch is loaded or fetched and tinkerApplicationLike
     * stays null.
     */
    private void initTinker() {
        if (!ConstantHelper.isTesting()) {
            tinkerApplicationLike = TinkerPatchApplicationLike.getTinkerPatchApplicationLike();
            TinkerPatch.init(tinkerApplicationLike)
                    .reflectPatchLibrary()
                    .setPatchRollbackOnScreenOff(true)
                    .setPatchRestartOnSrceenOff(true);

            // Check for a patch update right away
            TinkerPatch.with().fetchPatchUpdate(false);
        }
    }
}
