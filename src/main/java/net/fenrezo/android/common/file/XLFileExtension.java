package net.fenrezo.android.common.file;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Maps file names, paths and URLs to extensions and to the server's file-type codes, the same
 * codes XLFileHelper turns into icons.
 */
public class XLFileExtension {
    public static final String TYPE_PPT = "2";
    public static final String TYPE_WORD = "3";
    public static final String TYPE_VIDEO = "4";
    public static final String TYPE_AUDIO = "5";
    public static final String TYPE_IMAGE = "6";
    public static final String TYPE_EXCEL = "7";
    public static final String TYPE_APK = "3301";
    public static final String TYPE_PDF = "3302";
    public static final String TYPE_TXT = "3303";
    public static final String TYPE_FLASH = "3304";
    public static final String TYPE_RAR = "3305";
    /**
     * 其他文件
     */
    public static final String TYPE_OTHER = "3306";

    private static final HashMap<String, String> EXTENSION_TYPES = new HashMap<>();

    static {
        put(TYPE_PPT, "ppt", "pptx", "pps", "ppsx");
        put(TYPE_WORD, "doc", "docx", "wps", "rtf");
        put(TYPE_VIDEO, "mp4", "3gp", "avi", "mov", "mkv", "flv", "wmv", "mpg", "mpeg", "rmvb", "rm", "m4v");
        put(TYPE_AUDIO, "mp3", "wav", "wma", "amr", "aac", "m4a", "ogg", "flac");
        put(TYPE_IMAGE, "jpg", "jpeg", "png", "bmp", "gif", "webp");
        put(TYPE_EXCEL, "xls", "xlsx", "csv");
        put(TYPE_APK, "apk");
        put(TYPE_PDF, "pdf");
        put(TYPE_TXT, "txt");
        put(TYPE_FLASH, "swf", "fla");
        put(TYPE_RAR, "rar", "zip", "7z");
    }

    private static void put(String type, String... extensions) {
        for (String extension : extensions) {
            EXTENSION_TYPES.put(extension, type);
        }
    }

    /**
     * Lower-case extension without the dot, e.g. "http://a/b/c.JPG?x=1" gives "jpg"; "" when the
     * name has none.
     */
    public static String getFileExtension(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        String name = pathOrUrl;
        int queryIndex = name.indexOf('?');
        if (queryIndex >= 0) {
            name = name.substring(0, queryIndex);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex < 0 || dotIndex == name.length() - 1) {
            return "";
        }
        return name.substring(dotIndex + 1).toLowerCase(Locale.getDefault());
    }

    /**
     * The type code of a path, URL, file name or bare extension. A value that already is a type
     * code is returned as it is; anything unknown gives TYPE_OTHER.
     */
    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return TYPE_OTHER;
        }
        if (isTypeCode(path)) {
            return path;
        }
        String extension = getFileExtension(path);
        if (TextUtils.isEmpty(extension)) {
            extension = path.toLowerCase(Locale.getDefault());
        }
        String type = EXTENSION_TYPES.get(extension);
        return type == null ? TYPE_OTHER : type;
    }

    /**
     * Prefers the declared type code; falls back to the path when it is empty, unknown or
     * TYPE_OTHER.
     */
    public static String getFileType(String declaredType, String path) {
        return isTypeCode(declaredType) && !TYPE_OTHER.equals(declaredType) ? declaredType : getFileType(path);
    }

    public static boolean isImage(String path) {
        return TYPE_IMAGE.equals(getFileType(path));
    }

    public static boolean isImage(String declaredType, String url) {
        return TYPE_IMAGE.equals(getFileType(declaredType, url));
    }

    private static boolean isTypeCode(String value) {
        return !TextUtils.isEmpty(value) && (EXTENSION_TYPES.containsValue(value) || TYPE_OTHER.equals(value));
    }
}
