/*
 * Base interceptor that blocks a route when its URL matches one of a set of path prefixes.
 * Subclasses narrow when it applies by overriding the condition hook and add side effects through
 * the action hook. onIntercept checks the condition first, then parses the URL and compares paths,
 * and calls the action only on a match.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;

public class PathRouteInterceptor implements RouteInterceptor {

    /**
     * Prefixes given to the constructor; when null or empty, nothing is intercepted.
     */
    protected String[] mInterceptorPathList;

    public PathRouteInterceptor(String... interceptorPathList) {
        mInterceptorPathList = interceptorPathList;
    }

    protected boolean satisfyInterceptCondition(Context context, @NonNull String url, @NonNull Class targetActivity) {
        return true;
    }

    protected void actionWhenIntercepted(Context context) {
        //do nothing
    }

    @Override
    public boolean onIntercept(Context context, @NonNull String url, @NonNull Class targetActivity) {
        if (!satisfyInterceptCondition(context, url, targetActivity)) {
            return false;
        }

        if (CommonUtil.isEmpty(mInterceptorPathList)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        String schemeSpecificPart = uri.getSchemeSpecificPart();
        // With no scheme-specific part, the check falls back to a substring search anywhere in the
        // raw URL rather than a prefix test.
        if (TextUtils.isEmpty(schemeSpecificPart)) {
            for (String path : mInterceptorPathList) {
                if (url.contains(path)) {
                    actionWhenIntercepted(context);
                    return true;
                }
            }

            return false;
        } else {
            schemeSpecificPart = FormatUtils.trimStart(schemeSpecificPart, '/', 2);
            for (String path : mInterceptorPathList) {
                // The prefix test is case-sensitive, unlike the receiver lookup in XLRouteManager.
                if (schemeSpecificPart.startsWith(path)) {
                    actionWhenIntercepted(context);
                    return true;
                }
            }

            return false;
        }
    }
}
