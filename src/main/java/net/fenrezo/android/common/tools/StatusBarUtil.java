/*
 * Adjusts the status bar on Android 5.0 and later; on older versions every method returns without
 * change. Both paths clear the translucent-status flag and set the draws-system-bar-backgrounds
 * flag, which setStatusBarColor needs before the colour shows. The colour path can darken the
 * colour; the transparent path also lays the page out beneath the bar, and its varargs overload
 * then pushes the given views down by getStatusBarHeight. That push adds to the current padding
 * and height, so a second call on the same views adds the height again.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar, or makes it transparent with the page drawn beneath it.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // The height comes from the framework's own "status_bar_height" dimension; 0 when no such
        // resource is found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * Colours the status bar, darkened by alpha (0 keeps the colour, 255 gives black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Alpha is capped at 255 and scales each colour channel down, for example alpha 51 gives
        // keep 0.8 and red 200 becomes 160; the colour's own alpha channel is kept.
        float keep = 1 - Math.min(alpha, 255) / 255f;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    /**
     * Makes the status bar transparent; the page is drawn beneath it.
     */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // OR keeps the flags already set; LAYOUT_FULLSCREEN draws the page beneath the bar and
        // LAYOUT_STABLE keeps the insets steady when bars show or hide.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Like setTransparent; the given views (title bars) are moved down below the status bar by
     * a top padding of its height.
     */
    public static void setTransparent(Activity activity, View... offsetViews) {
        setTransparent(activity);
        // setTransparent has already returned on old versions, but this method goes on, so the
        // version is checked again to leave the views unpadded there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || offsetViews == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        for (View view : offsetViews) {
            if (view == null) {
                continue;
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only a fixed pixel height grows, so the added padding does not squeeze the content:
            // a 144 px bar under a 72 px status bar becomes 216 px with 72 px more top padding.
            // MATCH_PARENT, WRAP_CONTENT and 0 are not positive and stay as they are.
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                view.setLayoutParams(params);
            }
        }
    }
}
