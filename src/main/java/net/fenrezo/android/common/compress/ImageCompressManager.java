/*
 * Keeps one shared instance that feeds image paths into a compress queue running at most two jobs
 * at once, and maps each source image to its thumbnail path in the thumbnail cache directory.
 * cancelCompress only drops a path still waiting, not one already taken to run.
 */
package net.fenrezo.android.common.compress;

import java.io.File;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.tools.FileUtil;

public class ImageCompressManager {
    private static ImageCompressManager ourInstance = new ImageCompressManager();
    private ImageCompressTaskQueue mQueue;

    public static ImageCompressManager getInstance() {
        return ourInstance;
    }

    private ImageCompressManager() {
        mQueue = new ImageCompressTaskQueue();
    }

    public void compressImage(String url) {
        mQueue.addTaskAndExec(url);
    }

    public void cancelCompress(String url) {
        mQueue.removeTask(url);
    }

    public static void clearCompressCache() {
        File file = new File(CacheFileUtils.getImageThumbPath());
        FileUtil.cleanDir(file);
    }

    /**
     * Only the file name is kept: /sdcard/a/photo.jpg becomes <thumb dir>/photo_thumb.jpg, while a
     * name with no dot or only a leading dot, such as .nomedia (dotIndex 0), gets _thumb added at
     * the end.
     */
    public static String getThumbUrl(String url) {
        File file = new File(url);
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        String thumbName;
        if (dotIndex > 0) {
            String preffix = name.substring(0, dotIndex);
            String sufix = name.substring(dotIndex);
            thumbName = String.format("%s/%s_thumb%s", CacheFileUtils.getImageThumbPath(), preffix, sufix);
        } else {
            thumbName = String.format("%s/%s_thumb", CacheFileUtils.getImageThumbPath(), name);
        }
        return thumbName;
    }
}
