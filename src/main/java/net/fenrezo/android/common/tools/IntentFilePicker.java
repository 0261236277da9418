/*
 * Opens a system chooser for picking a file and turns the Uri it returns into a filesystem path.
 * The openFile overloads build the chooser with generateFilePickerIntent and start it for a result
 * from an Activity or a support Fragment. If no activity can handle it, they show the failure
 * toast instead. getPath first tries to resolve document-provider Uris on KitKat and later. If
 * that gives nothing, it reads the "_data" column for content Uris or takes the path of file Uris.
 * Any of these paths can end in null.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

public class IntentFilePicker {
    /**
     * Title passed to the chooser by the short openFile overloads.
     */
    public static final String DIALOG_TITLE = "选择文件";
    /**
     * Message shown in a toast when no picker can be started or a Uri has an unsupported scheme.
     */
    public static final String FAIL_TO_CHOOSE = "您的手机不支持选择文件";
    /**
     * Wildcard MIME type that lets any file be picked; the short openFile overloads use it.
     */
    private static final String MINE_TYPE_ALL = "*/*";


    /**
     * Checks whether a device file manager's pick action resolves. If it does, the chooser opens
     * on that action and adds the standard GET_CONTENT intent as an extra initial choice.
     * Otherwise the chooser wraps GET_CONTENT alone.
     */
    private static Intent generateFilePickerIntent(Context context, String mimeType, String title) {
        // Sends a media-scanner broadcast for the whole external storage root each time a picker
        // is built.
        MediaUtils.refreshMediaContent(context);

        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType(mimeType);
        // CATEGORY_OPENABLE limits results to Uris that can be opened as streams.
        target.addCategory(Intent.CATEGORY_OPENABLE);

        Intent intent;
        Intent sec_intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sec_intent.putExtra("CONTENT_TYPE", mimeType);
        sec_intent.addCategory(Intent.CATEGORY_DEFAULT);

        // resolveActivity returns null when no installed activity matches, so this branch runs
        // only where that action exists.
        if (context.getPackageManager().resolveActivity(sec_intent, 0) != null) {
            intent = Intent.createChooser(sec_intent, title);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { target });
        }
        else {
            intent = Intent.createChooser(target, title);
        }

        return intent;
    }

    /**
     * Reads the "_data" value from the first row of the query, optionally filtered by selection
     * and args. It returns null when the cursor is null or has no rows. getColumnIndexOrThrow
     * throws when the column is absent. The finally block closes the cursor on every path, early
     * returns included.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {

        String result = null;
        String column = "_data";
        String[] projection = { column };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            int index = cursor.getColumnIndexOrThrow(column);
            result = cursor.getString(index);
        }
        finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    public static String getPath(Context context, Uri uri) {
        String uriPath = getPathAfterKitkat(context, uri);
        if (TextUtils.isEmpty(uriPath)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                uriPath = getDataColumn(context, uri, null, null);
            }
            else if ("file".equalsIgnoreCase(uri.getScheme())) {
                uriPath = uri.getPath();
            }
            else {
                Toast.makeText(context, FAIL_TO_CHOOSE, Toast.LENGTH_SHORT).show();
                uriPath = null;
            }
        }

        return uriPath;
    }

    /**
     * Below API 19 this returns null right away. Any exception raised while resolving is printed
     * and swallowed, which also leaves null and sends getPath to its fallbacks.
     */
    private static String getPathAfterKitkat(Context context, Uri uri) {
        String filePath = null;

        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                String wholeID = DocumentsContract.getDocumentId(uri);

                if (DocumentsContract.isDocumentUri(context, uri)) {
                    // ExternalStorageProvider
                    if (isExternalStorageDocument(uri)) {
                        // Document IDs here take the form "volume:relativePath", so
                        // "primary:Download/a.pdf" maps to the external storage directory plus
                        // "/Download/a.pdf". Volumes other than "primary" leave the result null.
                        String[] ids = wholeID.split(":");
                        String type = ids[0];
                        if ("primary".equalsIgnoreCase(type)) {
                            filePath = Environment.getExternalStorageDirectory() + "/" + ids[1];
                        }
                    }
                    // DownloadsProvider
                    else if (isDownloadsDocument(uri)) {
                        // The whole document ID is parsed as a numeric row ID and appended to the
                        // public downloads Uri. A non-numeric ID throws NumberFormatException,
                        // which the catch below absorbs.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(wholeID));
                        filePath = getDataColumn(context, contentUri, null, null);
                    }
                    // MediaProvider
                    else if (isMediaDocument(uri)) {
                        // An ID such as "image:42" splits into a media type and a row ID, and the
                        // row ID selects the row in the matching MediaStore table. Types other
                        // than image, video and audio leave contentUri null.
                        String[] ids = wholeID.split(":");
                        String type = ids[0];
                        Uri contentUri = null;
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }
                        else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        }
                        else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        // Images.Media._ID is the shared "_id" column name, so the same clause
                        // works for the video and audio tables.
                        String whereClause = MediaStore.Images.Media._ID + "=?";
                        String[] selectionArgs = new String[] { ids[1] };
                        filePath = getDataColumn(context, contentUri, whereClause,
                                selectionArgs);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * Matches the Uri authority to the system downloads document provider. The two checks below do
     * the same for the external storage and media providers.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static void openFile(Activity activity, int requestCode) {
        openFile(activity, MINE_TYPE_ALL, DIALOG_TITLE, requestCode);
    }

    public static void openFile(Activity activity, String mimeType, String title, int requestCode) {
        try {
            Intent intent = generateFilePickerIntent(activity, mimeType, title);
            // The result comes back to the activity's onActivityResult with requestCode. An
            // ActivityNotFoundException from starting the chooser is turned into the failure
            // toast.
            activity.startActivityForResult(intent, requestCode);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(activity, FAIL_TO_CHOOSE, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFile(Fragment fragment, int requestCode) {
        openFile(fragment, MINE_TYPE_ALL, DIALOG_TITLE, requestCode);
    }

    public static void openFile(Fragment fragment, String mimeType, String title, int requestCode) {
        try {
            // The fragment's context is used both to build the intent and for the toast. The
            // result is delivered to the fragment's onActivityResult.
            Intent intent = generateFilePickerIntent(fragment.getContext(), mimeType, title);
            fragment.startActivityForResult(intent, requestCode);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(
                    fragment.getContext(),
                    FAIL_TO_CHOOSE,
                    Toast.LENGTH_SHORT).show();
        }
    }


}
