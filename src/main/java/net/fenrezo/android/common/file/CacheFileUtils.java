package net.fenrezo.android.common.file;

import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.core.common.XLApp;

/**
 * Paths of the app's cache files: thumbnails, downloads, voices, records and photos, all under
 * FileUtil.getCacheDir().
 */
public class CacheFileUtils {

    public static String getImageThumbPath() {
        return FileUtil.getCacheDir(ConfigManager.CACHE_IMAGE_FILES + "/thumbs");
    }

    public static String getCacheImagePath(String fileName) {
        return String.format("%s/%s", FileUtil.getCacheDir(ConfigManager.CACHE_IMAGE_FILES), fileName);
    }

    public static String getDownLoadsRootPath() {
        return FileUtil.getCacheDir(ConfigManager.CACHE_DOWNLOADS);
    }

    public static String getVoiceCachePath(String fileName) {
        return String.format("%s/%s", FileUtil.getCacheDir(ConfigManager.CACHE_TEMP_VOICES), fileName);
    }

    public static boolean isExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * A new, not yet existing file named by the current time in the given cache sub directory,
     * e.g. getNewFile("/records", ".mp3") gives "<cache>/records/1700000000000.mp3".
     */
    public static File getNewFile(String subDir, String extension) {
        File dir = FileUtil.getCacheDirFile(subDir.startsWith("/") ? subDir.substring(1) : subDir);
        long time = System.currentTimeMillis();
        File file = new File(dir, time + extension);
        while (file.exists()) {
            file = new File(dir, ++time + extension);
        }
        return file;
    }

    public static File getNewVoiceFile(String extension) {
        return getNewFile(ConfigManager.CACHE_TEMP_VOICES, extension);
    }

    /**
     * The file's extension, sent to the file server as its type, e.g. "jpg".
     */
    public static String getFileType(File file) {
        return file == null ? "" : XLFileExtension.getFileExtension(file.getName());
    }

    /**
     * Bytes held in the app's cache directories.
     */
    public static long getCacheSize() {
        File cacheDir = new File(FileUtil.getCacheDir());
        long size = FileUtil.getFileOrDirSize(cacheDir);
        File innerCacheDir = XLApp.get().getCacheDir();
        if (innerCacheDir != null && !innerCacheDir.equals(cacheDir)) {
            size += FileUtil.getFileOrDirSize(innerCacheDir);
        }
        return size;
    }

    public static String formatFileSize(long size) {
        return FileUtil.formatFileSize(size);
    }
}
