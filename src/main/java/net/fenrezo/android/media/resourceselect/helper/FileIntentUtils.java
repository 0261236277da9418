/*
 * Opens or previews a file given a local path, a remote URL or both. showFile classifies the path
 * (or the URL when the path is empty) and sends images, video and audio to the module's preview
 * activities. Documents, archives, APKs and text go through openFile, and anything left goes to
 * DoAction.openFileBySys. openFile hands a missing or empty local file to DownloadActivity, and
 * otherwise starts a viewer intent for a type code. The list and M_Resource overloads reduce to
 * the URL/path overload, except that an image in a list opens a gallery.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ArrayRes;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.AudioPreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;

public class FileIntentUtils {

    /**
     * Returns true when str ends with any entry of the string array resId, using a plain
     * case-sensitive suffix test. For example, with an entry "zip", "a.zip" matches and "a.ZIP"
     * does not. The array is loaded before the empty checks, so context and resId must be valid
     * even when str is empty. An empty str or an empty array gives false.
     */
    public static boolean checkExtension(Context context, String str, @ArrayRes int resId) {
        String[] endingWholes = context.getResources().getStringArray(resId);
        if (TextUtils.isEmpty(str) || CommonUtil.isEmpty(endingWholes)) {
            return false;
        }
        for (String ending : endingWholes) {
            if (str.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The local file is path when path is non-empty, otherwise url read as a file path. If that
     * file is missing or has zero length, the call only starts a download through DownloadActivity
     * when url is non-null, passing the type as a string, and then returns.
     */
    public static void openFile(Context context, String url, String path, int type) {
        File file = null;
        if (TextUtils.isEmpty(path)) {
            file = new File(url);
        } else {
            file = new File(path);
        }
        // not available locally: download it first
        if (!file.exists() || file.length() <= 0) {
            if (url != null) {
                DownloadActivity.show(context, url, path, XLFileExtension.getFileExtension(url), String.valueOf(type), true);
            }
            return;
        }
        Intent intent = null;
        // Only these codes build an intent, each through the IntentUtil builder named in its
        // branch. Any other code, such as 4 or 6, leaves intent null and the method does nothing.
        switch (type) {
            case 3301:
                intent = IntentUtil.getApkFileIntent(file);
                break;
            case 3302:
                intent = IntentUtil.getPdfFileIntent(file);
                break;
            case 3:
                intent = IntentUtil.getWordFileIntent(file);
                break;
            case 3303:
                intent = IntentUtil.getTextFileIntent(file);
                break;
            case 2:
                intent = IntentUtil.getPPTFileIntent(file);
                break;
            case 7:
                intent = IntentUtil.getExcelFileIntent(file);
                break;
            case 3305:
                intent = IntentUtil.getRarFileIntent(file);
                break;
        }
        if (intent != null) {
            // A device with no app for the intent throws ActivityNotFoundException, which is
            // caught and turned into a short toast.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtil.shortShow(context, "未找到可以打开该文件类型的应用");
            }
        }
    }

    /**
     * The first matching check returns, in this order: types 6, 4, 5, 3, 2, 7 and 3302, then the
     * RAR, APK and text extension lists, then the system opener. Each openFile call forwards the
     * same url and path, so a missing local file can still be downloaded.
     */
    public static void showFile(Context context, String url, String path, View shareView) {
        String resource = TextUtils.isEmpty(path) ? url : path;
        int type = ConvertUtil.toIntForServer(XLFileExtension.getFileType(resource));
        //图片
        boolean isPhoto = type == 6;
        if (isPhoto) {
            String imageUrl = TextUtils.isEmpty(path) ? url : path;
            // context must be an Activity here, or the cast throws ClassCastException.
            XLImagePreviewActivity.start((Activity) context, shareView, imageUrl, null);
            return;
        }
        //视频
        boolean isVideo = type == 4;
        if (isVideo) {
            XLVideoActivity.configPlayer(context)
                    .play(resource);
            return;
        }
        //音频
        boolean isAudio = type == 5;
        if (isAudio) {
            AudioPreviewActivity.show(context, url, path);
            return;
        }
        //word
        boolean isWord = type == 3;
        if (isWord) {
            FileIntentUtils.openFile(context, url, path, 3);
            return;
        }
        //PPT
        boolean isPPT = type == 2;
        if (isPPT) {
            FileIntentUtils.openFile(context, url, path, 2);
            return;
        }
        //Excel
        boolean isExcel = type == 7;
        if (isExcel) {
            FileIntentUtils.openFile(context, url, path, 7);
            return;
        }
        //pdf
        boolean isPdf = type == 3302;
        if (isPdf) {
            FileIntentUtils.openFile(context, url, path, 3302);
            return;
        }
        //其他
        String fileEnding = XLFileExtension.getFileExtension(resource);
        //rar
        boolean isRar = checkExtension(context, fileEnding, R.array.fileEndingRar);
        if (isRar) {
            FileIntentUtils.openFile(context, url, path, 3305);
            return;
        }
        //apk
        boolean isApk = checkExtension(context, fileEnding, R.array.fileEndingAPK);
        if (isApk) {
            FileIntentUtils.openFile(context, url, path, 3301);
            return;
        }
        //文本文件
        boolean isText = checkExtension(context, fileEnding, R.array.fileEndingText)
                || checkExtension(context, fileEnding, R.array.fileEndingWebText);
        if (isText) {
            FileIntentUtils.openFile(context, url, path, 3303);
            return;
        }
        //用其他应用打开
        DoAction.openFileBySys(context, url, path);

    }

    /**
     * Previews the entry at position, which must be a valid index. For type 6, the gallery gets
     * every URL and small URL from ResourceSelectUtils and starts at this entry's URL; if indexOf
     * returns -1, it starts at 0. Other types use getAvailablePathOrUrl only to classify, then
     * pass through the single-resource overload.
     */
    public static void showFile(Context context, List<M_Resource> resourceList, int position, View shareView) {
        M_Resource resource = resourceList.get(position);
        String url = resource.getAvailablePathOrUrl();
        String fileType = resource.getFiletype();
        int type = ConvertUtil.toIntForServer(XLFileExtension.getFileType(fileType, url));
        switch (type) {
            case 6: {
                List<String> imageUrlList = ResourceSelectUtils.getResUrlList(resourceList);
                int index = imageUrlList.indexOf(url);
                index = index < 0 ? 0 : index;
                List<String> smallImageUrlList = ResourceSelectUtils.getResSmallUrlList(resourceList);
                XLImagePreviewActivity.start((Activity) context, shareView, imageUrlList, smallImageUrlList, index);
                break;
            }
            default:
                showFile(context, resource, shareView);
                break;
        }
    }

    /**
     * A null resource is ignored; otherwise its URL and local path go to the URL/path overload.
     */
    public static void showFile(Context context, M_Resource resource, View shareView) {
        if (resource != null) {
            showFile(context, resource.getUrl(), resource.getPath(), shareView);
        }
    }
}
