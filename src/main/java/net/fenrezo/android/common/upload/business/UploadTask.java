/*
 * Runs one upload job. It merges two resource lists, drives a FileUploadManager over them, and
 * turns the manager's events into state and progress, reporting each change through
 * IUpload.CallBack. After an upload succeeds and an IUploadCall is set, it sends a request built
 * from params and the lists, and moves through PUBLISHING to PUBLISH_SUCCESS or PUBLISH_FAIL.
 * setResources must come before the first start, because the upload manager is built from
 * mResources at that point.
 */
package net.fenrezo.android.common.upload.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;

public class UploadTask implements IUploadListener, IUploadTask {
    /**
     * Taken from the latest progress event; it selects the value of getType and changes what
     * totalSize and mCurSize mean.
     */
    protected boolean isCompress;
    protected boolean isSuccess;
    /**
     * While compressing, these two hold a 0 to 100 scale rather than byte counts.
     */
    protected long totalSize;
    protected long mCurSize;
    protected List<M_Resource> mFirstList;
    protected List<M_Resource> mSecondList;
    protected Object tag;
    protected String mTaskId;
    protected int mProgress;
    protected int mTotalCount;
    protected int mSuccessCount;
    protected IUpload.CallBack mCallback;
    /**
     * Created on the first start and discarded by reset, so a reset task rebuilds it from the
     * current mResources.
     */
    protected FileUploadManager mFileUploadManager;
    protected String mDelegateTag;
    private IUploadCall mIUploadCall;
    private boolean mIsPublishSuccess;
    HashMap<String, Object> params;
    private RE_Result mResult;
    /**
     * Holds the same M_Resource objects as mFirstList and mSecondList, because the ArrayList copy
     * in setResources shares the objects. The filekeys written after success therefore also appear
     * in those lists.
     */
    List<M_Resource> mResources;

    private String errorMessage;
    private String successMessage;

    /**
     * Starts as WAIT so that TaskManger.startTask can pick the task.
     */
    IUploadTask.UploadState mState = IUploadTask.UploadState.WAIT;


    public UploadTask(String taskId) {
        mTaskId = taskId;
    }

    private <E extends RE_Result> void requestXLCall(XLCall<E> call) {
        // Sets PUBLISHING and reports it before sending, so views show the request as under way.
        mState = IUploadTask.UploadState.PUBLISHING;
        if (mCallback != null) {
            mCallback.onProgressChange(UploadTask.this);
        }
        call.request(new ReqCallBack<E>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mIsPublishSuccess = false;
                mState = IUploadTask.UploadState.PUBLISH_FAIL;
                // An empty message keeps any earlier errorMessage, such as one set through
                // setErrorMessage.
                if (!TextUtils.isEmpty(errorMsg)) {
                    errorMessage = errorMsg;
                }
                if (mCallback != null) {
                    mCallback.publishFailed(UploadTask.this);
                }
                // publishFailed reaches UploadDelegateHelper.onPublishFailed, which calls
                // complete() only when a matching view exists. The toast therefore shows only when
                // the result reached a visible view.
                toastFailedMessage();
            }

            @Override
            public void onReqSuccess(E result) {
                mIsPublishSuccess = true;
                mState = IUploadTask.UploadState.PUBLISH_SUCCESS;
                mResult = result;
                if (mCallback != null) {
                    mCallback.publishSuccess(UploadTask.this);
                }
                toastSuccessMessage();
            }
        });
    }

    @Override
    public void alert(String message) {

    }

    @Override
    public void complete() {
        this.mState = IUploadTask.UploadState.COMPLETE;
    }

    @Override
    public String getDelegateTag() {
        return this.mDelegateTag;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public List<M_Resource> getFirstResourceList() {
        return mFirstList;
    }

    @Override
    public int getProgress() {
        return this.mProgress;
    }

    public List<M_Resource> getResources() {
        return this.mResources;
    }

    @Override
    public RE_Result getResult() {
        return mResult;
    }

    @Override
    public List<M_Resource> getSecondResourceList() {
        return mSecondList;
    }

    @Override
    public IUploadTask.UploadState getState() {
        return this.mState;
    }

    @Override
    public Object getTag() {
        return this.tag;
    }

    @Override
    public String getTaskId() {
        return this.mTaskId;
    }

    @Override
    public IUploadTask.UploadType getType() {
        return this.isCompress ? IUploadTask.UploadType.COMPRESS : IUploadTask.UploadType.UPLOAD;
    }

    @Override
    public boolean isPublishSuccess() {
        return mIsPublishSuccess;
    }


    @Override
    public boolean isRunning() {
        // Depends on the upload manager, not on mState, so it is false before the first start and
        // after reset.
        return mFileUploadManager != null && mFileUploadManager.isRunning();
    }

    @Override
    public void onUploadFail() {
        this.mState = IUploadTask.UploadState.FAIL;
        if (mCallback != null) {
            mCallback.onFail(this);
        }
    }

    @Override
    public void onUploadProgress(float fileCompleteProgress, int successCount, int totalCount, boolean isCompress, long curSize, long totalSize) {
        this.mState = IUploadTask.UploadState.RUNNING;
        this.mSuccessCount = successCount;
        this.mTotalCount = totalCount;
        this.isCompress = isCompress;
        if (this.isCompress) {
            this.totalSize = 100;
            this.mCurSize = (int) (fileCompleteProgress * 100 * 2);
        } else {
            this.totalSize = totalSize;
            this.mCurSize = curSize;
        }
        this.mProgress = (int) ((fileCompleteProgress + successCount - 1) / this.mTotalCount * 100);
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
    }

    @Override
    public void onUploadStart() {
        this.mState = IUploadTask.UploadState.START;
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resources) {
        this.mState = IUploadTask.UploadState.SUCCESS;
        this.isSuccess = true;
        // Matches results to the resources by path and copies the filekey over; resources with an
        // empty path are skipped.
        if (!CommonUtil.isEmpty(mResources) && !CommonUtil.isEmpty(resources)) {
            //查找filekey最为上传结果的标记
            for (M_Resource iResource : mResources) {
                for (M_Resource r : resources) {
                    if (TextUtils.isEmpty(iResource.getPath())) continue;
                    if (TextUtils.equals(iResource.getPath(), r.getPath())) {
                        iResource.setFilekey(r.getFilekey());
                        break;
                    }
                }
            }
        }
        if (mCallback != null) {
            // The SUCCESS state is reported before publishing, so listeners see SUCCESS and then
            // PUBLISHING.
            mCallback.onSuccess(this);
        }
        if (mIUploadCall != null) {
            requestXLCall(mIUploadCall.setResource(params, mFirstList, mSecondList));
        }
    }

    @Override
    public void reset() {
        // Stopping and dropping the upload manager makes the next start build a new one. Setting
        // WAIT lets startTask pick the task again.
        if (mFileUploadManager != null) {
            mFileUploadManager.stop();
            mFileUploadManager = null;
        }
        mState = UploadState.WAIT;
    }

    @Override
    public void setCallback(IUpload.CallBack callBack) {
        this.mCallback = callBack;
    }

    @Override
    public void setDelegateTag(String delegateTag) {
        this.mDelegateTag = delegateTag;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIUploadCall(IUploadCall iUploadCall) {
        this.mIUploadCall = iUploadCall;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public void setResources(List<M_Resource> firstList, List<M_Resource> secondList) {
        this.mFirstList = firstList;
        this.mSecondList = secondList;
        boolean isFirstEmpty = CommonUtil.isEmpty(this.mFirstList);
        boolean isSecondEmpty = CommonUtil.isEmpty(this.mSecondList);
        // When both lists are empty, mResources and mTotalCount keep their earlier values.
        if (isFirstEmpty && isSecondEmpty) return;
        List<M_Resource> newList = null;
        if (!isFirstEmpty) {
            newList = new ArrayList<>(this.mFirstList);
        }
        if (!isSecondEmpty) {
            if (newList == null) {
                newList = new ArrayList<>(this.mSecondList);
            } else {
                newList.addAll(this.mSecondList);
            }
        }
        // A first list of 2 and a second list of 3 give 5 resources, with the first list's items
        // ahead of the second's.
        mResources = newList;
        mTotalCount = mResources.size();
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void start(String delegateTag) {
        // Does nothing while an upload is running. After stop, but without reset, the existing
        // manager is reused and started again.
        if (mFileUploadManager == null || !mFileUploadManager.isRunning()) {
            this.mDelegateTag = delegateTag;
            if (mFileUploadManager == null) {
                mFileUploadManager = new FileUploadManager(this.mResources, this);
            }
            this.isSuccess = false;
            mState = IUploadTask.UploadState.START;
            mFileUploadManager.start();
            if (mCallback != null) {
                mCallback.onProgressChange(this);
            }
        }
    }

    @Override
    public void stop() {
        // Leaves mState unchanged, so a stopped task keeps showing its last state.
        if (mFileUploadManager != null && mFileUploadManager.isRunning()) {
            mFileUploadManager.stop();
        }
    }

    @Override
    public int successCount() {
        return mSuccessCount;
    }

    @Override
    public long successSize() {
        return mCurSize;
    }

    @Override
    public int totalCount() {
        // Counts mResources directly, unlike mTotalCount, which progress events overwrite.
        return CommonUtil.isEmpty(mResources) ? 0 : mResources.size();
    }

    @Override
    public long totalSize() {
        return totalSize;
    }

    public void toastFailedMessage() {
        //失败不是最重要的消息，所以，如果失败没有消息，则不toast
        if (mState == IUploadTask.UploadState.COMPLETE && !TextUtils.isEmpty(errorMessage)) {
            ToastUtil.toastBottom(XLApp.get(), errorMessage);
        }
    }

    public void toastSuccessMessage() {
        if (mState == IUploadTask.UploadState.COMPLETE && !TextUtils.isEmpty(successMessage)) {
            ToastUtil.toastBottom(XLApp.get(), successMessage);
        }
    }
}
