package net.fenrezo.android.common.compress.info;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.file.SelfManageFileHelper;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * Decides whether a video is compressed before upload and where the compressed copy goes.
 */
public class VideoUtils {
    /**
     * 压缩后的视频码率
     */
    public static final int TARGET_BIT_RATE = 1500 * 1000;
    /**
     * 压缩后视频长边的最大像素
     */
    public static final int TARGET_MAX_SIDE = 960;

    /**
     * Containers that MediaExtractor reads and MediaMuxer rewrites as mp4.
     */
    private static final String[] SUPPORT_EXTENSION = {"mp4", "3gp", "mov", "m4v"};

    public static boolean isVideoSupportCompress(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        String extension = XLFileExtension.getFileExtension(path);
        return extension != null && CommonUtil.containStr(SUPPORT_EXTENSION, extension.toLowerCase());
    }

    /**
     * True when the video's bit rate or size is above the target. A video whose metadata can't be
     * read is sent as it is.
     */
    public static boolean needCompress(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long bitRate = ConvertUtil.toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            long width = ConvertUtil.toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long height = ConvertUtil.toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return bitRate > TARGET_BIT_RATE * 3 / 2 || Math.max(width, height) > TARGET_MAX_SIDE;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The compressed copy lives in the self-managed video directory, named by the source path's
     * MD5, e.g. "<videoDir>/<md5>.mp4".
     */
    public static String getVideoCompressOutPath(String srcPath) {
        return String.format("%s/%s.mp4", SelfManageFileHelper.getVideoDir(), MD5Util.md5(srcPath));
    }

    /**
     * CompressProcess writes to a temporary file and renames it only when done, so an existing,
     * non-empty output not older than the source is complete.
     */
    public static boolean isCompressedVideoComplete(String srcPath, String outPath) {
        File src = new File(srcPath);
        File out = new File(outPath);
        return src.exists() && out.exists() && out.length() > 0 && out.lastModified() >= src.lastModified();
    }
}
