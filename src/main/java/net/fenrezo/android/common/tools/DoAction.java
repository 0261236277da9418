/*
 * Builds intents that hand files, folders, links, the camera, an app store page and this app's
 * settings page to other apps, and starts them. File and folder uris come from IntentUtil.getUri,
 * so the view intents also carry the read-grant flag, and a file's type comes from its extension
 * through MimeTypeMap. Most starts go through startOrTip, which turns ActivityNotFoundException
 * into a short toast instead of letting it reach the caller. tryTakePhoto returns the picture path
 * at once, but the camera opens only later, when the permission callback reports success, so the
 * caller must keep that path to read the picture in onActivityResult.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.permission.XLPermissionHelper;

/**
 * Hands work to other apps: open files and folders, the camera, the app store, the system settings.
 */
public class DoAction {

    /**
     * Shown by startOrTip when no activity takes an intent, and by openFileBySys when it has
     * neither a path nor a url.
     */
    private static final String NO_APP_TIP = "没有可以打开此文件的应用";

    /**
     * A view intent for the file with the type its extension implies.
     */
    public static Intent getIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the intent; the read grant lets the receiving
        // app open a FileProvider content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(IntentUtil.getUri(file), getMimeType(file.getName()));
        return intent;
    }

    private static String getMimeType(String name) {
        String extension = XLFileExtension.getFileExtension(name);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
    }

    public static boolean checkIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach; an empty list gives false.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Opens the file with an app of the user's choice; tells the user when there is none.
     */
    public static void openFileBySys(Context context, File file) {
        startOrTip(context, getIntent(file));
    }

    /**
     * Opens the local copy when there is one, else the url in an app that shows it.
     */
    public static void openFileBySys(Context context, String url, String path) {
        // The local copy wins only when the path names an existing regular file; a directory or a
        // stale path falls through to the url.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            openFileBySys(context, new File(path));
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startOrTip(context, intent);
        } else {
            // With neither a usable path nor a url, nothing is started and only the tip is shown.
            ToastUtil.shortShow(context, NO_APP_TIP);
        }
    }

    public static void openFolder(Context context, String dir) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(IntentUtil.getUri(new File(dir)), "resource/folder");
        if (!checkIntentAvailable(context, intent)) {
            intent.setDataAndType(IntentUtil.getUri(new File(dir)), "*/*");
        }
        startOrTip(context, intent);
    }

    private static void startOrTip(Context context, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught; other failures, such as a
            // SecurityException, reach the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.shortShow(context, NO_APP_TIP);
        }
    }

    /**
     * The system page of this app, where the user can grant permissions.
     */
    public static void jumpToAppSettingView(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started without startOrTip, so an ActivityNotFoundException here reaches the caller.
        context.startActivity(intent);
    }

    /**
     * Starts the installed app with the package name, or shows failToast when it cannot.
     */
    public static void goApp(Context context, String packageName, String failToast) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is not installed or has no launcher activity.
        if (intent == null) {
            ToastUtil.shortShow(context, failToast);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.shortShow(context, failToast);
        }
    }

    /**
     * The app's page in the app store.
     */
    public static void goMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startOrTip(context, intent);
    }

    /**
     * Asks for the camera permission and then opens the camera, which writes the picture to the
     * returned path; the result comes to onActivityResult with requestCode.
     */
    public static String tryTakePhoto(final Fragment fragment, View hookView, final int requestCode) {
        // The file name is chosen before the permission is asked, so the returned path is fixed
        // even when the user refuses and the camera never opens.
        final File file = CacheFileUtils.getNewFile("/jpgs", ".jpg");
        XLPermissionHelper.requestCameraPermission(hookView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                // The callback can arrive after the fragment has left its activity; getActivity()
                // then returns null and the camera is not started.
                if (result && fragment.getActivity() != null) {
                    try {
                        fragment.startActivityForResult(getCaptureIntent(file), requestCode);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.shortShow(fragment.getActivity(), "没有可用的相机");
                    }
                }
            }
        });
        return file.getPath();
    }

    public static String tryTakePhoto(final Activity activity, View hookView, final int requestCode) {
        final File file = CacheFileUtils.getNewFile("/jpgs", ".jpg");
        XLPermissionHelper.requestCameraPermission(hookView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    try {
                        activity.startActivityForResult(getCaptureIntent(file), requestCode);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.shortShow(activity, "没有可用的相机");
                    }
                }
            }
        });
        return file.getPath();
    }

    /**
     * Creates the picture's directory right before the intent is built, so that it exists when the
     * camera app writes there; the result of mkdirs is not checked.
     */
    private static Intent getCaptureIntent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app saves the full picture at this uri instead of returning
        // a small bitmap in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtil.getUri(file));
        return intent;
    }
}
