package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.common.XLApp;

/**
 * Screen sizes and unit conversions without a Context argument. Before init the metrics of the
 * application (or of the system) are used, so static initialisers may call it.
 */
public class DisplayUtil {

    /**
     * The screen the layouts were designed for; getMinScale compares the real screen with it.
     */
    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;

    private static DisplayMetrics sMetrics;

    /**
     * Takes the metrics of the activity's display and saves them in the settings.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sMetrics = metrics;
        SettingUtil.setDisplaySetting(metrics);
    }

    private static DisplayMetrics getMetrics() {
        if (sMetrics != null) {
            return sMetrics;
        }
        Application application = XLApp.get();
        return application != null ? application.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * getMetrics().scaledDensity + 0.5f);
    }

    public static float getDensity() {
        return getMetrics().density;
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * The smaller of the width and height ratios between this screen and the design screen.
     */
    public static float getMinScale() {
        DisplayMetrics metrics = getMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        return Math.min(width / DESIGN_WIDTH, height / DESIGN_HEIGHT);
    }

    /**
     * Height of the on-screen navigation bar, 0 when the device has none.
     */
    public static int getVirtualBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    /**
     * Hides the status bar; the content uses the whole screen.
     */
    public static void immersiveWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides the status bar and the navigation bar; a swipe shows them for a moment.
     */
    public static void forceImmersiveWindow(Activity activity) {
        immersiveWindow(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
