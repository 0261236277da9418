/*
 * Settings screen that shows the cache size and three notification switches: new message, sound
 * and vibration. Each switch is stored as a boolean in SettingUtil. initViews measures the cache
 * off the UI thread and fills in the size label, then reads each switch's saved value, defaulting
 * to on. Each switch saves its key and asks XLJPushHelper to reset notifications when toggled. The
 * new-message switch drives the other two, while clearing the cache zeroes the label at once and
 * deletes in the background.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.cache.XLCacheManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.XLJPushHelper;
import net.fenrezo.xueleed.common.view.CheckBoxTextView;

public class PersonInformationSettingActivity extends XLBaseActivity implements View.OnClickListener {

    private TextView mFileSizeTextView;
    /**
     * Last measured cache size. The background task sets it and the clear action zeroes it, and a
     * value of 0 makes the clear action do no work.
     */
    private long mFileSize;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationSettingActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personinfor_account_setting);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mFileSizeTextView = (TextView) bindView(R.id.filesize);
        new XLTask<Long>() {
            @Override
            public Long doInBackground() throws Throwable {
                // Set on the background thread, then read by onSuccess and the clear handler on
                // the UI thread.
                mFileSize = CacheFileUtils.getCacheSize();
                return mFileSize;
            }

            @Override
            public void onSuccess(Long cacheSize) {
                // Formats the field instead of the cacheSize argument; both hold the same value at
                // this point.
                mFileSizeTextView.setText(CacheFileUtils.formatFileSize(mFileSize));
            }
        }.execute();
        boolean isShake, isVoice, isNotifyGroup;
        // Each key defaults to true, so a fresh install shows all three switches on.
        isNotifyGroup = SettingUtil.getSpAsBoolean("setting_alert", true);
        isVoice = SettingUtil.getSpAsBoolean("setting_alert_voice", true);
        isShake = SettingUtil.getSpAsBoolean("setting_alert_shock", true);
        final CheckBoxTextView noticeVoice = (CheckBoxTextView) bindView(R.id.setting_checkbox_notifySound); //提醒声音
        noticeVoice.setChecked(isVoice);
        noticeVoice.setClickListener(new CheckBoxTextView.ICallBack() {
            @Override
            public void onChecked(boolean isChecked) {
                changeChecked("setting_alert_voice", isChecked);
            }
        });
        final CheckBoxTextView noticeShake = (CheckBoxTextView) bindView(R.id.setting_checkbox_notifyShake); //提醒震动
        noticeShake.setChecked(isShake);
        noticeShake.setClickListener(new CheckBoxTextView.ICallBack() {
            @Override
            public void onChecked(boolean isChecked) {
                changeChecked("setting_alert_shock", isChecked);
            }
        });
        CheckBoxTextView noticeNewMessage = (CheckBoxTextView) bindView(R.id.setting_checkbox_newMessage); //消息提醒
        noticeNewMessage.setChecked(isNotifyGroup);
        noticeNewMessage.setClickListener(new CheckBoxTextView.ICallBack() {
            @Override
            public void onChecked(boolean isChecked) {
                // Turning messages off unchecks and disables sound and vibration. Turning them
                // back on checks and enables both, so their earlier individual choices are not
                // restored.
                noticeVoice.setChecked(isChecked);
                noticeShake.setChecked(isChecked);
                noticeVoice.setEnabled(isChecked);
                noticeShake.setEnabled(isChecked);
                // Written directly rather than through changeChecked, so resetNotification runs
                // once, in the call below, after all three keys are saved.
                SettingUtil.setSpAsBoolean("setting_alert_voice", isChecked);
                SettingUtil.setSpAsBoolean("setting_alert_shock", isChecked);
                changeChecked("setting_alert", isChecked);
            }
        });


        findViewById(R.id.ll_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation toast appears even when there is nothing to clear.
                ToastUtil.shortShow(PersonInformationSettingActivity.this, "清理完成");
                // With a recorded size of 0 no clearing task is queued; otherwise the label shows
                // 0.0b right away while deletion runs on XLExecutor.DEFAULT.
                if (mFileSize != 0) {
                    mFileSize = 0;
                    mFileSizeTextView.setText("0.0b");
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            XLCacheManager.clearCache();
                        }
                    });
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the title-bar back id is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.title_left_image://返回键
                finish();
                break;
        }
    }

    /**
     * Shared by the switches: it stores the new value first, then calls
     * XLJPushHelper.resetNotification so the reset sees the saved setting.
     */
    void changeChecked(String key, boolean isChecked) {
        SettingUtil.setSpAsBoolean(key, isChecked);
        XLJPushHelper.resetNotification();
    }
}
