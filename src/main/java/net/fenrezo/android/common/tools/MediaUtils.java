/*
 * Saves bitmaps and media files into public external storage directories and asks the media
 * scanner to index them. saveBitmapToGallery writes a timestamped JPEG into DCIM and registers it
 * with MediaStore. saveMediaToGallery copies an existing file into a named public directory. The
 * async variants first request storage permission through XLPermissionHelper with the given view.
 * Only if permission is granted do they hand the synchronous save to XLExecutor.DEFAULT. When
 * permission is denied, nothing is saved and no callback fires.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class MediaUtils {

    public static void refreshMediaContent(Context context) {
        Uri scanUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri));
    }

    public static void refreshMediaContent(Context context, String filePath) {
        Uri scanUri = Uri.parse("file://" + filePath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri));
    }


    /**
     * Returns the absolute path on success, "" when writing or MediaStore insertion fails, and
     * null when bitmap is null. The name is the current time in milliseconds plus ".jpg".
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap, boolean needRefresh) {
        String resultPath = null;
        if (bitmap != null) {
            String fileName = String.valueOf(new Date().getTime()) + ".jpg";

            File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File newImg = new File(gallery, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(newImg);
                // Quality 100 is the highest JPEG setting. The stream is flushed and closed before
                // insertImage, so MediaStore reads a complete file from that path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(context.getContentResolver(), newImg.getAbsolutePath(), fileName, null);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the stream is closed through IOUtil.closeQuietly, which covers an
                // exception thrown before close ran.
                IOUtil.closeQuietly(fos);
                return "";
            }

            if (needRefresh) {
                refreshMediaContent(context, newImg.getAbsolutePath());
            }
            resultPath = newImg.getAbsolutePath();
        }
        return resultPath;
    }

    /**
     * The callback receives exactly what the synchronous overload returns, so it may be a path, ""
     * or null. It runs on whatever thread XLExecutor.DEFAULT uses, and only after permission is
     * granted.
     */
    public static void saveBitmapToGallery(final Context context, View view, final Bitmap bitmap, final boolean needRefresh, final SaveCallBack saveCallBack) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean permitted) {
                if (permitted) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            String path = saveBitmapToGallery(context, bitmap, needRefresh);
                            if (saveCallBack != null) {
                                saveCallBack.saveFinish(path);
                            }
                        }
                    });
                }
            }
        });
    }

    public static void saveImageToGallery(final Context context, final String filePath, View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean permitted) {
                if (permitted) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveMediaToGallery(context, filePath, Environment.DIRECTORY_DCIM);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies filePath into the public directory destDir, keeping the file name. An existing file
     * with that name is truncated and overwritten. mkdirs runs before the output stream opens, so
     * the copy also works when the directory does not exist yet. Data moves in 1 KB chunks until
     * read returns -1. The copy is then scanned with the application context. Failures are printed
     * and both streams are closed quietly. Nothing is returned, so callers cannot tell success
     * from failure.
     */
    public static void saveMediaToGallery(Context context, String filePath, String destDir) {
        File inputFile = new File(filePath);
        File destDirFile = Environment.getExternalStoragePublicDirectory(destDir);
        File destFile = new File(destDirFile, inputFile.getName());
        destDirFile.mkdirs();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.close();
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{destFile.toString()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * Same flow as saveImageToGallery, except the file is copied into the public Movies directory.
     */
    public static void saveVideoToGallery(final Context context, final String filePath, final View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean permitted) {
                if (permitted) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveMediaToGallery(context, filePath, Environment.DIRECTORY_MOVIES);
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives the result of the async bitmap save.
     */
    public interface SaveCallBack {
        void saveFinish(String path);
    }
}
