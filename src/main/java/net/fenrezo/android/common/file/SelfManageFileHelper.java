package net.fenrezo.android.common.file;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.tools.FileUtil;

/**
 * Directories whose files the app makes and removes itself.
 */
public class SelfManageFileHelper {

    /**
     * 上传前压缩的视频，启动时清理
     */
    public static String getVideoDir() {
        return FileUtil.getCacheDir(ConfigManager.CACHE_TEMP_VIDEOS);
    }
}
