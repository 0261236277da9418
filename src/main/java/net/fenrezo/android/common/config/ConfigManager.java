/*
 * Holds app-wide configuration constants: cache directory names, a file extension, and server host
 * prefixes with URLs built from them. It also holds two pieces of static state. getAppType reads
 * the app type from SettingUtil on first use and caches it, and initConfig copies the version name
 * into DeviceUtil's static field.
 */
package net.fenrezo.android.common.config;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DeviceUtil;

/**
 * @类名：ConfigManager
 * @描述：配置管理类
 */

public class ConfigManager {

    // 目录名
    public static final String CACHE_JSON_FILES = "caches/files";
    public static final String CACHE_IMAGE_FILES = "caches/images";
    public static final String CACHE_TEMP_VOICES = "caches/voices";
    public static final String CACHE_TEMP_VIDEOS = "videos/uploads";
    public static final String CACHE_SAVE_VIDEOS = "videos/downloads";
    public static final String CACHE_UPLOAD_PHOTOS = "caches/photos";
    public static final String CACHE_SAVE_PHOTOS = "photos";
    public static final String CACHE_DOWNLOADS = "downloads";
    public static final String CACHE_CONFIG_FILES = "config";
    public static final String APP_LOG_FILE = "logs";
    public static final String FILE_EXT = ".ixl";
    //前缀
    public static final String DEFAULT_HOST = "http://openapi.edu-cloud.example/openapi/";
    public static final String UPLOAD_HOST = "http://ul.edu-cloud.example/";
    public static final String AVATAR_HOST = "http://avatar.edu-cloud.example/";

    public static final String DECRYPT_KEY = "DECRYPT_KEY_PLACEHOLDER";
    public static final String HOTNEWS_URL = "http://www.edu-cloud.example/headlines/s/h5";

    /**
     * Concatenated from AVATAR_HOST when the class initialises, so it always follows that
     * constant.
     */
    public static final String DEFAULT_APP_ICON_URL = AVATAR_HOST + "images/96x96_99999999999999999999999999999999.jpg";

    public static final String META_DATA_INVITE_ID = "UMENG_CHANNEL";    //邀请码meta名称

    private static String appType;

    public static String getAppType() {
        // A null from SettingUtil is not cached, so the next call asks again. Nothing synchronises
        // this, so concurrent first calls may each read the setting.
        if (appType != null) {
            return appType;
        }
        appType = SettingUtil.getAppType();
        return appType;
    }

    /**
     * Escaped as a regular expression, so String.split with it splits on the literal text
     * [xlsplit].
     */
    public static final String XL_PUSH_SPLIT_STR = "\\[xlsplit\\]";   //消息分隔符字符串

    public static void initConfig(String versionName) {
        DeviceUtil.versionName = versionName;
    }
}
