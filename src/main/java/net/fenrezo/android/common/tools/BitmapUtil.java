package net.fenrezo.android.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.fenrezo.android.common.file.XLFileExtension;

public class BitmapUtil {
    /**
     * 上传缩略图的最大边长
     */
    public static final int THUMB_MAX_SIDE = 1280;
    public static final int THUMB_QUALITY = 80;

    /**
     * Writes an upload copy of an image to dest: at most THUMB_MAX_SIDE on the long side, turned
     * upright by its EXIF orientation, PNG stays PNG and the rest becomes JPEG. GIFs are copied
     * as they are. Returns null when the image can't be read or written.
     */
    public static File compressImageThumb(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest) || !new File(src).exists()) {
            return null;
        }
        FileUtil.createParentDir(dest);
        if ("gif".equals(XLFileExtension.getFileExtension(src))) {
            return FileUtil.copy(src, dest) ? new File(dest) : null;
        }
        Bitmap bitmap = getDegreeBitmap(src, THUMB_MAX_SIDE, THUMB_MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        Bitmap.CompressFormat format = "png".equals(XLFileExtension.getFileExtension(src))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean success = writeBitmap(dest, bitmap, format, THUMB_QUALITY);
        bitmap.recycle();
        return success ? new File(dest) : null;
    }

    /**
     * Decodes the image no larger than it needs to be to cover maxWidth x maxHeight, scales it down
     * to fit inside and rotates it by its EXIF orientation.
     */
    public static Bitmap getDegreeBitmap(String path, int maxWidth, int maxHeight) {
        int degree = getExifDegree(path);
        // 旋转90/270度时宽高互换
        boolean swap = degree == 90 || degree == 270;
        int rawMaxWidth = swap ? maxHeight : maxWidth;
        int rawMaxHeight = swap ? maxWidth : maxHeight;
        Bitmap bitmap = decodeSampled(path, rawMaxWidth, rawMaxHeight);
        if (bitmap == null) {
            return null;
        }
        // 0 or less means no limit
        float scale = rawMaxWidth <= 0 || rawMaxHeight <= 0 ? 1f
                : Math.min(1f, Math.min((float) rawMaxWidth / bitmap.getWidth(), (float) rawMaxHeight / bitmap.getHeight()));
        if (scale >= 1f && degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Saves the bitmap to path, lowering the quality step by step until the file is at most
     * maxKb kilobytes (PNG ignores quality and is written once).
     */
    public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int maxKb) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        FileUtil.createParentDir(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, bos);
        while (format != Bitmap.CompressFormat.PNG && bos.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(format, quality, bos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bos.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(fos);
        }
    }

    /**
     * Decodes the file sampled down to about width x height; null when it can't be read.
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.exists()) {
            return null;
        }
        return decodeSampled(file.getPath(), width, height);
    }

    /**
     * A copy of the bitmap at exactly width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy shrunk by the given factor on both sides, e.g. 15f gives a fifteenth of the size
     * (used before blurring).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleDown) {
        if (bitmap == null || scaleDown <= 0) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() / scaleDown));
        int height = Math.max(1, Math.round(bitmap.getHeight() / scaleDown));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The height that keeps the ratio of originWidth x originHeight at targetWidth.
     */
    public static int calcRatioHeight(int originWidth, int originHeight, int targetWidth) {
        return originWidth == 0 ? 0 : (int) ((long) originHeight * targetWidth / originWidth);
    }

    /**
     * The width that keeps the ratio of originWidth x originHeight at targetHeight.
     */
    public static int calcRatioWidth(int originHeight, int targetHeight, int originWidth) {
        return originHeight == 0 ? 0 : (int) ((long) originWidth * targetHeight / originHeight);
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int getExifDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static boolean writeBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            return bitmap.compress(format, quality, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeQuietly(fos);
        }
    }
}
