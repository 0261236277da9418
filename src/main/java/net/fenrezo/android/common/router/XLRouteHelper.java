/*
 * Static helpers that build route URLs and read their parameters back. Parameter values are
 * encoded with FormatUtils.base64Str into a query string and wrapped in an XLRouterCreator.
 * getParam recovers the map that XLRouteManager stored in the launched Intent. The path-only want
 * turns decoding off, while the map-taking variants leave it on.
 */
package net.fenrezo.android.common.router;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;

public class XLRouteHelper {

    public static final String PARAM_NOTIFY_ID = "notifyId";
    public static final String PARAM_CONTENT_TYPE = "notifyType";

    /**
     * Mutates and returns the caller's map when one is given, otherwise a new one; existing
     * notifyId or notifyType entries are overwritten.
     */
    public static Map<String, String> addFunctionIdAndType(Map<String, String> param, String functionId, String type) {
        if (param == null) {
            param = new HashMap<>(2);
        }
        param.put(PARAM_NOTIFY_ID, functionId);
        param.put(PARAM_CONTENT_TYPE, type);
        return param;
    }

    private static String generateParams(Map<String, String> param) {
        if (CommonUtil.isEmpty(param)) {
            return "";
        } else {
            StringBuilder param_string = new StringBuilder();
            for (String key : param.keySet()) {
                param_string.append(String.format("&%s=%s", key, FormatUtils.base64Str(param.get(key))));
            }
            // Every pair starts with "&", so substring(1) drops the first one: {a=x, b=y} becomes
            // "a=<encoded x>&b=<encoded y>", in the map's key iteration order.
            return param_string.toString().substring(1);
        }
    }

    public static Map<String, String> getParam(Intent intent) {
        if (intent == null) {
            return null;
        }

        Serializable serializable = intent.getSerializableExtra(XLRouteManager.QUERY_PARAMS);
        // A missing extra or a value that is not a map gives null; the element types are not
        // checked by the cast.
        if (serializable == null || !(serializable instanceof Map)) {
            return null;
        }

        return (Map<String, String>) serializable;
    }

    public static XLRouterCreator want(String path) {
        return new XLRouterCreator(path).notDebaseParam();
    }

    public static XLRouterCreator want(String contentType, String functionId, Map<String, String> param) {
        // The path comes from XLRouteConfig by content type, and the function id and type are
        // added as parameters.
        String path = XLRouteConfig.getPath(contentType);
        Map<String, String> paramNew = addFunctionIdAndType(param, functionId, contentType);
        return want(path, paramNew);
    }

    public static XLRouterCreator want(String routParameter, Map<String, String> param) {
        String paramString = generateParams(param);
        // Without parameters the path is used as is, with no trailing "?".
        if (TextUtils.isEmpty(paramString)) {
            return new XLRouterCreator(routParameter);
        } else {
            String fullUrl = String.format("%s?%s", routParameter, paramString);
            return new XLRouterCreator(fullUrl);
        }
    }

}
