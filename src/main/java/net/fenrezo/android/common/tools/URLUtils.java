package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import net.fenrezo.android.common.security.MD5Util;

public class URLUtils {

    /**
     * A fixed-length key for a local path or URL (its MD5); "" for an empty one.
     */
    public static String generateFileKey(String pathOrUrl) {
        return TextUtils.isEmpty(pathOrUrl) ? "" : MD5Util.md5(pathOrUrl);
    }
}
