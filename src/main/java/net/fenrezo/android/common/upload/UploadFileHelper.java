/*
 * Checks a path's extension against fixed lists of image, audio, video and document extensions,
 * and sums the byte size of a resource list for upload progress or limits.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * 用于文件扩展名问题处理
 */
public class UploadFileHelper {
    /**
     * 验证图片扩展名数组
     */
    public static String[] IMAGE_VALIDATE_EXTENSION = {"jpg", "png", "jpeg", "bmp"};
    /**
     * 验证音频扩展名数组
     */
    public static String[] AUDIO_VALIDATE_EXTENSION = {"mp3", "wav", "wma"};
    /**
     * 验证视频扩展名数组
     */
    public static String[] VIDEO_VALIDATE_EXTENSION = {"flv", "avi", "mpg", "mp4", "wmv", "3gp", "mov", "mpeg", "rmvb", "swf", "mkv", "rm"};
    /**
     * 验证文档扩展名数组
     */
    public static String[] DOC_VALIDATE_EXTENSION = {"doc", "docx", "xls", "xlsx", "pdf", "txt", "wps", "ppt", "pptx"};


    /**
     * Each public check passes a type code into checkFileValidate; codes 4, 5 and 6 select video,
     * audio and image, and any other code, 3306 included, selects the document list.
     */
    public static boolean checkImageValidate(String path) {
        return checkFileValidate(6, path);
    }

    public static boolean checkDocValidate(String path) {
        return checkFileValidate(3306, path);
    }

    public static boolean checkAudioValidate(String path) {
        return checkFileValidate(5, path);
    }

    public static boolean checkVideoValidate(String path) {
        return checkFileValidate(4, path);
    }

    /**
     * Returns false for an empty path or for a path whose extension comes back empty; otherwise
     * the result is whether the extension appears in the chosen array.
     */
    private static boolean checkFileValidate(int type, String path) {
        if (!TextUtils.isEmpty(path)) {
            String filterExtension = XLFileExtension.getFileExtension(path);
            if (!TextUtils.isEmpty(filterExtension)) {
                String[] validateArray;
                switch (type) {
                    case 4:
                        validateArray = VIDEO_VALIDATE_EXTENSION;
                        break;
                    case 5:
                        validateArray = AUDIO_VALIDATE_EXTENSION;
                        break;
                    case 6:
                        validateArray = IMAGE_VALIDATE_EXTENSION;
                        break;
                    default:
                        validateArray = DOC_VALIDATE_EXTENSION;
                        break;
                }

                return CommonUtil.containStr(validateArray, filterExtension);
            }
        }
        return false;
    }

    /**
     * Each resource contributes one size, taken from the first source that applies: its local
     * thumbnail size, then its filesize string, then the length of the file at its
     * thumbnail-or-source path. For example, a thumbnail size of 120 plus a filesize of "300"
     * gives a total of 420. Null resources and missing files add nothing, and an empty or null
     * list gives 0.
     */
    public static long getTotalSize(List<M_Resource> concernList) {
        if (CommonUtil.isEmpty(concernList)) {
            return 0;
        }

        M_Resource resource;
        String path;
        File file;
        long totalSize = 0;
        for (int i = 0; i < concernList.size(); i++) {
            resource = concernList.get(i);
            if (resource == null) {
                continue;
            }

            //如果有本地图片有压缩图，但本地图片可能已被删除，这时用压缩图的大小
            if (resource.getLocalThumbFileSize() > 0) {
                totalSize += resource.getLocalThumbFileSize();
                continue;
            }

            if (!TextUtils.isEmpty(resource.getFilesize())) {
                totalSize += ConvertUtil.toLong(resource.getFilesize());
                continue;
            }

            path = resource.getLocalThumbOrSource();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            file = new File(path);
            if (file.exists()) {
                totalSize += file.length();
            }
        }

        return totalSize;
    }
}
