/*
 * Shows upload progress while uploading up to two attachment lists in one FileUploadManager run,
 * then returns the uploaded items split back into the same two lists. Callers build the intent
 * through SimpleActivityCreator. initParams merges the lists, first list followed by second, and
 * initViews starts the manager. The IUploadListener callbacks update the percent and counter
 * texts, offer a retry on failure, or return RESULT_OK with the result extras. Callers read those
 * extras with getFirstList and getSecondList, and a confirmed back press stops the upload and
 * returns RESULT_CANCELED.
 */
package net.fenrezo.android.common.upload.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;

public class SimpleUploadActivity extends XLBaseActivity implements IUploadListener {

    /**
     * The same two keys carry the input lists into the activity and the uploaded lists back in the
     * result intent.
     */
    public static final String PARAM_FIRST_ATTACH_LIST = "PARAM_FIRST_ATTACH_LIST";
    public static final String PARAM_SECOND_ATTACH_LIST = "PARAM_SECOND_ATTACH_LIST";

    private TextView mPercentTextView;
    private TextView mNumTextView;
    private boolean mIsLandScape;

    private FileUploadManager mUploadManager;

    private boolean mIsFirstAttachEmpty;
    private boolean mIsSecondAttachEmpty;
    private List<M_Resource> mSecondAttachList;

    /**
     * Returns null for a null intent or a missing extra; the cast is unchecked.
     */
    public static List<M_Resource> getFirstList(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable resultList = intent.getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
        return resultList == null ? null : (List<M_Resource>) resultList;
    }

    public static List<M_Resource> getSecondList(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable resultList = intent.getSerializableExtra(PARAM_SECOND_ATTACH_LIST);
        return resultList == null ? null : (List<M_Resource>) resultList;
    }

    /**
     * Finishes with a fade transition; used on every exit path.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    public static SimpleActivityCreator from(Activity activity) {
        return new SimpleActivityCreator(activity);
    }

    public static SimpleActivityCreator from(Fragment fragment) {
        return new SimpleActivityCreator(fragment);
    }

    @Override
    public void alert(String message) {
        ToastUtil.toastBottom(this, message);
    }

    @Override
    protected void initParams() {
        if (getIntent() == null) {
            return;
        }
        List<M_Resource> firstAttachList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
        mSecondAttachList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_SECOND_ATTACH_LIST);

        // Read from a literal key that has no constant in this class.
        mIsLandScape = getIntent().getBooleanExtra("PARAM_IS_LANDSCAPE", false);

        mIsFirstAttachEmpty = CommonUtil.isEmpty(firstAttachList);
        mIsSecondAttachEmpty = CommonUtil.isEmpty(mSecondAttachList);
        // With nothing to upload, the activity finishes as cancelled and mUploadManager stays
        // null, which initViews and the back and retry handlers all check for.
        if (mIsFirstAttachEmpty && mIsSecondAttachEmpty) {
            setResult(RESULT_CANCELED);
            finishActivity();
            return;
        }
        // When only the second list is present, a fresh list is used so that it alone is uploaded.
        if (mIsFirstAttachEmpty) {
            firstAttachList = new ArrayList<>(mSecondAttachList.size());
        }

        if (!mIsSecondAttachEmpty) {
            // The merged order is first items, then second items; onUploadSuccess splits the
            // result by matching paths or URLs, not by position.
            firstAttachList.addAll(mSecondAttachList);
        }

        mUploadManager = new FileUploadManager(firstAttachList, this);
    }

    @Override
    protected void initViews() {
        mPercentTextView = (TextView) bindView(R.id.tv_simpleUpload_percent);
        mNumTextView = (TextView) bindView(R.id.tv_simpleUpload_text);
        // Null when initParams returned early, in which case the activity is already finishing.
        if (mUploadManager != null) {
            mUploadManager.start();
        }
    }

    @Override
    public void onBackPressed() {
        // A non-cancelable confirm dialog; the negative button only closes it and the upload keeps
        // running.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.alert_upload, null);
        TextView message = (TextView) dialogView.findViewById(R.id.android_alert_text);
        message.setVisibility(View.VISIBLE);
        message.setText("正在上传中，确定离开吗");

        ((TextView) dialogView.findViewById(R.id.android_alert_title)).setText("提醒");

        TextView noTextView = (TextView) dialogView.findViewById(R.id.android_alert_negative_btn);
        noTextView.setText("取消");

        TextView yesTextView = (TextView) dialogView.findViewById(R.id.android_alert_positive_btn);
        yesTextView.setText("确认");
        final AlertDialog alertDialog = alertBuilder.setView(dialogView).setCancelable(false).create();

        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Stops the manager before finishing so no further listener callbacks reach a
                // finished activity.
                if (mUploadManager != null) {
                    mUploadManager.stop();
                }
                setResult(RESULT_CANCELED);
                finishActivity();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_upload);
        // Applies landscape only if mIsLandScape has already been set from the intent by
        // initParams before this point.
        if (mIsLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Confirming retries by calling start again on the same manager; cancelling finishes with
     * RESULT_CANCELED.
     */
    @Override
    public void onUploadFail() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.alert_upload, null);
        final AlertDialog alertDialog = alertBuilder.setView(dialogView).setCancelable(false).create();
        TextView message = (TextView) dialogView.findViewById(R.id.android_alert_text);

        message.setVisibility(View.VISIBLE);
        message.setText("上传失败，是否重试");

        ((TextView) dialogView.findViewById(R.id.android_alert_title)).setText("提醒");

        TextView noTextView = (TextView) dialogView.findViewById(R.id.android_alert_negative_btn);
        noTextView.setText("取消");
        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                setResult(RESULT_CANCELED);
                finishActivity();
            }
        });

        TextView yesTextView = (TextView) dialogView.findViewById(R.id.android_alert_positive_btn);
        yesTextView.setText("确认");
        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (mUploadManager != null) {
                    mUploadManager.start();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onUploadProgress(float percent, int index, int total, boolean isCompressing, long currentProgress, long totalProgress) {
        // The percent is a fraction cast after scaling, so 0.456 shows as "45%" because the cast
        // truncates.
        mPercentTextView.setText(String.format("%d%%", (int) (percent * 100)));
        mNumTextView.setText(String.format("正在上传中... %d/%d", index, total));

        // Debug-only log of the same progress values with two decimals and the compression flag.
        Log.d("测试", String.format("%d/%d，当前:%f%%，是否在压缩：%s,当前：%d 总：%d", index, total, ConvertUtil.toFloatWithPoint(percent, 2), isCompressing ? "是" : "否", currentProgress, totalProgress));
    }

    @Override
    public void onUploadStart() {
        mPercentTextView.setText("0%");
        mNumTextView.setText("上传准备中...");
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resultList) {
        Intent intent = new Intent();
        // If only one list was given, the whole result is returned under that list's key.
        if (mIsSecondAttachEmpty) {
            intent.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resultList);
        } else if (mIsFirstAttachEmpty) {
            intent.putExtra(PARAM_SECOND_ATTACH_LIST, (Serializable) resultList);
        } else {
            // Each second-list item takes the first result with the same path or URL, and that
            // result is removed so that what is left forms the first list. For example, with first
            // [A], second [B] and result [A', B'], B matches B', leaving first [A'] and second
            // [B']. Removing at j is fine because the loop breaks right away, and a second item
            // with no match adds nothing.
            List<M_Resource> secondResultList = new ArrayList<>(mSecondAttachList.size());

            M_Resource localResource;
            M_Resource resultResourse;
            for (int i = 0; i < mSecondAttachList.size(); i++) {
                localResource = mSecondAttachList.get(i);
                for (int j = 0; j < resultList.size(); j++) {
                    resultResourse = resultList.get(j);
                    boolean pathEqual = CommonUtil.equals(localResource.getPath(), resultResourse.getPath());
                    boolean urlEqual = CommonUtil.equals(localResource.getUrl(), resultResourse.getUrl());
                    if (pathEqual || urlEqual) {
                        secondResultList.add(resultResourse);
                        resultList.remove(j);
                        break;
                    }
                }
            }

            intent.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resultList);
            intent.putExtra(PARAM_SECOND_ATTACH_LIST, (Serializable) secondResultList);
        }
        setResult(RESULT_OK, intent);
        finishActivity();
    }

    /**
     * A fluent builder: set the lists with firstList and secondList, then start through
     * ActivityStarterCreator, which opens SimpleUploadActivity.
     */
    public static class SimpleActivityCreator extends ActivityStarterCreator {

        private List<M_Resource> mFirstList;
        private List<M_Resource> mSecondList;

        public SimpleActivityCreator(Activity activityContext) {
            super(activityContext);
        }

        public SimpleActivityCreator(Fragment fragmentContext) {
            super(fragmentContext);
        }


        @Override
        protected Class<? extends Activity> getIntentClass() {
            return SimpleUploadActivity.class;
        }

        /**
         * Only non-empty lists are put in the intent, so the activity sees an absent list as
         * empty; the lists given must be ArrayList instances because of the cast.
         */
        @Override
        protected void initIntent(Intent intent) {
            super.initIntent(intent);
            if (!CommonUtil.isEmpty(mFirstList)) {
                intent.putExtra(PARAM_FIRST_ATTACH_LIST, (ArrayList) mFirstList);
            }
            if (!CommonUtil.isEmpty(mSecondList)) {
                intent.putExtra(PARAM_SECOND_ATTACH_LIST, (ArrayList) mSecondList);
            }
        }

        public SimpleActivityCreator firstList(List<M_Resource> firstList) {
            mFirstList = firstList;
            return this;
        }

        /**
         * Wraps a single resource in a one-item list; a null resource clears the list so it is not
         * sent.
         */
        public SimpleActivityCreator firstList(M_Resource resource) {
            if (resource == null) {
                mFirstList = null;
            } else {
                mFirstList = new ArrayList<>(1);
                mFirstList.add(resource);
            }
            return this;
        }

        public SimpleActivityCreator secondList(List<M_Resource> secondList) {
            mSecondList = secondList;
            return this;
        }

        /**
         * Same as the single-item firstList, but for the second list.
         */
        public SimpleActivityCreator secondList(M_Resource resource) {
            if (resource == null) {
                mSecondList = null;
            } else {
                mSecondList = new ArrayList<>(1);
                mSecondList.add(resource);
            }
            return this;
        }
    }
}
