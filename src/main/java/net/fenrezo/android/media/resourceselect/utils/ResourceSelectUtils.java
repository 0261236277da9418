/*
 * Helpers that move selected media between the shared M_Resource model and the picker's
 * ResourceItem model, count images and videos, and build URL lists for display.
 * processResourceSelect reads the picker's result Intent and yields M_Resource lists, optionally
 * prefixed with already uploaded resources. showUploadAlert gates an upload behind a
 * mobile-network warning popup. That popup reads and clears the process-wide flag
 * SettingUtil.SETTING_ALERT_UPLOAD, so once the user confirms, later calls go straight to the
 * upload callback.
 */
package net.fenrezo.android.media.resourceselect.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.model.ResourceItem;

import rx.functions.Action1;
import rx.Observable;

public class ResourceSelectUtils {

    /**
     * Counts entries whose file type FileTypes.isFileImage accepts; a null list yields 0.
     */
    public static int getImageCount(List<M_Resource> availableResources) {
        int imageCount = 0;
        if (availableResources != null) {
            for (M_Resource item : availableResources) {
                imageCount += FileTypes.isFileImage(item.getFiletype()) ? 1 : 0;
            }
        }
        return imageCount;
    }

    /**
     * Counts entries whose file type FileTypes.isFileVideo accepts; a null list yields 0.
     */
    public static int getVideoCount(List<M_Resource> availableResources) {
        int videoCount = 0;
        if (availableResources != null) {
            for (M_Resource item : availableResources) {
                videoCount += FileTypes.isFileVideo(item.getFiletype()) ? 1 : 0;
            }
        }
        return videoCount;
    }

    //获取图片集合
    public static List<String> getResUrlList(List<M_Resource> list) {
        // Returns null for a null list; otherwise it keeps only image entries and maps each
        // through getAvailablePath, so the local path is preferred over the url.
        List<String> urlList = null;
        if (list != null) {
            int count = list.size();
            urlList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                M_Resource item = list.get(i);
                if (XLFileExtension.isImage(item.getFiletype(), item.getUrl())) {
                    urlList.add(getAvailablePath(item));
                }
            }
        }
        return urlList;
    }

    /**
     * Returns null for a null list; the image test uses the thumbnail url, and each kept entry
     * falls back to its local path when it has no thumbnail.
     */
    public static List<String> getResSmallUrlList(List<M_Resource> list) {

        List<String> urlList = null;
        if (list != null) {
            int count = list.size();
            urlList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                M_Resource item = list.get(i);
                if (XLFileExtension.isImage(item.getFiletype(), item.getSmallurl())) {
                    if (TextUtils.isEmpty(item.getSmallurl())) {
                        urlList.add(item.getPath());
                    } else {
                        urlList.add(item.getSmallurl());
                    }
                }
            }
        }

        return urlList;
    }

    /**
     * Called when the upload may proceed, either at once or after the user confirms the popup.
     */
    public interface UploadConfirm {
        void goOnUpload();
    }

    /**
     * Skips the popup and calls goOnUpload right away unless three things hold: the alert setting
     * is on, the connection is mobile, and the selection has a video not yet on disk. Choosing
     * cancel in the popup never calls goOnUpload.
     */
    public static void showUploadAlert(Context context, View animDecorView, List<ResourceItem> mSelectImageList
            , String content, final UploadConfirm uploadConfirm) {
        if (!SettingUtil.SETTING_ALERT_UPLOAD || !NetworkUtil.isMobileConnected(context)
                || !hasVideo(mSelectImageList)) {
            //不提示
            if (uploadConfirm != null) {
                uploadConfirm.goOnUpload();
            }
            return;
        }

        XLAlertPopup alertPopup = new XLAlertPopup.Builder(context, animDecorView)
                .setTitle("\u60a8\u6b63\u5728\u4f7f\u7528\u79fb\u52a8\u7f51\u7edc")
                .setContent(content)
                .setNegativeText("\u53d6\u6d88")
                .setPositiveText("\u7ee7\u7eed\u4e0a\u4f20")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean confirm) {
                        if (confirm) {
                            // Clearing the shared flag makes every later call in this process
                            // bypass the popup.
                            SettingUtil.SETTING_ALERT_UPLOAD = false;
                            if (uploadConfirm != null) {
                                uploadConfirm.goOnUpload();
                            }
                        }
                    }
                }).build();

        alertPopup.show();
    }


    /**
     * Only a video item with an empty diskId counts, so videos already on disk never trigger the
     * mobile-network warning.
     */
    private static boolean hasVideo(List<ResourceItem> list) {
        if (!CommonUtil.isEmpty(list)) {
            for (ResourceItem item : list) {
                if (FileTypes.isFileVideo(XLFileExtension.getFileType(item.sourcePath))
                        && TextUtils.isEmpty(item.diskId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always returns a list, possibly empty. Both imageId and diskId are taken from the resource's
     * disk id.
     */
    public static ArrayList<ResourceItem> mResToResItem(List<M_Resource> data) {
        ArrayList<ResourceItem> result = new ArrayList<>();
        if (data != null) {
            for (M_Resource resource : data) {
                // 优先使用本地路径，其次是网络地址和缩略图地址
                String path = CommonUtil.getAvailableStr(resource.getPath(),
                        CommonUtil.getAvailableStr(resource.getUrl(), resource.getSmallurl()));
                ResourceItem item = new ResourceItem();
                item.imageId = resource.getDiskId();
                item.sourcePath = path;
                item.fileName = resource.getFilename();
                item.diskId = resource.getDiskId();
                item.filekey = resource.getFilekey();
                item.filesize = resource.getFilesize();
                item.smallUrl = resource.getSmallurl();
                // Maps onto the codes documented on ResourceItem.fileType: a type equal to
                // TYPE_VIDEO gives 2, and any type that is neither image nor video gives 3.
                item.fileType = XLFileExtension.TYPE_IMAGE.equals(resource.getFiletype()) ? 1
                        : XLFileExtension.TYPE_VIDEO.equals(resource.getFiletype()) ? 2 : 3;
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A null list maps to null; each element goes through the single-item overload, so null items
     * become null entries.
     */
    public static ArrayList<M_Resource> resItemToMRes(ArrayList<ResourceItem> data) {
        ArrayList<M_Resource> result = null;
        if (data != null) {
            result = new ArrayList<>(data.size());
            for (ResourceItem item : data) {
                result.add(resItemToMRes(item));
            }
        }
        return result;
    }

    /**
     * An item with a diskId is treated as a cloud file, and its sourcePath becomes the cloud url,
     * with the size copied only when non-empty. Without a diskId, sourcePath is wrapped as a local
     * File. The file type is re-derived from sourcePath, not from the fileType field.
     */
    public static M_Resource resItemToMRes(ResourceItem item) {
        M_Resource result = null;
        if (item != null) {
            result = new M_Resource();
            result.setMediaId(ConvertUtil.toIntForServer(item.imageId));
            if (!TextUtils.isEmpty(item.diskId)) {
                result.setDiskId(item.diskId);
                result.setCloudUrl(item.sourcePath);
                result.setFilename(item.fileName);
                if (!TextUtils.isEmpty(item.filesize)) {
                    result.setFilesize(item.filesize);
                }
            } else {
                result.setPath(new File(item.sourcePath));
            }
            result.setFilekey(item.filekey);
            result.setSmallurl(item.smallUrl);
            result.setFiletype(XLFileExtension.getFileType(item.sourcePath));
        }
        return result;
    }

    /**
     * Passes a null fileType, so M_Resource entries keep their own types.
     */
    public static ArrayList<M_Resource> processResourceSelect(Intent data) {
        return processResourceSelect(data, null);
    }

    /**
     * A null Intent gives null and a missing or empty extra gives an empty list. Only element 0 is
     * checked: if it is an M_Resource, the whole list is returned as is. Otherwise every element
     * is read as a path String.
     */
    public static ArrayList<M_Resource> processResourceSelect(Intent data, final String fileType) {
        ArrayList<M_Resource> resourceList = null;
        if (data != null) {
            ArrayList dataList = (ArrayList) data.getSerializableExtra("PARAM_SELECTED_LIST");
            if (CommonUtil.isEmpty(dataList)) {
                resourceList = new ArrayList<>(0);
            } else if (dataList.get(0) instanceof M_Resource) {
                resourceList = dataList;
                if (!TextUtils.isEmpty(fileType)) {
                    // With no scheduler, this subscription runs on the calling thread, so every
                    // item carries the new type before the method returns.
                    Observable.from(resourceList).subscribe(new Action1() {
                        @Override
                        public void call(Object m_resource) {
                            M_Resource item = (M_Resource) m_resource;
                            item.setFiletype(fileType);
                        }
                    });
                }
            } else {
                resourceList = new ArrayList<>();
                for (String path : (ArrayList<String>) dataList) {
                    M_Resource item = new M_Resource();
                    item.setPath(new File(path));
                    // Each path gets a fresh M_Resource whose type comes from the supplied
                    // fileType and the path.
                    item.setFiletype(XLFileExtension.getFileType(fileType, path));
                    resourceList.add(item);
                }
            }
        }
        return resourceList;
    }

    /**
     * When dataList is non-empty, the uploaded resources it yields come first, followed by the new
     * selection. When dataList is empty, the processResourceSelect result is returned unchanged,
     * possibly null.
     */
    public static ArrayList<M_Resource> processResourceSelectWithUploaded(Intent data
            , List<M_Resource> dataList) {
        ArrayList<M_Resource> result = processResourceSelect(data);

        if (!CommonUtil.isEmpty(dataList)) {
            ArrayList<M_Resource> uploadedRes = ResourceSelectHelper.getUploadedRes(dataList);
            if (result != null) {
                uploadedRes.addAll(result);
            }
            result = uploadedRes;
        }

        return result;
    }

    /**
     * Null in gives null out; an empty local path falls back to the url.
     */
    public static String getAvailablePath(M_Resource item) {
        return item == null
                ? null
                : TextUtils.isEmpty(item.getPath())
                ? item.getUrl()
                : item.getPath();
    }
}
