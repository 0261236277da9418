/*
 * Uploads a list of resources one file at a time and reports start, progress, alert, success and
 * failure to a weakly held IUploadListener. start() refreshes file keys in the background, then
 * asks UploadDataHelper which files still need uploading and passes each one to
 * SingleFileTaskManager; each success chains to the next index. mCurrentState is 1 while running
 * and 3 after completion, failure or stop. mStartCount stamps each start so that results from
 * stopped or replaced runs are dropped. Progress bytes combine the sizes of finished files with
 * the bytes reported for the current one.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.task.SingleFileTask;
import net.fenrezo.android.common.upload.task.SingleFileTaskManager;
import net.fenrezo.android.core.concurrent.XLTask;

public class FileUploadManager {
    private enum ActionType {
        start, progress, success, fail, alert
    }

    /**
     * A weak reference, so this manager does not keep the listener alive; stop() clears it.
     */
    private WeakReference<IUploadListener> mListener; // 上传进度回调

    private List<M_Resource> mFileList = new ArrayList<>(); // 原始文件列表
    private List<M_Resource> mNeedUploadFileList; // 剔除重复的后的文件列表
    private long mTotalBytes; // 需上传文件的总大小
    /**
     * Counts files that were filtered out as already uploaded; adding the current index gives a
     * position in the full list.
     */
    private int mHasUploadFileCount; // 已经上传成功的文件数量

    /**
     * Starts at 0, so the first start() is accepted.
     */
    private int mCurrentState; //  state: 1 uploading | 3 done
    /**
     * Indexes mNeedUploadFileList.
     */
    private int mCurrentFileIndex; // 记录当前进度控制，当前上传第几个文件，注意不是做的文件数量，因为其中可能有过滤的文件
    private int mTotalFileCount; // 文件总数
    private M_Resource mCurrentResource;

    private boolean mIsCompressVideo; // 是否压缩过视频
    private boolean mCompressSuccess; // 压缩是否成功

    private long mCurrentBlockTotal; //当前单个文件大小
    private long mCurrentBytes; // 当前文件上传进度
    private long mSuccessFileBytes; // 已上传成功的文件大小

    /**
     * Used by stop() to detach the listener from the running task.
     */
    private long mSingleFileUploadId;

    private int mStartCount; // 每次启动上传时递增，用于丢弃旧任务的结果

    public FileUploadManager(List<M_Resource> fileList) {
        mFileList.clear();
        // Later changes to the caller's list are not reflected, and mTotalFileCount is fixed from
        // this copy.
        mFileList.addAll(fileList);
        mTotalFileCount = mFileList.size();
    }

    public FileUploadManager(List<M_Resource> fileList, IUploadListener listener) {
        this(fileList);
        mListener = new WeakReference<>(listener);
    }

    public void setListener(IUploadListener listener) {
        mListener = new WeakReference<>(listener);
    }

    public int getState() {
        return mCurrentState;
    }

    public boolean isRunning() {
        return mCurrentState == 1;
    }

    // 先刷新文件key并过滤不需上传的文件，再逐个上传剩余文件
    public void start() {
        // 状态为非上传状态，才接受上传
        if (mCurrentState != 1) {
            // Setting state 1 before any async work makes a second start() call return without
            // effect.
            startListener();
            if (mTotalFileCount == 0) {
                doneListener();
            } else {
                final int startCount = ++mStartCount;
                new XLTask<List<M_Resource>>() {
                    @Override
                    protected List<M_Resource> doInBackground() throws Throwable {
                        UploadDataHelper.refreshFileKey(mFileList);
                        return mFileList;
                    }

                    @Override
                    protected void onSuccess(List<M_Resource> resultList) {
                        // stop() may have set state 3 while the key refresh ran in the background,
                        // so results are dropped then, as are those of a run replaced by a later start().
                        if (mCurrentState != 1 || startCount != mStartCount) {
                            return;
                        }
                        // If an earlier run stopped or failed after advancing past the first file,
                        // upload resumes at that index with the existing list and byte counters,
                        // without re-checking.
                        if (mCurrentFileIndex > 0) {
                            startUploadFile(mCurrentFileIndex);
                        } else {
                            UploadDataHelper.getNotCheckedFileList(mFileList, new UploadDataHelper.IBatchCheckCallback() {
                                @Override
                                public void onCallBack(List<M_Resource> resultList) {
                                    if (mCurrentState != 1 || startCount != mStartCount) {
                                        return;
                                    }

                                    mNeedUploadFileList = resultList;
                                    if (CommonUtil.isEmpty(mNeedUploadFileList)) {
                                        doneListener();
                                        return;
                                    }

                                    mTotalBytes = UploadFileHelper.getTotalSize(mNeedUploadFileList);
                                    mCurrentBytes = 0;
                                    mSuccessFileBytes = 0;
                                    // With 5 files of which 3 still need uploading, 5 - 3 = 2 are
                                    // counted as already done.
                                    mHasUploadFileCount = mTotalFileCount - mNeedUploadFileList.size();

                                    startUploadFile(0);
                                }
                            });
                        }
                    }
                }.execute();
            }

        }
    }

    public void stop() {
        // Remote tasks are not cancelled; only the listener is detached, and the state change
        // makes pending start() callbacks drop their results.
        mCurrentState = 3;
        mListener = null;
        if (mCurrentResource != null) {
            SingleFileTaskManager.getInstance().removeListener(mSingleFileUploadId, mCurrentResource.getPath());
        }
    }

    private void startUploadFile(int index) {
        // With 5 files, 2 skipped and index 3: 2 + 3 >= 5, so the run finishes. This happens after
        // the third needed file succeeds and the index is incremented.
        if (mHasUploadFileCount + index >= mTotalFileCount) { //没有可以上传的文件
            UploadDataHelper.processUploadResult(mFileList, mNeedUploadFileList);
            doneListener();
            return;
        }

        mCompressSuccess = false;
        mIsCompressVideo = false;
        mCurrentFileIndex = index;
        mCurrentResource = mNeedUploadFileList.get(mCurrentFileIndex);


        mSingleFileUploadId = SingleFileTaskManager.getInstance().addTask(mCurrentResource, new SingleFileTask.ISingleFileListener() {
            @Override
            public void alert(String alertMsg) {
                alertListener(alertMsg);
            }

            @Override
            public void onSizeChanged(long size) {
                // The size can change while a task runs, so the total is recomputed from the whole
                // list.
                mCurrentResource.setLocalThumbFileSize(size);
                mTotalBytes = UploadFileHelper.getTotalSize(mNeedUploadFileList);
            }

            @Override
            public void onUploadProgress(float percent, long totalSize, long blockTotal, boolean isCompressVideo) {
                // totalSize is the byte count reported for the current file; finished files are
                // added back in commandListener.
                mCurrentBytes = totalSize;
                mCurrentBlockTotal = blockTotal;
                mIsCompressVideo = isCompressVideo;
                refreshListener(percent);
            }

            @Override
            public void onUploadSuccess(M_Resource resource) {
                // Adds the last blockTotal that onUploadProgress reported for this file, not a
                // size read from the resource.
                mSuccessFileBytes += mCurrentBlockTotal;
                mCurrentResource.setFilekey(resource.getFilekey());
                // The field is incremented before the call, so a later resume starts after this
                // file.
                startUploadFile(++mCurrentFileIndex);
            }

            @Override
            public void onUploadFail() {
                // Failure sets state 3, so start() may be called again and will resume at
                // mCurrentFileIndex if it is above 0.
                failListener();
            }
        });
    }

    private void doneListener() {
        mCurrentState = 3;
        commandListener(ActionType.success);
    }

    private void startListener() {
        mCurrentState = 1;
        commandListener(ActionType.start);
    }

    private void alertListener(String alertMsg) {
        commandListener(ActionType.alert, 0, alertMsg);
    }

    private void refreshListener(float percent) {
        commandListener(ActionType.progress, percent, null);
    }

    private void failListener() {
        mCurrentState = 3;
        commandListener(ActionType.fail);
    }

    private void commandListener(ActionType type) {
        commandListener(type, 0, null);
    }

    private void commandListener(ActionType type, float percent, String hintMsg) {
        // After stop() the reference is null, so no further events are delivered.
        if (!CommonUtil.isRefNotNull(mListener)) {
            return;
        }
        long resultCurrentBytes = 0;
        if (type == ActionType.progress) {
            // For example, 3 MB of the current file plus 10 MB already finished against a 12 MB
            // total is clamped to 12 MB.
            resultCurrentBytes = mCurrentBytes + mSuccessFileBytes;
            if (resultCurrentBytes > mTotalBytes) {
                resultCurrentBytes = mTotalBytes;
            }
            if (mCompressSuccess) {
                // Maps the percentage into the upper half, 0.5 to 1.
                percent = 0.5f + percent * 0.5f;
            }
            if (percent > 1) {
                percent = 1;
            }
            if (percent < 0) {
                percent = 0;
            }
        }
        IUploadListener listener = mListener.get();
        if (listener == null) {
            return;
        }
        switch (type) {
            case start:
                listener.onUploadStart();
                break;
            case progress:
                // Reports a 1-based position in the full list: index 0 with 2 files skipped shows
                // file 3.
                listener.onUploadProgress(percent,
                        mCurrentFileIndex + mHasUploadFileCount + 1,
                        mTotalFileCount,
                        mIsCompressVideo,
                        resultCurrentBytes,
                        mTotalBytes);
                break;
            case fail:
                listener.onUploadFail();
                break;
            case success:
                listener.onUploadSuccess(mFileList);
                break;
            case alert:
                // Empty alert messages are dropped.
                if (!TextUtils.isEmpty(hintMsg)) {
                    listener.alert(hintMsg);
                }
            default:
                break;
        }
    }
}
