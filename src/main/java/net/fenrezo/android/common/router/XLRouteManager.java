/*
 * Singleton that turns a URL into an Activity launch. open builds an Intent via generateIntent:
 * web URLs go to CommonWebViewActivity, and others go to a receiver class registered with addRoute
 * and looked up by authority plus path. checkIntent then either toasts when nothing matched or
 * runs the registered interceptors. The Intent is started only if none of them vetoes it. Query
 * parameters are copied into a map extra, Base64-decoded when requested.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArraySet;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.router.Interceptor.CircleLimitInterceptor;
import net.fenrezo.android.common.router.Interceptor.LatexHandWriteInterceptor;
import net.fenrezo.android.common.router.Interceptor.RouteInterceptor;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;

public class XLRouteManager {
    /**
     * Default request code XLRouterCreator passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 33;
    static final String QUERY_PARAMS = "QUERY_PARAMS";
    /**
     * Shared instance that XLRouterCreator uses; routes registered on any other instance are not
     * seen by it.
     */
    private static XLRouteManager mXLRouteManager = new XLRouteManager();
    /**
     * Route key such as "space/home" mapped to its Activity class; selectReceiver compares keys
     * case-insensitively.
     */
    private Map<String, Class> mReceiverList = new HashMap<>();
    /**
     * Iteration stops at the first interceptor that blocks, so at most one intercept action runs
     * per launch.
     */
    private Set<RouteInterceptor> mRouteInterceptors = new ArraySet<>(2);
    /**
     * Receiver classes launched with CLEAR_TOP and NEW_TASK flags.
     */
    private Set<Class> mClearTopClass = new ArraySet<>(1);

    /**
     * The two built-in interceptors are registered on every instance, including the singleton.
     */
    public XLRouteManager() {

        //不解析的页面添加到这里
        addInterceptor(new LatexHandWriteInterceptor());
        addInterceptor(new CircleLimitInterceptor());

    }

    /**
     * Gives null when no route matched, with an upgrade hint toast if requested, or when an
     * interceptor blocks; a blocked launch shows no toast here.
     */
    private Intent checkIntent(Context context, String url, Pair<Intent, Class> intentAndClass, boolean isShowTaost) {
        Intent intent = null;
        if (intentAndClass == null) {
            if (isShowTaost) {
                ToastUtil.toastBottom(context, "当前版本不支持查看此消息，请至“我”栏目升级新版本");
            }
        } else {
            if (!interceptor(context, url, intentAndClass.second)) {
                intent = intentAndClass.first;
            }
        }
        return intent;
    }

    /**
     * Interceptors get the resolved target class as well, so they can judge by destination.
     */
    private boolean interceptor(Context context, String url, Class receiver) {
        for (RouteInterceptor routeInterceptor : mRouteInterceptors) {
            if (routeInterceptor.onIntercept(context, url, receiver)) {
                return true;
            }
        }
        return false;
    }

    private Pair<Intent, Class> generateIntent(Context context, String url, boolean isNeedDebase) {
        // A null or empty URL yields null, which checkIntent treats as an unsupported route.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Web URLs carry the whole URL in "PARAM_URL", with no parameter parsing, clear-top
            // flags or decoding.
            if (isWebUrl(uri)) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("PARAM_URL", url);
                return Pair.create(intent, CommonWebViewActivity.class);
            } else {
                Class receiverClass = selectReceiver(uri);
                if (receiverClass == null) {
                    return null;
                } else {
                    Intent intent = new Intent(context, receiverClass);
                    if (mClearTopClass.contains(receiverClass)) { //If it is set, and the activity being launched is already running in the current task
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); //然后，该 Activity 之上的所有 Activity 均会关闭，并且此 Intent 会作为新 Task 的根启动该 Activity
                    }
                    Set<String> names = uri.getQueryParameterNames();
                    //获取URL里面的键值对
                    Map<String, String> paramAll = new HashMap<>(names.size());
                    for (String name : names) {
                        String param = uri.getQueryParameter(name);
                        // With isNeedDebase each value goes through FormatUtils.deBase64Str,
                        // matching the base64Str encoding done by XLRouteHelper.
                        if (isNeedDebase) {
                            paramAll.put(name, FormatUtils.deBase64Str(param));
                        } else {
                            paramAll.put(name, param);
                        }
                    }
                    // HashMap is Serializable, so the cast holds; XLRouteHelper.getParam reads it
                    // back under QUERY_PARAMS, and a URL without a query still gets an empty map.
                    intent.putExtra(QUERY_PARAMS, (Serializable) paramAll);

                    return Pair.create(intent, receiverClass);
                }
            }
        }
        return null;
    }

    private boolean isWebUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            scheme = scheme.toLowerCase();
            if (TextUtils.equals(scheme, "http") ||
                    TextUtils.equals(scheme, "https")) {
                return true;
            }
        }
        return false;
    }

    private Class selectReceiver(Uri uri) {
        String authority = !TextUtils.isEmpty(uri.getAuthority()) ? uri.getAuthority() : "";

        List<String> path = uri.getPathSegments();
        for (String p : path) {
            authority = String.format("%s/%s", authority, p);
        }
        if (authority.length() > 0 && authority.charAt(0) == '/') {
            authority = authority.substring(1);
        }

        // A linear case-insensitive scan; if two keys differ only in case, whichever the HashMap
        // yields first wins.
        for (String key : mReceiverList.keySet()) {
            if (authority.equalsIgnoreCase(key)) {
                return mReceiverList.get(key);
            }
        }
        return null;
    }

    public void addClearTopClass(Class clazz) {
        mClearTopClass.add(clazz);
    }

    public void addInterceptor(RouteInterceptor interceptor) {
        mRouteInterceptors.add(interceptor);
    }

    public void addRoute(String path, Class receiver) {
        mReceiverList.put(path, receiver);
    }

    public void clearRoute() {
        mReceiverList.clear();
    }

    /**
     * Exact-case lookup, unlike the case-insensitive match used when opening a URL.
     */
    public Class getRoute(String key) {
        return mReceiverList.get(key);
    }

    public static XLRouteManager getInstance() {
        return mXLRouteManager;
    }

    /**
     * The result is delivered to the activity under requestCode.
     */
    void open(Activity activity, String url, int requestCode, boolean isShowTaost, boolean isNeedDebase) {
        Pair<Intent, Class> intentAndClass = generateIntent(activity, url, isNeedDebase);
        Intent intent = checkIntent(activity, url, intentAndClass, isShowTaost);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * NEW_TASK is added because the context may not be an Activity; no result is returned.
     */
    void open(Context context, String url, boolean isShowTaost, boolean isNeedDebase) {
        Pair<Intent, Class> intentAndClass = generateIntent(context, url, isNeedDebase);
        Intent intent = checkIntent(context, url, intentAndClass, isShowTaost);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * The fragment's context builds the Intent, and the result goes to the fragment.
     */
    void open(Fragment fragment, String url, int requestCode, boolean isShowTaost, boolean isNeedDebase) {
        Pair<Intent, Class> intentAndClass = generateIntent(fragment.getContext(), url, isNeedDebase);
        Intent intent = checkIntent(fragment.getContext(), url, intentAndClass, isShowTaost);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
