// Stand-in for RongCloud's io.rong.common.RLog (IMLib, not served by any public registry): the SDK's log.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
