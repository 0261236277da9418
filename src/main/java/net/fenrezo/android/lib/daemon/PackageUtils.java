/*
 * Resets or checks the enabled state of a component in this app's own package, named by class.
 */
package net.fenrezo.android.lib.daemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static void setComponentDefault(Context context, String className) {
        ComponentName componentName = new ComponentName(context.getPackageName(), className);
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the app's process running while the setting changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    public static boolean isComponentDefault(Context context, String className) {
        ComponentName componentName = new ComponentName(context.getPackageName(), className);
        PackageManager packageManager = context.getPackageManager();
        int currentSetting = packageManager.getComponentEnabledSetting(componentName);
        // True only when no override is stored; a component explicitly enabled or disabled reports
        // false even if that matches the manifest.
        return (PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == currentSetting);
    }
}
