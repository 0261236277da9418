/*
 * Uploads one local resource to the server and reports progress, size changes and the outcome to
 * every registered listener. start() sends files under 10485760 bytes (10 MiB) in a single
 * request. Larger files are compressed first when they are videos that need it, then split into
 * blocks. The split path needs two inputs, the block list and a host and save token from an init
 * request; whichever arrives second triggers one batch check of which blocks the server already
 * has, then the missing blocks upload one after another before a completion call. Success or
 * failure sets the state to 3 and asks the manager to drop and stop this task.
 */
package net.fenrezo.android.common.upload.task;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.compress.CompressProcess;
import net.fenrezo.android.common.compress.ICompressListener;
import net.fenrezo.android.common.compress.info.VideoUtils;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.FileBlockHelper;
import net.fenrezo.android.common.upload.FileSplitHelper;
import net.fenrezo.android.common.upload.UploadDataHelper;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.common.upload.model.Re_BlockComplete;
import net.fenrezo.android.common.upload.model.Re_BlockInit;
import net.fenrezo.android.common.upload.model.Re_BlockUpload;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;

public class SingleFileTask {

    /**
     * 0 before the first start, 1 while running, 3 once stopped, failed or done; start() ignores a
     * call while it is 1.
     */
    private int mCurrentState = 0;
    /**
     * Bytes sent so far in the request in flight, from the upload progress callback; reset to 0
     * when that request succeeds.
     */
    private long mCurrentBytes;
    /**
     * Bytes of finished requests or blocks; added to mCurrentBytes to give the byte count passed
     * to progress listeners.
     */
    private long mSuccessFileBytes;

    /**
     * Cap for the reported byte count: the source file length from start(), replaced by the
     * compressed length after compression.
     */
    private long mTotalBytes;

    /**
     * Latest network request, kept so stop() can cancel it.
     */
    private XLCall mCall;

    private M_Resource mCurrentResource;

    private FileSplitHelper mFileSplitHelper;

    /**
     * All blocks of the file, from the block cache or the split helper's callback; a non-empty
     * list is one of the two inputs that start the server check.
     */
    private List<BlockInfoModel> mFileSplitBlockList;
    // 服务端已存在的分片个数
    private int mHasUploadBlockCount;

    /**
     * Blocks the server does not yet have, in upload order; indexed by mCurrentBlockIndex minus
     * mHasUploadBlockCount.
     */
    private List<BlockInfoModel> mNeedUploadBlockList;

    /**
     * Length of the file being split; the divisor for block progress.
     */
    private long mFileLength;
    /**
     * Runs from mHasUploadBlockCount up to mTotalBlockCount; reaching the count triggers the
     * completion call.
     */
    private int mCurrentBlockIndex;
    /**
     * Total byte count reported for the request in flight, added to mSuccessFileBytes when a block
     * succeeds.
     */
    private long mCurrentBlockTotal;
    private int mTotalBlockCount;
    private int mBlockSize;

    /**
     * Both come from the init response; uploadBlock and blockUploadComplete send them, and a
     * non-empty token is the second input that starts the server check.
     */
    private String mSplitUploadHost;
    private String mSplitSaveToken;

    /**
     * Set by the first call of checkServerSplitBlockExist so the batch check runs once per split
     * although two callbacks can trigger it; reset by prepareSplitFile.
     */
    private boolean mIsStartCheckBlock;

    /**
     * Listeners keyed by the id the manager hands out, so one upload can feed several callers.
     */
    private LongSparseArray<ISingleFileListener> mListenerList;

    /**
     * Events commandListener broadcasts; only progress uses the computed percent and byte count.
     */
    private enum ActionType {
        progress,
        success,
        fail,
        alert,
        sizeChanged
    }

    /**
     * Registers the split helper callback once; on success it stores the block list, caches it
     * under the file MD5 and block size, and starts the server check only if the init token has
     * already arrived, otherwise the init callback does.
     */
    public SingleFileTask(M_Resource resource) {
        mListenerList = new LongSparseArray<>(1);

        mFileSplitBlockList = new ArrayList<>();
        mNeedUploadBlockList = new ArrayList<>();

        mCurrentResource = resource;
        mFileSplitHelper = new FileSplitHelper();
        mFileSplitHelper.setCallBack(new FileSplitHelper.IProgressCallBack() {
            @Override
            public void onSuccess(List<BlockInfoModel> list) {
                mFileSplitBlockList = list;
                FileBlockHelper.addBlock(mCurrentResource.getFileMd5(), mBlockSize, list);
                if (!TextUtils.isEmpty(mSplitSaveToken)) {
                    // 分片token已经获取，开始检查分片
                    checkServerSplitBlockExist();
                }
            }

            @Override
            public void onError() {
                // A failed split falls back to sending the whole file in one request.
                uploadFile();
            }
        });
    }

    /**
     * Chooses the upload path by the length of the local thumb path file; e.g. a 5 MiB file goes
     * to uploadFile, while a 20 MiB video that needs compression goes to compressVideo first.
     */
    public void start() {
        if (mCurrentState == 1) {
            return;
        }
        mCurrentState = 1;

        // Reset so a restarted task does not map its progress into the post-compression half.
        mCompressSuccess = false;
        mIsCompressVideo = false;
        // 判断大小
        File file = new File(mCurrentResource.getLocalThumbPath());
        mTotalBytes = file.length();
        if (mTotalBytes < 10485760L) {
            uploadFile();
        } else {
            // 判断是否压缩  再分片
            if (VideoUtils.isVideoSupportCompress(file.getPath()) && VideoUtils.needCompress(file.getPath())) { // 是视频并有压缩的必要
                compressVideo(file);
            } else {
                prepareSplitFile(file, mCurrentResource.getFileMd5());
            }
        }
    }

    /**
     * Marks the task stopped, cancels the pending request and any compression, and drops every
     * listener, so steps that check isRunning return early and later events reach no listener.
     */
    public void stop() {
        mCurrentState = 3;
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        mListenerList.clear();
        if (mCompressProcess != null) {
            mCompressProcess.cancel();
            mCompressProcess = null;
        }
    }

    public boolean isRunning() {
        return mCurrentState == 1;
    }

    public void addListener(long taskId, ISingleFileListener listener) {
        mListenerList.put(taskId, listener);
    }

    public void removeListener(long taskId) {
        mListenerList.remove(taskId);
    }

    public void cleanListener() {
        mListenerList.clear();
    }

    public int getListenerCount() {
        return mListenerList.size();
    }

    /**
     * Returns the resource's local thumb file size, which doneCompress overwrites with the
     * compressed length; 0 when there is no resource.
     */
    public long getCompressedSize() {
        if (mCurrentResource == null) {
            return 0;
        }
        return mCurrentResource.getLocalThumbFileSize();
    }

    public int getState() {
        return mCurrentState;
    }

    public boolean containsListener(long taskId) {
        return mListenerList.get(taskId) != null;
    }

    private void commandListener(ActionType actionType) {
        commandListener(actionType, 0, null, 0);
    }

    /**
     * For progress, sums finished and in-flight bytes capped at mTotalBytes, and after a
     * successful compression maps the upload fraction into the upper half, e.g. 0.4 becomes 0.5 +
     * 0.2 = 0.7; the result is then clamped to 0..1. Alert events with an empty message are
     * skipped.
     */
    private void commandListener(ActionType actionType, float percent, String alert, long fileSize) {
        if (CommonUtil.isEmpty(mListenerList)) {
            return;
        }
        long currentBytes = 0;
        if (actionType == ActionType.progress) {
            currentBytes = mSuccessFileBytes + mCurrentBytes;
            if (currentBytes > mTotalBytes) {
                currentBytes = mTotalBytes;
            }

            if (mCompressSuccess) {
                percent = 0.5f + percent * 0.5f;
            }
            if (percent > 1.0f) {
                percent = 1.0f;
            }
            if (percent < 0) {
                percent = 0;
            }
        }
        for (int i = 0; i < mListenerList.size(); i++) {
            ISingleFileListener listener = mListenerList.valueAt(i);
            switch (actionType) {
                case progress:
                    listener.onUploadProgress(percent, currentBytes, mTotalBytes, mIsCompressVideo);
                    break;
                case fail:
                    listener.onUploadFail();
                    break;
                case alert:
                    if (!TextUtils.isEmpty(alert)) {
                        listener.alert(alert);
                    }
                    break;
                case sizeChanged:
                    listener.onSizeChanged(fileSize);
                    break;
                case success:
                    listener.onUploadSuccess(mCurrentResource);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both terminal paths set state 3 before notifying, then ask the manager to remove and stop
     * this task, which also clears the listeners.
     */
    private void failListener() {
        mCurrentState = 3;
        commandListener(ActionType.fail);
        removeTask();
    }

    private void doneListener() {
        mCurrentState = 3;
        commandListener(ActionType.success);
        removeTask();
    }

    private void sizeChangedListener(long fileSize) {
        commandListener(ActionType.sizeChanged, 0, null, fileSize);
    }

    private void refreshListener(float percent) {
        commandListener(ActionType.progress, percent, null, 0);
    }


    private void removeTask() {
        if (mCurrentResource != null) {
            SingleFileTaskManager.getInstance().removeTask(mCurrentResource.getPath());
        }
        mListenerList.clear();
    }

    /**
     * Sends the whole file (the resource's local thumb or source) in one request; returns early if
     * stopped and fails at once when there is no network.
     */
    private void uploadFile() {
        if (!isRunning()) {
            return;
        }
        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
        } else {
            final File file = new File(mCurrentResource.getLocalThumbOrSource());
            mCall = CommonApi.ready.upload(mCurrentResource.getFileMd5(), file.length(), file, CacheFileUtils.getFileType(file), System.currentTimeMillis()).request(new ReqUploadCallBack<Re_FileUpload>() {
                @Override
                public void onReqSuccess(Re_FileUpload response) {
                    if (!response.status) {
                        failListener();
                    } else {
                        // 成功一个文件  就把已上传的文件大小，设置成该文件的大小
                        mCurrentBytes = 0;
                        // Counts the whole file as finished so the byte total stays right after
                        // mCurrentBytes is zeroed.
                        mSuccessFileBytes += file.length();

                        // Records the returned file key under the source-or-compressed MD5 and on
                        // the resource before reporting success.
                        UploadDataHelper.getInstance().addServerKey(mCurrentResource.getSourceOrCompressedMd5(), response.fileKey);
                        mCurrentResource.setFilekey(response.fileKey);
                        doneListener();
                    }
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    failListener();
                }

                @Override
                public void updateProgress(long total, long current) {
                    mCurrentBytes = current;
                    mCurrentBlockTotal = total;
                    // Fraction of this single request; e.g. 3,000 of 12,000 bytes gives 0.25
                    // before the mapping in commandListener.
                    refreshListener(current * 1.0f / total);
                }

            });
        }
    }


    /**
     * Uploads the block at mCurrentBlockIndex; e.g. with 10 blocks of which 3 already exist, index
     * 3 maps to entry 0 of mNeedUploadBlockList and index 9 to entry 6.
     */
    private void uploadBlock() {
        if (!isRunning()) {
            return;
        }
        if (!UploadDataHelper.checkNetworkAndToast()) {
            failListener();
        } else {
            final BlockInfoModel blockInfoModel = mNeedUploadBlockList.get(mCurrentBlockIndex - mHasUploadBlockCount);
            // Sends the block's MD5, index and the bytes read by the split helper to the host and
            // token returned by init.
            mCall = CommonApi.ready.uploadBlock(mSplitUploadHost, mSplitSaveToken, blockInfoModel.md5, blockInfoModel.blockIndex, mFileSplitHelper.getBytes(blockInfoModel.blockIndex), System.currentTimeMillis()).request(new ReqUploadCallBack<Re_BlockUpload>() {
                @Override
                public void onReqSuccess(Re_BlockUpload response) {
                    if (!response.status) {
                        failListener();
                    } else {
                        // 成功一个包块  就把已上传的文件大小加上该包块的大小
                        mCurrentBytes = 0;
                        mSuccessFileBytes += mCurrentBlockTotal;
                        // Each success chains the next block, so blocks go strictly one at a time,
                        // and any failed block fails the whole task.
                        startUploadBlock(++mCurrentBlockIndex);
                    }
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    failListener();
                }

                @Override
                public void updateProgress(long total, long current) {
                    mCurrentBytes = current;
                    mCurrentBlockTotal = total;
                    // Overall fraction is the block's start offset plus bytes sent, over the file
                    // length; e.g. block 2 of size 1,000,000 with 500,000 sent in a 5,000,000-byte
                    // file gives 2,500,000 / 5,000,000 = 0.5.
                    refreshListener(((long) blockInfoModel.blockIndex * mBlockSize * 1.0f + current) / mFileLength);
                }

            });
        }
    }

    /**
     * Stores the index and uploads that block, or finishes the split upload once the index reaches
     * the block count.
     */
    private void startUploadBlock(int index) {
        if (index >= mTotalBlockCount) {
            blockUploadComplete();
        } else {
            mCurrentBlockIndex = index;
            uploadBlock();
        }
    }

    private void blockUploadComplete() {
        // Asks the server to assemble the uploaded blocks; on success deletes the cached block
        // list for this MD5 and block size and stores the returned file key before reporting
        // success.
        mCall = CommonApi.ready.blockUploadComplete(mSplitUploadHost, mSplitSaveToken, System.currentTimeMillis()).request(new ReqCallBack<Re_BlockComplete>() {
            @Override
            public void onReqSuccess(Re_BlockComplete response) {
                if (!response.status) {
                    failListener();
                } else {
                    FileBlockHelper.deleteBlock(mCurrentResource.getFileMd5(), mBlockSize);
                    UploadDataHelper.getInstance().addServerKey(mCurrentResource.getSourceOrCompressedMd5(), response.fileKey);
                    mCurrentResource.setFilekey(response.fileKey);
                    doneListener();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                failListener();
            }
        });
    }

    /**
     * Synchronized and guarded by mIsStartCheckBlock so that, of the two triggers (split callback
     * and init callback), only the first call sends the batch check.
     */
    private synchronized void checkServerSplitBlockExist() {
        if (mIsStartCheckBlock) {
            return;
        }
        mIsStartCheckBlock = true;
        final List<String> infoList = new ArrayList<>(mFileSplitBlockList.size());
        for (int i = 0; i < mFileSplitBlockList.size(); i++) {
            BlockInfoModel model = mFileSplitBlockList.get(i);
            // Each entry combines the save token, the block MD5 and the block's position in the
            // list.
            infoList.add(UploadDataHelper.generateBlockInfo(mSplitSaveToken, model.md5, i));
        }
        mCall = CommonApi.ready.blockBatchIsExist(infoList).request(new ReqCallBack<Re_BlockBatchCheck>() {
            @Override
            public void onReqSuccess(Re_BlockBatchCheck response) {
                processBlocksCheckResult(response);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // A failed check still continues, passing null to the helper that picks the blocks
                // to upload.
                processBlocksCheckResult(null);
            }
        });
    }

    private void processBlocksCheckResult(Re_BlockBatchCheck response) {
        // The difference is the number of blocks the server already has; e.g. 10 blocks with 7 to
        // send gives 3, credited as 3 * block size finished bytes, and uploading starts at index
        // 3.
        mNeedUploadBlockList = UploadDataHelper.getNeedUploadBlockList(mFileSplitBlockList, response);
        mHasUploadBlockCount = mFileSplitBlockList.size() - mNeedUploadBlockList.size();
        // 包大小乘以已成功个数为已上传文件大小
        mSuccessFileBytes = (long) mHasUploadBlockCount * mFileSplitHelper.getBlockSize();
        startUploadBlock(mHasUploadBlockCount);
    }

    /**
     * Resets split state and the check guard, then starts both inputs of the server check: the
     * block list, from the cache keyed by MD5 and block size or from a new split, and the init
     * request that returns the upload host and token.
     */
    private void prepareSplitFile(File file, String fileMd5) {
        mFileSplitBlockList.clear();
        mSplitUploadHost = null;
        mSplitSaveToken = null;
        mIsStartCheckBlock = false;
        mCompressProcess = null;
        mFileLength = file.length();
        mFileSplitHelper.bindData(file);
        mTotalBlockCount = mFileSplitHelper.getBlockCount();
        mBlockSize = mFileSplitHelper.getBlockSize();

        List<BlockInfoModel> blockListFromCache = FileBlockHelper.getBlockInfo(fileMd5, mBlockSize);
        if (CommonUtil.isEmpty(blockListFromCache)) {
            // The list then arrives through the split callback set in the constructor.
            mFileSplitHelper.startMemorySplit();
        } else {
            mFileSplitBlockList = blockListFromCache;
        }

        mCall = CommonApi.ready.blockUploadInit(mFileLength, mTotalBlockCount, fileMd5, CacheFileUtils.getFileType(file), System.currentTimeMillis()).request(new ReqCallBack<Re_BlockInit>() {
            @Override
            public void onReqSuccess(Re_BlockInit response) {
                if (!response.status) {
                    failListener();
                } else {
                    mSplitUploadHost = response.host;
                    mSplitSaveToken = response.savetoken;
                    // If the list is still empty here, the split callback starts the check once it
                    // finishes.
                    if (!CommonUtil.isEmpty(mFileSplitBlockList)) {
                        // 分片信息已经生成，开始检查分片
                        checkServerSplitBlockExist();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                failListener();
            }
        });
    }

    // start compress logic code ----------------------------------
    private boolean mCompressSuccess;
    /**
     * True while compression runs; passed to listeners with each progress event and cleared by
     * doneCompress or a failed compression.
     */
    private boolean mIsCompressVideo;
    /**
     * Running compression, cancelled by stop() or by a new compressVideo call.
     */
    private CompressProcess mCompressProcess;

    /**
     * Skips compression when output from an earlier run is already complete; otherwise runs a new
     * CompressProcess whose progress fills 0 to 0.5 of the bar, e.g. 60 percent gives 60 * 0.01 *
     * 0.5 = 0.3.
     */
    private void compressVideo(final File file) {
        String compressedFilePath = VideoUtils.getVideoCompressOutPath(file.getPath());
        // 压缩过并且生成目标文件完整
        if (file.exists() && VideoUtils.isCompressedVideoComplete(file.getPath(), compressedFilePath)) {
            doneCompress(file);
            return;
        }
        if (mCompressProcess != null) {
            mCompressProcess.cancel();
        }
        mCompressProcess = new CompressProcess(file.getPath());
        mCompressProcess.setCompressListener(new ICompressListener() {
            @Override
            public void onStart() {
                mIsCompressVideo = true;
                mCompressSuccess = false;
            }

            @Override
            public void onProgress(int percent) {
                // 压缩进度占总进度的 0 ~ 0.5
                refreshListener(percent * 0.01f * 0.5f);
            }

            @Override
            public void onSuccess() {
                doneCompress(file);
            }

            @Override
            public void onFail() {
                mCompressProcess = null;
                // 以源文件继续
                mCompressSuccess = false;
                mIsCompressVideo = false;
                // Compression failure falls back to splitting the original file with its own MD5.
                prepareSplitFile(file, mCurrentResource.getFileMd5());
            }

            // A cancelled compression ends the task as failed.
            @Override
            public void onCanceled() {
                // 手动停止压缩
                failListener();
            }
        });
        mCompressProcess.start();
    }

    /**
     * Uses the compressed output when it exists and is non-empty: the resource's path and size and
     * mTotalBytes switch to it, the old MD5 is kept as the source MD5, and progress restarts at 0,
     * shown as 0.5 because mCompressSuccess is now set. The MD5 is then recomputed in the
     * background before splitting.
     */
    private void doneCompress(File file) {
        mIsCompressVideo = false;
        String compressedFilePath = VideoUtils.getVideoCompressOutPath(file.getPath());
        final File compressedFile = new File(compressedFilePath);
        // 该流程走完后 把源文件改为压缩目标文件的经过处理后路径
        if (compressedFile.exists() && compressedFile.length() > 0) {
            mCurrentResource.setLocalThumbPath(compressedFilePath);
            mCurrentResource.setLocalThumbFileSize(compressedFile.length());
            mCurrentResource.setSourceMd5(mCurrentResource.getFileMd5());
            mTotalBytes = compressedFile.length();
            mCompressSuccess = true;
            sizeChangedListener(mCurrentResource.getLocalThumbFileSize());
            refreshListener(0.0f);
            //压缩完成总文件大小会发生变化，需要重算MD5，否则后台查找不到文件
            new XLTask<String>() {
                @Override
                protected String doInBackground() throws Throwable {
                    return MD5Util.md5(compressedFile);
                }

                @Override
                protected void onSuccess(final String result) {
                    // Stops here if the task was stopped while hashing.
                    if (!isRunning()) {
                        return;
                    }
                    mCurrentResource.setFileMd5(result);
                    prepareSplitFile(compressedFile, mCurrentResource.getFileMd5());
                }
            }.execute();
        } else {
            // Without a usable output, the original file is split and progress resets to 0.
            mCompressSuccess = false;
            refreshListener(0.0f);
            prepareSplitFile(file, mCurrentResource.getFileMd5());
        }
    }

    // end compress logic code -------------------------------------

    public interface ISingleFileListener {
        /**
         * Percent runs 0..1; isCompressVideo is true while compression is in progress.
         */
        void onUploadProgress(float percent, long currentBytes, long totalBytes, boolean isCompressVideo);

        void onUploadSuccess(M_Resource resource);

        void onUploadFail();

        void onSizeChanged(long fileSize);

        void alert(String message);
    }
}
