/*
 * Dialog-styled update prompt that is started for a result. show packs the title, content, both
 * buttons' labels and backgrounds, the download URL and the request code into short extras, and
 * onCreate reads them back to set up the views. Tapping the positive button hides the prompt,
 * shows the progress area and downloads an APK into the cache directory. The percent label and
 * progress bar update as bytes arrive. On success it opens the install intent for the file; on
 * failure it offers retry or cancel. With request code 48, backing out or cancelling finishes
 * every activity in ActivityCollector, and any running download is cancelled in onDestroy.
 */
package net.fenrezo.xueleed.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.xueleed.R;

public class UpdateKDActivity extends Activity implements View.OnClickListener {
    private TextView btnNegative, btnPositive;
    private TextView title, cancel;
    private TextView content1;
    private View down_view;
    private ProgressBar progressBar;
    private TextView percent;
    private LinearLayout layout;
    private Intent intent;

    /**
     * Handle of the running download, kept so onDestroy can cancel it; each retry replaces it.
     */
    private XLCall httpHandler;
    /**
     * Created with the activity on the main thread and used to post progress updates to the views.
     */
    private Handler handler = new Handler();
    private String titleText;
    private String negativeText;
    private String positiveText;
    private String contentText;
    private String url;
    private int negativeBackground;
    private int positiveBackground;
    /**
     * The default of 45 is overwritten in onCreate from the request extra, which itself falls back
     * to 45.
     */
    private int mRequestCode = 45;

    public static void show(Activity activity, int requestCode, String titleText, String contentText,
            String negativeText, int negativeBackground, String positiveText, int positiveBackground, String url) {
        Intent intent = new Intent();
        intent.putExtra("t0", titleText);
        intent.putExtra("c1", contentText);
        intent.putExtra("url", url);
        intent.putExtra("t1", negativeText);
        intent.putExtra("b1", negativeBackground);
        intent.putExtra("t2", positiveText);
        intent.putExtra("b2", positiveBackground);
        // The request code also goes into the extras, because the started activity cannot
        // otherwise read it, and mRequestCode's check for 48 depends on it.
        intent.putExtra("request", requestCode);
        intent.setClass(activity, UpdateKDActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update);
        //获取Intent
        intent = this.getIntent();
        titleText = intent.getStringExtra("t0");
        contentText = intent.getStringExtra("c1");
        url = intent.getStringExtra("url");
        //左右按钮
        negativeText = intent.getStringExtra("t1");
        negativeBackground = intent.getIntExtra("b1", 0);
        positiveText = intent.getStringExtra("t2");
        positiveBackground = intent.getIntExtra("b2", 0);
        mRequestCode = intent.getIntExtra("request", 45);


        btnNegative = (TextView) this
                .findViewById(R.id.alert_iosStyle_double_negative);
        btnPositive = (TextView) this
                .findViewById(R.id.alert_iosStyle_double_positive);
        title = (TextView) this.findViewById(R.id.alert_iosStyle_title);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        content1 = (TextView) this.findViewById(R.id.alert_iosStyle_text);
        down_view = findViewById(R.id.down_view);
        percent = (TextView) this.findViewById(R.id.percent);
        cancel = (TextView) this.findViewById(R.id.cancel);


        // Background extras mean: 0 hides the button, -1 keeps the layout's own background but
        // still sets the label, and any other value is used as a drawable resource.
        if (negativeBackground != 0) {
            if (negativeBackground != -1) btnNegative.setBackgroundResource(negativeBackground);
            btnNegative.setText(negativeText);
        } else {
            //左按钮没有
            btnNegative.setVisibility(View.GONE);
        }

        if (positiveBackground != 0) {
            if (positiveBackground != -1) btnPositive.setBackgroundResource(positiveBackground);
            btnPositive.setText(positiveText);
        } else {
            //右按钮没有
            btnPositive.setVisibility(View.GONE);
        }

        //标题
        if (titleText.equals("")) {
            // An empty title hides the title view instead of leaving a blank row.
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }

        //内容
        if (contentText.equals("")) {
            // Empty content hides the text view in the same way.
            content1.setVisibility(View.GONE);
        } else {
            content1.setText(contentText);
        }

        layout = (LinearLayout) findViewById(R.id.pop_layout);

        // swallow clicks so they don't fall through the dialog
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The progress area also swallows taps.
        down_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void download(String url) {
        // The version name is a fixed string and only shapes the file name.
        String versionName = "1.2.6";
        // The file is saved as cache dir/millis_1.2.6.apk, for example .../12345_1.2.6.apk, so
        // each attempt, retries included, writes a new file.
        String filePath = String.format("%s/%s_%s.apk",
                FileUtil.getCacheDir(), String.valueOf(System.currentTimeMillis()), versionName);

        //调用下载
        httpHandler = XLApiManager.ready().downloadFile(url,
                filePath,
                true,
                new XLApiProgressCallback<File>() {
                    @Override
                    public void onSuccess(XLCall<File> apiWrapper, final XLResponse<File> res) {
                        // With a file, the install intent is started; without one, RESULT_OK is
                        // set. Either way the activity then finishes.
                        final File apkFile = res.body();
                        if (apkFile != null) {
                            startActivity(IntentUtil.getApkFileIntent(apkFile));
                        } else {
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    }

                    @Override
                    public void onProgress(final long bytesRead, final long contentLength, boolean done) {
                        // An unknown or zero length, such as a response with no Content-Length,
                        // skips the update and so avoids dividing by zero.
                        if (contentLength <= 0) {
                            return;
                        }
                        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25, and the next two lines clamp the result to
                        // 0..100.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        progress = progress < 0 ? 0 : progress;
                        progress = progress > 100 ? 100 : progress;
                        // setPercent posts to the main-thread handler, so this callback does not
                        // touch the views itself.
                        setPercent(progress);

                    }

                    @Override
                    public void onFailure(XLCall<File> apiWrapper, Throwable throwable) {
                        // Because the dialog cannot be cancelled, the user must pick retry or
                        // cancel.
                        new AlertDialog.Builder(UpdateKDActivity.this)
                                .setMessage("下载失败，是否重试？")
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retries with the same URL; the new call replaces
                                        // httpHandler, so onDestroy cancels the latest attempt.
                                        download(url);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops the transfer if the screen closes mid-download, for example after the back key.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    private void setPercent(final int num) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The bar is made visible on the first update and stays visible after that.
                percent.setText(num + "%");
                progressBar.setProgress(num);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches that no view handled, so a tap outside the dialog does not close the
        // activity.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 48: forced update, leaving closes the whole app
            if (mRequestCode == 48)
                ActivityCollector.finishAll();
            // Returning true stops the default back handling from running as well.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The negative button and the cancel text share this exit path, including the
            // request-code-48 check.
            case R.id.alert_iosStyle_double_negative:
            case R.id.cancel:
                if (mRequestCode == 48)
                    ActivityCollector.finishAll();
                finish();
                break;
            case R.id.alert_iosStyle_double_positive:
                // Disabling the button prevents a second tap from starting a parallel download;
                // the prompt is then hidden and the progress area shown.
                btnPositive.setEnabled(false);
                layout.setVisibility(View.GONE);
                down_view.setVisibility(View.VISIBLE);
                download(url);
                break;
        }
    }


}
