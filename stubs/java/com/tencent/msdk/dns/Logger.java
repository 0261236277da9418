// Stand-in for the logger of Tencent HttpDNS (MSDK DNS Android SDK, com.tencent.msdk.dns); see
// MSDKDnsResolver for what was checked. Debug lines go to the Android log.
package com.tencent.msdk.dns;

import android.util.Log;

public class Logger {

    private static final String TAG = "MSDKDns";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
