package net.fenrezo.android.common.security;

import net.fenrezo.android.core.common.XLLibCoreUtils;

/**
 * Encrypts the user data that web pages receive (the WebView user agent) with the same cipher and
 * key as the OpenAPI Policy field, so the server side reads both alike.
 */
public class Encoding {

    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    private static final Encoding INSTANCE = new Encoding();

    public static Encoding getInstance() {
        return INSTANCE;
    }

    public String postJsonEncode(String json) {
        return XLLibCoreUtils.postJsonEncode(json, ENCRYPT_KEY);
    }
}
