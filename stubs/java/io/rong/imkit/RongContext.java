// Stand-in for RongCloud's io.rong.imkit.RongContext (IMKit, not served by any public registry): the
// SDK's context over the application; null until RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context);
    }

    public static RongContext getInstance() {
        return instance;
    }
}
