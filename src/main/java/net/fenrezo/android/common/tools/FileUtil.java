/*
 * Static helpers for files and storage on Android: creating, copying, clearing and sizing files
 * and directories, choosing cache and media paths, checking free space, and pulling names or
 * extensions out of paths and URLs. getCacheDir resolves the cache path once and keeps it in the
 * shared static mCachePath, and getCacheDir(String) and getCacheDirFile build their subdirectories
 * under it. cleanDir hands existing directories to recurDelete. The free-space checks go through
 * StatFs on either a given path or external storage.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;

public class FileUtil {
    /**
     * Set on the first getCacheDir call and returned unchanged afterwards, so a later change in
     * storage state does not move the cache.
     */
    private static String mCachePath;

    /**
     * A missing directory is created and reported as true whatever mkdirs returns. An existing one
     * is emptied by recurDelete but is itself kept.
     */
    public static boolean cleanDir(File pFile) {
        boolean flag = false;
        if (!pFile.exists()) {
            pFile.mkdirs();
            flag = true;
        } else {
            flag = recurDelete(pFile);
        }

        return flag;
    }

    public static boolean cleanDir(String pPath) {
        return cleanDir(new File(pPath));
    }

    public static boolean copy(String pSrc, String pDest) {
        boolean flag = false;
        File src = new File(pSrc);
        if (src.exists()) {
            File dest = new File(pDest);
            // The destination is passed to IOUtil.deleteFileOrDir before its parent directory is
            // checked or created and before any stream is opened.
            IOUtil.deleteFileOrDir(dest);
            File destDir = dest.getParentFile();
            if (destDir.exists() || destDir.mkdirs()) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(src);
                    os = new FileOutputStream(dest);
                    IOUtil.copy(is, os);
                    // Reached only if IOUtil.copy returns without throwing, so true means the
                    // whole copy ran.
                    flag = true;
                } catch (Throwable e) {
                    LogManager.d(e.getMessage(), e);
                } finally {
                    IOUtil.closeQuietly(is);
                    IOUtil.closeQuietly(os);
                }
            }
        }

        return flag;
    }

    public static boolean createEmptyFile(String path) {
        boolean createSuccess = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // If an existing file cannot be deleted, false is returned and no new file is
                // created.
                if (!file.delete()) {
                    return createSuccess;
                }
            }
            if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                try {
                    createSuccess = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return createSuccess;
    }

    public static boolean createParentDir(String filePath) {
        boolean success = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File fle = new File(filePath);
                // An existing parent directory counts as success without calling mkdirs.
                success = !fle.getParentFile().exists() ? fle.getParentFile().mkdirs() : true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Only the direct children are deleted and the directory itself stays. File.delete does not
     * remove a non-empty subdirectory, so those stay too.
     */
    public static void delete(String pFilePath) {
        File file = new File(pFilePath);
        if (file.exists()) {
            File[] childs = file.listFiles();
            if (childs == null) {
                return;
            }
            for (File f : childs) {
                f.delete();
            }
        }
    }

    public static void delete(String pFilePath, String pExpectNames) {
        File file = new File(pFilePath);
        if (file.exists()) {
            File[] childs = file.listFiles();
            if (childs == null) {
                return;
            }
            for (File f : childs) {
                // The child's full path, not its bare name, is compared with pExpectNames, and the
                // matching child is kept.
                if (!CommonUtil.equals(f.getPath(), pExpectNames)) {
                    f.delete();
                }
            }
        }
    }

    public static Boolean existsSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses steps of 1024 and rounds to one decimal, dropping ".0". For example, 1536 gives 1.5 and
     * then "1.5kb", 2048 gives "2kb", and 3221225472 gives "3G". Values under 1024 print as a
     * plain count with "B".
     */
    public static String formatFileSize(long pSize) {
        String size = "";
        if (pSize >= 1024) {
            float amount = pSize / 1024f;
            if (amount >= 1024) {
                amount /= 1024;
                if (amount >= 1024) {
                    amount /= 1024;
                    size = (Math.round(amount * 10) / 10f) + "G";
                    size = size.replace(".0", "");
                } else {
                    size = (Math.round(amount * 10) / 10f) + "M";
                    size = size.replace(".0", "");
                }
            } else {
                size = (Math.round(amount * 10) / 10f) + "kb";
                size = size.replace(".0", "");
            }
        } else {
            size = pSize + "B".replace(".0", "");
        }

        return size;
    }

    public static long getAvailableSpace(String path) {
        StatFs sf = new StatFs(path);
        // From API 18 StatFs gives the byte count directly. Before that, both factors are widened
        // to long before multiplying so the product does not overflow int.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? sf.getAvailableBytes() : (long) sf.getAvailableBlocks() * (long) sf.getBlockSize();
    }


    public static String getCacheDir() {
        if (!TextUtils.isEmpty(mCachePath)) {
            return mCachePath;
        } else {
            File file;
            if (existsSdcard()) {
                file = XLApp.get().getExternalCacheDir();
            } else {
                file = XLApp.get().getCacheDir();
            }
            // Falls back to a fixed path built from the package name when the platform returns no
            // cache directory.
            final String cachePath = (file != null && !TextUtils.isEmpty(file.getPath())) ? file.getPath()
                    : "/sdcard/" + XLApp.get().getPackageName() + "/cache/";
            mCachePath = cachePath;
            // Makes the directory exists on first use. The result of mkdirs is not checked.
            new File(cachePath).mkdirs();
            return cachePath;
        }
    }

    public static String getCacheDir(String pCacheName) {
        return getCacheDirFile(pCacheName).getPath();
    }

    public static File getCacheDirFile(String pCacheName) {
        // The name is joined to the cached root with "/". Nested names such as "img/thumb" create
        // every missing level through mkdirs.
        String fileName = String.format("%s/%s", getCacheDir(), pCacheName);
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // type "6" goes to DCIM, type "4" to Movies, anything else to the storage root
    public static String getDefaultMediaPath(String type,
                                             String name) {

        if (type.equals(XLFileExtension.TYPE_IMAGE)) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + name;
        } else if (type.equals(XLFileExtension.TYPE_VIDEO)) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + name;
        } else {
            return Environment.getExternalStorageDirectory() + File.separator + name;
        }
    }


    public static long getDiskAvailableSize() {
        long size = 0;
        // With no mounted external storage the size is reported as 0.
        if (!existsSdcard()) {
            size = 0;
        } else {

            File path = Environment.getExternalStorageDirectory();

            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both operands are long here, so the product cannot overflow int.
            size = blockSize * availableBlocks;
        }
        return size;

    }

    public static final String getFileFullNameByPath(final String pFilePath) {
        if (pFilePath == null) {
            return null;
        }
        // Keeps what follows the last separator. For example, "/a/b/c.txt" gives "c.txt", and a
        // path with no separator is returned whole.
        int startIndex = pFilePath.lastIndexOf(File.separator);
        if (startIndex == -1) {
            startIndex = 0;
        } else {
            ++startIndex;
        }
        return pFilePath.substring(startIndex);
    }

    public static final String getFileFullNameByUrl(final String url) {
        if (url != null) {
            int endIndex = url.lastIndexOf("?");
            int startIndex = url.lastIndexOf("/", endIndex == -1 ? url.length() : endIndex);
            if (startIndex == -1) {
                startIndex = 0;
            } else {
                ++startIndex;
            }
            if (endIndex == -1) {
                endIndex = url.length();
            }
            return url.substring(startIndex, endIndex);
        }
        return null;
    }

    /**
     * Adds up file lengths recursively. A missing path gives 0, and a directory whose listing
     * fails counts as 0.
     */
    public static long getFileOrDirSize(File file) {
        long resultBytes = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] childs = file.listFiles();
                if (childs != null) {
                    for (File child : childs) {
                        resultBytes += getFileOrDirSize(child);
                    }
                }
            } else {
                resultBytes = file.length();
            }
        }
        return resultBytes;
    }

    public static final String getFileTypeByPath(final String pFilePath) {
        if (pFilePath == null) {
            return null;
        }
        // For example, "a.tar.gz" gives "gz". No dot gives null.
        final int startIndex = pFilePath.lastIndexOf(".");
        if (startIndex == -1) {
            return null;
        }
        final int endIndex = pFilePath.length();
        return pFilePath.substring(startIndex + 1, endIndex);
    }

    public static final String getFileTypeByUrl(final String url) {
        if (url != null) {
            int endIndex = url.lastIndexOf("?");
            final int startIndex = url.lastIndexOf(".", endIndex == -1 ? url.length() : endIndex);
            if (startIndex == -1) {
                return null;
            }
            if (endIndex == -1) {
                endIndex = url.length();
            }
            return url.substring(startIndex + 1, endIndex);
        }
        return null;
    }

    /**
     * Walks upward from path and puts each ancestor at the front, giving outermost first. It stops
     * when the next parent's path equals rootPath. For example, root "/r" and path "/r/a/b" give
     * [/r/a], which leaves out both root and path. If rootPath is never met, the walk goes up to
     * the filesystem root.
     */
    public static List<File> getFolderHistoryList(String rootPath, File path) {
        List<File> folderHistory = new ArrayList<File>(8);
        File parentFile = null;
        while (path.getParentFile() != null) {
            if (!TextUtils.equals(rootPath, path.getParentFile().getPath())) {
                parentFile = path.getParentFile();
                path = parentFile;
                folderHistory.add(0, path);
            } else {
                break;
            }

        }
        return folderHistory;
    }

    public static String getLocalStorageRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isDiskAvailable() {
        // 10 MiB, that is 10485760 bytes. Free space must be strictly greater.
        final long CLEAR_CACHE_APP_PREPARE = 10 * 1024 * 1024;
        return CLEAR_CACHE_APP_PREPARE < FileUtil.getDiskAvailableSize() ? true : false;
    }


    public static boolean isSpaceAvailable(String strPath, long iSpaceOccupation) {
        // True only when free space is strictly more than the requested amount.
        return getAvailableSpace(strPath) - iSpaceOccupation > 0;
    }

    /**
     * Deletes every entry under pFile depth-first and keeps pFile itself. An empty directory
     * returns true. A plain file or unreadable path returns false because listFiles gives null.
     */
    public static boolean recurDelete(File pFile) {
        boolean flag = true;
        File[] files = pFile.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f != null && f.exists()) {
                if (f.isDirectory()) {
                    recurDelete(f);
                }
                // Each child overwrites flag, so the return value reflects the last existing child
                // processed.
                flag = f.delete();
            }
        }

        return flag;
    }


}
