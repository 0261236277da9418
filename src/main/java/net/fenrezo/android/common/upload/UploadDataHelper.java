/*
 * Prepares local M_Resource attachments for upload and works out which of them the server already
 * has. getNotCheckedFileList computes an MD5 for each unkeyed local file on a background XLTask,
 * using a compressed thumbnail for images. It then sends all the hashes in one batch request and
 * passes the resources still to be uploaded to an IBatchCheckCallback through processCheckResult.
 * The single shared instance keeps an in-memory path-to-MD5 map for thumbnails and a database
 * table mapping a file MD5 to its server file key, which refreshFileKey uses to restore keys for
 * files already uploaded. Other static helpers drop blocks the server already holds and copy file
 * keys from upload results back onto request items.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.common.upload.model.RE_BatchCheckExist;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.greendao.XLDataBaseManager;

public class UploadDataHelper {

    /**
     * Created once in the static block when the class loads, so getInstance never returns null and
     * every caller shares the same thumbnail MD5 map.
     */
    private static UploadDataHelper mHelper;

    static {
        mHelper = new UploadDataHelper();
    }

    /**
     * Returns the current connectivity state and, only when offline, shows the network error toast
     * as a side effect, so callers can simply return on false.
     */
    public static boolean checkNetworkAndToast() {
        boolean isNetworkConnected = NetworkUtil.isConnect(XLApp.get().getApplicationContext());
        if (!isNetworkConnected) {
            ToastUtil.toastBottom(XLApp.get().getApplicationContext(), R.string.notify_network_error);
        }
        return isNetworkConnected;
    }

    /**
     * Index is formatted with %d but placed inside quotes, so generateBlockInfo("t", "h", 2)
     * yields {"saveToken":"t","blockHash":"h","blcokIndex":"2"} with the index as a JSON string;
     * the other values are inserted exactly as given.
     */
    public static String generateBlockInfo(String saveToken, String blockHash, int index) {
        return String.format("{\"saveToken\":\"%s\",\"blockHash\":\"%s\",\"blcokIndex\":\"%d\"}", saveToken, blockHash, index);
    }

    public static UploadDataHelper getInstance() {
        return mHelper;
    }

    /**
     * Uses insert-or-replace keyed by the MD5, so a later key for the same file overwrites the
     * earlier one; an empty MD5 stores nothing.
     */
    public void addServerKey(String fileMd5, String serverKey) {
        if (!TextUtils.isEmpty(fileMd5)) {
            FileUploadedInfoTable fileUploadedInfoTable = new FileUploadedInfoTable(fileMd5, serverKey);
            XLDataBaseManager.getInstance().insertOrReplace(fileUploadedInfoTable);
        }
    }

    /**
     * The hash is computed only when the path has no cached value, so a second call for the same
     * path keeps the first MD5 even if the file changed since.
     */
    public void addThumbImageMd5(File file) {
        if (file != null && TextUtils.isEmpty(getThumbImageMd5(file.getPath()))) {
            mImageThumbMd5List.put(file.getPath(), MD5Util.md5(file));
        }
    }

    /**
     * Returns null both for an empty MD5 and for a file that has no stored key, which
     * refreshFileKey writes straight into the resource.
     */
    public String getServerFileKey(String fileMd5) {
        if (TextUtils.isEmpty(fileMd5)) {
            return null;
        }
        FileUploadedInfoTable fileUploadedInfoTable = XLDataBaseManager.getInstance().queryById(FileUploadedInfoTable.class, fileMd5);
        return fileUploadedInfoTable == null ? null : fileUploadedInfoTable.getServerFileKey();
    }

    public String getThumbImageMd5(String path) {
        return mImageThumbMd5List.get(path);
    }

    /**
     * Keyed by thumbnail path; it is filled by addThumbImageMd5 and read from the background task
     * in getNotCheckedFileList.
     */
    private HashMap<String, String> mImageThumbMd5List = new HashMap<>();

    public static void getNotCheckedFileList(List<M_Resource> fileList, IBatchCheckCallback callback) {
        new XLTask<SparseArray<String>>() {
            @Override
            protected SparseArray<String> doInBackground() throws Throwable {
                // Keys are indexes into fileList and only resources that get hashed are added, so
                // the array can be sparse, for example {0: md5a, 2: md5c} when item 1 already has
                // a file key.
                SparseArray<String> checkArray = new SparseArray<>(fileList.size());
                File file;
                M_Resource resource;
                String path;
                String md5;
                for (int i = 0; i < fileList.size(); i++) {
                    resource = fileList.get(i);
                    // Resources that already have a file key or a disk id are treated as already
                    // on the server and get no hash.
                    if (TextUtils.isEmpty(resource.getFilekey()) && TextUtils.isEmpty(resource.getDiskId())) {
                        path = resource.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            file = new File(path);

                            if (file.exists()) {
                                // For images the thumbnail, not the original, is what gets hashed,
                                // sized and later uploaded.
                                if (XLFileExtension.isImage(path)) {
                                    //压缩文件
                                    String targetPath = ImageCompressManager.getThumbUrl(path);
                                    File thumbFile = new File(targetPath);
                                    // An existing thumbnail at the target path is reused rather
                                    // than compressed again.
                                    if (!thumbFile.exists()) {
                                        thumbFile = BitmapUtil.compressImageThumb(path, targetPath);
                                    }
                                    // Falls back to the original file when compression returned
                                    // nothing or produced a missing or empty file.
                                    if (thumbFile == null || !thumbFile.exists() || thumbFile.length() == 0) {
                                        thumbFile = file;
                                    }
                                    // This may be null when addThumbImageMd5 was never called for
                                    // the path; the MD5 is then computed below.
                                    md5 = getInstance().getThumbImageMd5(thumbFile.getPath());
                                    file = thumbFile;
                                    path = file.getPath();
                                } else {
                                    // Non-image files use the source MD5 that refreshFileKey may
                                    // already have set, which avoids hashing them twice.
                                    md5 = resource.getSourceMd5();
                                }

                                // For images this is the thumbnail path, or the original path
                                // after a fallback; for other files it is the original path.
                                resource.setLocalThumbPath(path);
                                // The size recorded is that of the file actually hashed, so for
                                // images it is the thumbnail size.
                                resource.setFilesize(file.length() + "");

                                if (TextUtils.isEmpty(md5)) {
                                    md5 = MD5Util.md5(file);
                                }
                                resource.setFileMd5(md5);
                                checkArray.put(i, md5);
                            }
                        }
                    }
                }
                return checkArray;
            }

            @Override
            protected void onError(Throwable e) {
                // On any error every index is mapped to an empty hash and no server result is
                // passed, so processCheckResult returns every resource in fileList as needing
                // upload.
                SparseArray<String> checkResult = new SparseArray<>(fileList.size());
                for (int i = 0; i < fileList.size(); i++) {
                    checkResult.put(i, "");
                }
                processCheckResult(fileList, checkResult, null, callback);
            }

            @Override
            protected void onSuccess(final SparseArray<String> result) {
                int size = result.size();
                // When nothing needed checking the callback receives null, not an empty list, so
                // callbacks must handle null.
                if (size == 0) {
                    callback.onCallBack(null);
                    return;
                }

                // Hashes are sent in ascending index order, the same order processCheckResult
                // walks the array.
                List<String> md5List = new ArrayList<>(size);
                for (int i = 0; i < result.size(); i++) {
                    md5List.add(result.valueAt(i));
                }

                CommonApi.ready.batchFileIsExist(md5List)
                        .request(new ReqCallBack<RE_BatchCheckExist>() {
                            @Override
                            public void onReqFailed(String errorMessage) {
                                // A failed request is handled like a response with no data: every
                                // hashed resource is reported as needing upload.
                                processCheckResult(fileList, result, null, callback);
                            }

                            @Override
                            public void onReqSuccess(RE_BatchCheckExist existResult) {
                                processCheckResult(fileList, result, existResult, callback);

                            }
                        });
            }
        }.execute();
    }

    private static void processCheckResult(List<M_Resource> fileList,
                                           SparseArray<String> checkResult,
                                           RE_BatchCheckExist checkServerResult,
                                           IBatchCheckCallback callback) {
        // Every resource the server reports as existing, checked or not, takes its own file MD5 as
        // its file key.
        if (checkServerResult != null && !CommonUtil.isEmpty(fileList)) {
            for (M_Resource resource : fileList) {
                boolean exist = checkServerResult.checkExist(resource.getFileMd5());
                if (exist) {
                    resource.setFilekey(resource.getFileMd5());
                }
            }
        }

        int size = checkResult.size();
        List<M_Resource> needUploadList = new ArrayList<>(size);

        // With no server data the existence check is skipped and every hashed resource counts as
        // needing upload.
        boolean dontCheck = checkServerResult == null || CommonUtil.isEmpty(checkServerResult.data);

        for (int i = 0; i < size; i++) {
            // Maps array positions back to list indexes: with {0: md5a, 2: md5c} and only md5c on
            // the server, the result is [fileList[0]].
            if (dontCheck || !checkServerResult.checkExist(checkResult.valueAt(i))) {
                needUploadList.add(fileList.get(checkResult.keyAt(i)));
            }
        }

        callback.onCallBack(needUploadList);

    }

    /**
     * 过滤掉服务器上已存在的block，返回仍需上传的block
     */
    public static List<BlockInfoModel> getNeedUploadBlockList(List<BlockInfoModel> originList,
                                                              Re_BlockBatchCheck blockBatchCheck) {
        // With no block data the original list object is returned unchanged, so every block is
        // uploaded.
        if (blockBatchCheck != null && !CommonUtil.isEmpty(blockBatchCheck.data)) {
            List<BlockInfoModel> needUpload = new ArrayList<>(originList.size());
            BlockInfoModel blockItem;
            for (int i = 0; i < originList.size(); i++) {
                blockItem = originList.get(i);
                if (!blockBatchCheck.isBlockExist(blockItem.md5)) {
                    needUpload.add(blockItem);
                }
            }
            return needUpload;
        }
        return originList;
    }

    public interface IBatchCheckCallback {
        void onCallBack(List<M_Resource> needUploadList);
    }

    /**
     * 更新图片、语音、视频的文件key，根据是否是本地文件
     */
    public static void refreshFileKey(List<M_Resource> list) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        M_Resource resource;
        File file;

        String fileKey;
        String sourceMd5;
        for (int i = 0; i < list.size(); i++) {
            resource = list.get(i);
            // Null entries and resources that already have a file key are left untouched.
            if (resource == null || !TextUtils.isEmpty(resource.getFilekey())) {
                continue;
            }
            // When the available value is a URL rather than a local path, no such file exists and
            // the resource is skipped below.
            file = new File(resource.getAvailablePathOrUrl());
            if (!file.exists() || file.length() <= 0) {
                continue;
            }

            fileKey = URLUtils.generateFileKey(file.getPath());
            // The source MD5 is cached in XLGlobalManager under a key derived from the path, so
            // each file is hashed at most once while that cache holds it.
            sourceMd5 = (String) XLGlobalManager.getInstance().getTempVariable(fileKey);
            if (TextUtils.isEmpty(sourceMd5)) {
                sourceMd5 = MD5Util.md5(file);
                XLGlobalManager.getInstance().putTempVariable(fileKey, sourceMd5);
            }
            resource.setSourceMd5(sourceMd5);

            // Sets null when the table has no key for this MD5, marking the file as not yet
            // uploaded.
            resource.setFilekey(UploadDataHelper.getInstance().getServerFileKey(sourceMd5));
        }
    }

    /**
     * For each request item, takes the file key of the first result with the same path or the same
     * URL; request items with no match keep their key, and a null or empty result list changes
     * nothing.
     */
    public static void processUploadResult(List<M_Resource> requestList, List<M_Resource> list) {
        if (!CommonUtil.isEmpty(list)) {
            M_Resource requestResource;
            M_Resource resultResource;
            for (int i = 0; i < requestList.size(); i++) {
                requestResource = requestList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    resultResource = list.get(j);
                    boolean pathEqual = CommonUtil.equals(requestResource.getPath(), resultResource.getPath());
                    boolean urlEqual = CommonUtil.equals(requestResource.getUrl(), resultResource.getUrl());
                    if (pathEqual || urlEqual) {
                        requestResource.setFilekey(resultResource.getFilekey());
                        break;
                    }
                }
            }
        }
    }
}
