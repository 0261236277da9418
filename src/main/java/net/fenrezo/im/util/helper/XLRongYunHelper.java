package net.fenrezo.im.util.helper;

import android.app.Application;

import io.rong.imkit.RongIM;

/**
 * The app's glue to RongIM.
 */
public class XLRongYunHelper {

    public static void initRongYun(Application application) {
        RongIM.init(application);
    }
}
