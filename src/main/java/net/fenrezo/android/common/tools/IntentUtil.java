package net.fenrezo.android.common.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import net.fenrezo.android.core.common.XLApp;

import java.io.File;

/**
 * View intents that open a file of a known kind in another app.
 */
public class IntentUtil {

    private static Intent getFileIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getUri(file), mimeType);
        return intent;
    }

    /**
     * The uri that hands the file to another app. From Android 7 a file:// uri may not leave the
     * app, so the file goes out through the app's FileProvider, and the intent grants access to it.
     */
    public static Uri getUri(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(XLApp.get(), XLApp.get().getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }

    public static Intent getApkFileIntent(File file) {
        return getFileIntent(file, "application/vnd.android.package-archive");
    }

    public static Intent getPdfFileIntent(File file) {
        return getFileIntent(file, "application/pdf");
    }

    public static Intent getWordFileIntent(File file) {
        return getFileIntent(file, "application/msword");
    }

    public static Intent getTextFileIntent(File file) {
        return getFileIntent(file, "text/plain");
    }

    public static Intent getPPTFileIntent(File file) {
        return getFileIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getExcelFileIntent(File file) {
        return getFileIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getRarFileIntent(File file) {
        return getFileIntent(file, "application/x-rar-compressed");
    }
}
