/*
 * Maps file-type strings from XLFileExtension to drawable resource ids for four icon styles
 * (standard, big, colored and comment), and empties the video cache folder. Each icon getter is a
 * single switch on the type string that ends in a fallback "other" icon, so unknown types still
 * get an icon. The getters share no state and can be called in any order.
 */
package net.fenrezo.android.common.file;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.FileUtil;

public class XLFileHelper {

    /**
     * 清理文件
     * */
    public static void cleanCacheFile() {
        // Only the folder returned by getVideoDir is passed, so the cleanup covers the video
        // folder and no other directory.
        FileUtil.cleanDir(SelfManageFileHelper.getVideoDir());
    }

    /**
     * Android 获取文件图标
     */
    public static int getIcons(String type) {

        int icon;
        // A switch on a String throws NullPointerException when type is null, so callers must pass
        // a non-null type; an empty or unknown string simply reaches the default branch.
        switch (type) {
            case XLFileExtension.TYPE_PPT:
                icon = R.mipmap.ic_filetype_ppt;
                break;
            case XLFileExtension.TYPE_WORD:
                icon = R.mipmap.ic_filetype_word;
                break;
            case XLFileExtension.TYPE_VIDEO:
                icon = R.mipmap.ic_filetype_video;
                break;
            case XLFileExtension.TYPE_AUDIO:
                icon = R.mipmap.ic_filetype_audio;
                break;
            case XLFileExtension.TYPE_IMAGE:
                icon = R.mipmap.ic_filetype_image;
                break;
            case XLFileExtension.TYPE_EXCEL:
                icon = R.mipmap.ic_filetype_excel;
                break;
            case XLFileExtension.TYPE_PDF:
                icon = R.mipmap.ic_filetype_pdf;
                break;
            case XLFileExtension.TYPE_TXT:
                icon = R.mipmap.ic_filetype_txt;
                break;
            case XLFileExtension.TYPE_RAR:
                icon = R.mipmap.ic_filetype_rar;
                break;
            case XLFileExtension.TYPE_FLASH:
                icon = R.mipmap.ic_filetype_flash;
                break;
            // Any type not listed above, for example an unrecognized extension category, gets the
            // generic "other" icon instead of failing.
            default:
                icon = R.mipmap.ic_filetype_other;

        }
        return icon;
    }

    /**
     * Uses the same ten type cases as getIcons but returns the large variants, with its own large
     * "other" fallback.
     */
    public static int getBigFileIcons(String type) {
        int icon;
        switch (type) {
            case XLFileExtension.TYPE_PPT:
                icon = R.mipmap.ic_filetype_big_ppt;
                break;
            case XLFileExtension.TYPE_WORD:
                icon = R.mipmap.ic_filetype_big_word;
                break;
            case XLFileExtension.TYPE_VIDEO:
                icon = R.mipmap.ic_filetype_big_video;
                break;
            case XLFileExtension.TYPE_AUDIO:
                icon = R.mipmap.ic_filetype_big_audio;
                break;
            case XLFileExtension.TYPE_IMAGE:
                icon = R.mipmap.ic_filetype_big_image;
                break;
            case XLFileExtension.TYPE_EXCEL:
                icon = R.mipmap.ic_filetype_big_excel;
                break;
            case XLFileExtension.TYPE_PDF:
                icon = R.mipmap.ic_filetype_big_pdf;
                break;
            case XLFileExtension.TYPE_TXT:
                icon = R.mipmap.ic_filetype_big_txt;
                break;
            case XLFileExtension.TYPE_RAR:
                icon = R.mipmap.ic_filetype_big_rar;
                break;
            case XLFileExtension.TYPE_FLASH:
                icon = R.mipmap.ic_filetype_big_flash;
                break;
            default:
                icon = R.mipmap.ic_filetype_big_other;
                break;
        }
        return icon;
    }


    //颜色图标
    public static int getRYIcons(String type) {
        int icon;
        // Only eight types are matched here, so RAR and FLASH fall through to the colored "other"
        // icon rather than getting their own.
        switch (type) {
            case XLFileExtension.TYPE_PPT:
                icon = R.mipmap.ic_filetype_ppt_ry;
                break;
            case XLFileExtension.TYPE_WORD:
                icon = R.mipmap.ic_filetype_word_ry;
                break;
            case XLFileExtension.TYPE_VIDEO:
                icon = R.mipmap.ic_filetype_video_ry;
                break;
            case XLFileExtension.TYPE_AUDIO:
                icon = R.mipmap.ic_filetype_audio_ry;
                break;
            case XLFileExtension.TYPE_IMAGE:
                icon = R.mipmap.ic_filetype_image_ry;
                break;
            case XLFileExtension.TYPE_EXCEL:
                icon = R.mipmap.ic_filetype_excel_ry;
                break;
            case XLFileExtension.TYPE_PDF:
                icon = R.mipmap.ic_filetype_pdf_ry;
                break;
            case XLFileExtension.TYPE_TXT:
                // TXT returns the same resource id that getIcons returns for TXT.
                icon = R.mipmap.ic_filetype_txt;
                break;
            default:
                icon = R.mipmap.ic_filetype_other_ry;
        }
        return icon;
    }

    /**
     * Android 获取文件图标
     */
    public static int getCommentIcons(String type) {
        int icon;

        // Only video and image have comment-specific icons; every other type, audio included, gets
        // the plain "other" icon that getIcons also uses.
        switch (type) {
            case XLFileExtension.TYPE_VIDEO:
                icon = R.mipmap.ic_filetype_comment_video;
                break;
            case XLFileExtension.TYPE_IMAGE:
                icon = R.mipmap.ic_filetype_comment_image;
                break;
            default:
                icon = R.mipmap.ic_filetype_other;

        }
        return icon;
    }
}
