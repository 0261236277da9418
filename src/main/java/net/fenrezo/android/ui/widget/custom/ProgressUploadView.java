/*
 * Shows one upload task as a single row with a status text, a size or percent text, a progress
 * bar, and retry, close and task-count buttons. The task is looked up from the upload service's
 * task manager by a delegate tag plus a task id. The row is redrawn from the task's state each
 * time the service calls one of the IUploadViewDelegate methods. Clicks restart the task, ask
 * before removing it, or show how many tasks run at once. Publish and upload-success results are
 * passed on to optional callbacks. The tag must be set before the task id, because setTaskId
 * triggers the first lookup and redraw.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.R;

public class ProgressUploadView extends RelativeLayout implements View.OnClickListener, IUploadViewDelegate {

    /**
     * Receives the publish outcome after the row has already redrawn itself for the new state.
     */
    public interface PublishCallBack {
        void onPublishSuccess(RE_Result result);

        void onPublishFailed(String errorMessage);
    }

    /**
     * When set, receives the task's first resource list on upload success, and the task is then
     * removed from the service.
     */
    public interface IUploadSuccessCall {
        void uploadSuccess(List<M_Resource> list);
    }

    private TextView mTvStatus; //上传状态文字

    private TextView mTvSize; //上传文件进度

    private ImageView mIvRetry;  //重试按钮

    private ImageView mIvFolder; //多任务显示

    private PopupWindow mPopupWindow;

    private ProgressBar mProgressBar; //水平进度条

    private ImageView ivClose; //关闭

    private String mTaskId;

    private IUploadTask mIUploadTask;

    private ITaskManager mTaskManger;

    private String mDelegateTag;

    private PublishCallBack mUploadCallback;

    private IUploadSuccessCall mIUploadSuccessCall; //上传成功回调

    public ProgressUploadView(Context context) {
        this(context, null);
    }

    public ProgressUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Picks the icon from the service-wide concurrent count, so a count of 2 gives the multi-task
     * icon while 1 or 0 gives the single one.
     */
    private void changeIcon() {
        if (mTaskManger.concurrentCount() > 1) {
            mIvFolder.setImageResource(R.mipmap.ic_upload_mult);
        } else {
            mIvFolder.setImageResource(R.mipmap.ic_upload_single);
        }
    }

    /**
     * Builds a row sized for a LinearLayout parent, full width and 44dp high. The tag is set first
     * because setTaskId redraws at once and the lookup needs both keys.
     */
    @NonNull
    public static ProgressUploadView create(Context context, String tag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(context);
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(44)));
        progressUploadView.setDelegateTag(tag);
        progressUploadView.setTaskId(taskId);
        return progressUploadView;
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Redraws at once from the task's current state after asking the service to restart it.
     */
    private void doRestartUpload() { // 重新发起上传
        IUpload.Fetcher.getInstance().reStart(mDelegateTag, mTaskId);
        updateView();
    }


    /**
     * Inflates the layout with this view as the attached root, then wires all three buttons to
     * onClick.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_upload, this, true);
        mProgressBar = ((ProgressBar) findViewById(R.id.pb_progress_upload));
        mTvStatus = ((TextView) findViewById(R.id.tv_status_progress_upload));
        mTvSize = ((TextView) findViewById(R.id.tv_size_progress_upload));
        mIvRetry = ((ImageView) findViewById(R.id.iv_retry_progress_upload));
        mIvFolder = ((ImageView) findViewById(R.id.iv_folder_progress_upload));
        ivClose = (ImageView) findViewById(R.id.iv_close_progress_upload);

        mIvFolder.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mIvRetry.setOnClickListener(this);

        mTaskManger = IUpload.Fetcher.getInstance().getTaskManager();
        // In the constructor the tag and id are still unset, so this lookup runs with null keys;
        // updateView repeats it while no task is cached.
        mIUploadTask = mTaskManger.getTaskByTag(mDelegateTag, mTaskId);
    }

    /**
     * Used for running tasks whose type is not UPLOAD. successSize is shown as a percent, so a
     * value of 40 displays as "40%".
     */
    private void onCompressing() {
        if (mIUploadTask != null) {
            mIvRetry.setVisibility(GONE);
            mTvStatus.setText("压缩文件中...");
            mTvSize.setVisibility(VISIBLE);
            mTvSize.setText(String.format("%s%%", String.valueOf(mIUploadTask.successSize())));
            mProgressBar.setProgress(mIUploadTask.getProgress());
        }
    }

    /**
     * Closes the task-count popup if one was opened, then drops the task from the upload service.
     */
    private void removeTask() {
        dismissPop();
        IUpload.Fetcher.getInstance().remove(mDelegateTag, mTaskId);
    }

    /**
     * Asks for confirmation; only the positive button removes the task, and the negative one just
     * closes the dialog.
     */
    private void showClosePop() {
        new XLAlertPopup.Builder(getContext(), this)
                .setTitle("提示")
                .setContent("确定要终止上传吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            removeTask();
                        }
                    }
                }).build().show();
    }


    /**
     * Shown only when more than one task runs. The popup is kept in onLoad so dismissPop can close
     * it later, and the count text is read when the popup loads.
     */
    private void showTaskCountPop() {
        if (mTaskManger.concurrentCount() > 1) {
            new XLPopup.Builder(getContext(), mIvFolder)
                    .setLayout(R.layout.pop_window_upload_layout)
                    .setWidth(DisplayUtil.dip2px(120))
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View contentView, PopupWindow pw) {
                            mPopupWindow = pw;
                            TextView textView = (TextView) contentView.findViewById(R.id.tv_arrow_text);
                            textView.setText(String.format("%d个任务正在进行中", mTaskManger.concurrentCount()));
                        }
                    }).build().showAsDropDown();
        }
    }

    /**
     * Only reached from updateView after the null check on the cached task. For example, 2 of 5
     * files done shows "（2/5）", with both sizes formatted by CacheFileUtils.
     */
    private void updateProgress() {
        mIvRetry.setVisibility(GONE);
        mTvSize.setVisibility(VISIBLE);
        mTvStatus.setText(String.format("正在上传文件（%d/%d）...", mIUploadTask.successCount(), mIUploadTask.totalCount()));
        mTvSize.setText(String.format("%s/%s", CacheFileUtils.formatFileSize(mIUploadTask.successSize()),
                CacheFileUtils.formatFileSize(mIUploadTask.totalSize())));
        mProgressBar.setProgress(mIUploadTask.getProgress());

    }


    /**
     * Fetches the task lazily and does nothing while it still cannot be found. Each state sets the
     * status text, the retry and size visibility, and the bar.
     */
    private void updateView() { //更新UI
        if (mIUploadTask == null) {
            mIUploadTask = mTaskManger.getTaskByTag(mDelegateTag, mTaskId);
        }
        if (mIUploadTask != null) {
            changeIcon();
            switch (mIUploadTask.getState()) {
                case WAIT: //等待中
                    mTvStatus.setText("正在等待上传");
                    mIvRetry.setVisibility(GONE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(0);
                    break;
                case START:// 开始上传
                    mTvStatus.setText("正在准备上传中...");
                    mIvRetry.setVisibility(GONE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(0);
                    break;
                case RUNNING:// 上传中
                    if (mIUploadTask.getType() == IUploadTask.UploadType.UPLOAD) {
                        updateProgress();
                    } else {
                        onCompressing();
                    }
                    break;
                case FAIL: //上传失败
                    mTvStatus.setText("上传失败");
                    mIvRetry.setVisibility(VISIBLE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(0);
                    break;
                // This case leaves the retry and size visibility as the previous state set them.
                case SUCCESS: //上传成功
                    mTvStatus.setText("上传成功");
                    mProgressBar.setProgress(100);
                    break;
                case PUBLISHING: //发布中
                    mTvStatus.setText("正在发布中...");
                    mIvRetry.setVisibility(GONE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(100);
                    break;
                case PUBLISH_FAIL: //发布失败
                    String errorMessage = mIUploadTask.getErrorMessage();
                    // A null or empty error message falls back to the default failure text.
                    mTvStatus.setText(TextUtils.isEmpty(errorMessage) ? "发布失败" : errorMessage);
                    mIvRetry.setVisibility(VISIBLE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(0);
                    break;
                case PUBLISH_SUCCESS:
                    mTvStatus.setText("发布成功");
                    mIvRetry.setVisibility(GONE);
                    mTvSize.setVisibility(GONE);
                    mProgressBar.setProgress(100);
                    break;
                // A completed task whose publish succeeded leaves the row exactly as the previous
                // state drew it.
                case COMPLETE: //完成时，需要判断是否发布成功
                    if (!mIUploadTask.isPublishSuccess()) {
                        if (TextUtils.isEmpty(mIUploadTask.getErrorMessage())) {
                            mTvStatus.setText("上传失败");
                        } else {
                            mTvStatus.setText(mIUploadTask.getErrorMessage());
                        }
                        mIvRetry.setVisibility(VISIBLE);
                        mTvSize.setVisibility(GONE);
                        mProgressBar.setProgress(0);
                    }
                    break;
            }
        }
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    /**
     * Compares the clicked view by identity with each of the three buttons.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvRetry) {
            doRestartUpload();
        }
        if (v == ivClose) {
            showClosePop();
        }

        if (v == mIvFolder) {
            showTaskCountPop();
        }
    }

    /**
     * Ignores the passed manager and redraws from the cached task.
     */
    @Override
    public void onProgressUpdate(ITaskManager iTaskManager) {
        updateView();
    }

    @Override
    public void onPublishFailed(String errorMessage) {
        updateView();
        if (mUploadCallback != null) {
            mUploadCallback.onPublishFailed(errorMessage);
        }
    }

    /**
     * The callback sees the result before the task is removed, and the row is redrawn before
     * either step.
     */
    @Override
    public void onPublishSuccess(RE_Result result) {
        updateView();
        if (mUploadCallback != null) {
            mUploadCallback.onPublishSuccess(result);
        }
        removeTask();
    }

    @Override
    public void onTaskUploadFail(ITaskManager iTaskManager) {
        updateView();
    }

    /**
     * Looks the task up in the passed manager rather than using the cached one. It redraws only if
     * the state is SUCCESS, and removes the task only when a success callback is set; otherwise
     * the task stays in the service.
     */
    @Override
    public void onTaskUploadSuccess(ITaskManager iTaskManager) {
        IUploadTask iUploadTask = iTaskManager.getTaskByTag(mDelegateTag, mTaskId);
        if (iUploadTask != null) {
            if (iUploadTask.getState() == IUploadTask.UploadState.SUCCESS) {
                updateView();
            }
            if (mIUploadSuccessCall != null) {
                mIUploadSuccessCall.uploadSuccess(iUploadTask.getFirstResourceList());
                removeTask();
            }
        }
    }

    public void setDelegateTag(String delegateTag) {
        mDelegateTag = delegateTag;
    }

    public void setIUploadSuccessCall(IUploadSuccessCall IUploadSuccessCall) {
        mIUploadSuccessCall = IUploadSuccessCall;
    }

    /**
     * Redraws at once, so the delegate tag should already be set.
     */
    public void setTaskId(String taskId) {
        mTaskId = taskId;
        updateView();
    }

    public void setUploadCallback(PublishCallBack uploadCallback) {
        mUploadCallback = uploadCallback;
    }
}
