package net.fenrezo.android.common.security;

import java.io.File;

/**
 * MD5 of a file's content, as sent with uploads.
 */
public class MD5 {

    public static String encode(File file) {
        return MD5Util.md5(file);
    }
}
