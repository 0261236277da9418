/*
 * Opens the intro slide page only while the stored intro version is below GUIDE_TIME.
 */
package net.fenrezo.xueleed.common.util;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xueleed.common.activity.IntroSlidePageActivity;

public class IntroUtils {

    public static final int GUIDE_TIME = 2;

    public static void startIntro(Activity activity) {
        // Example: a stored version of 1 shows the slides, while 2 or more skips them.
        if (SettingUtil.getAppIntroVersion() < GUIDE_TIME) {
            startSlidePage(activity);
        }
    }

    public static void startSlidePage(Activity activity) {
        activity.startActivity(new Intent(activity, IntroSlidePageActivity.class));
    }
}
