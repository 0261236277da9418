/*
 * Base for a routing activity with no UI of its own: each incoming intent's data URI goes to the
 * subclass's dispatchRoute. handleMainRoute opens that URI directly when the main page activity is
 * alive. Otherwise it parks the URI and starts the splash page, finishing this activity either
 * way.
 */
package net.fenrezo.android.common.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.ActivityCollector;

public abstract class XLBaseRouteDeliverActivity extends XLBaseNotifyActivity {

    public static final String ARG_ROUTE_URI = "ARG_ROUTE_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParams();
        // On recreation from saved state the intent was already dispatched, so it is not handled
        // twice.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void initViews() {
        //do nothing
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance receives the new intent here, but getIntent() and the notify params
        // parsed in onCreate still reflect the first intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            Uri uri = intent.getData();
            dispatchRoute(uri);
        }
    }

    /**
     * 打开uri对应页面，主页面未启动时先经引导页
     */
    protected void handleMainRoute(Uri uri) {
        if (uri == null) {
            finish();
        } else {
            boolean isMain = ActivityCollector.containsActivity(XLRouteManager.getInstance().getRoute(XLRouteConfig.ROUTE_MAIN_INDEX_PAGE));
            //如果主页面没有起，暂存uri然后跳转到引导页
            if (isMain) {
                XLRouteHelper.want(uri.toString())
                        .by(this)
                        .noToast()
                        .go();
            } else {
                // The URI is parked in the global temp store under ARG_ROUTE_URI before the splash
                // page starts.
                XLGlobalManager.getInstance().putTempVariable(ARG_ROUTE_URI, uri.toString());
                XLRouteHelper.want(XLRouteConfig.ROUTE_MAIN_SPLASH_PAGE)
                        .by(this)
                        .go();
            }
            finish();
        }
    }

    protected abstract void dispatchRoute(@Nullable Uri uri);
}
