/*
 * Shows a remote file, downloading it first when needed, or hands the file's local path back to
 * the caller. initParams reads the launch extras. onCreate then tries the caller's path, then a
 * cache file named from the URL's MD5 hash, and downloads into that cache path only when both are
 * missing or empty. Progress arrives through callbacks and is posted to the views through a
 * Handler. The running call is kept so that onDestroy can cancel it.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;

public class DownloadActivity extends XLBaseActivity {


    private String path;
    private String url;
    private String fileType;
    private String extension;

    private TextView percent;
    private TextView text;

    /**
     * When true, the file is opened once it is found or downloaded. When false, its path is
     * returned as the activity result with result code 1. It defaults to true if the extra is
     * absent.
     */
    private boolean open;

    /**
     * Handle of the running download. It stays null until download() is called, which happens only
     * when neither the given path nor the cache file has content.
     */
    private XLCall httpHandler;

    private Intent intent;

    /**
     * Created on the main thread along with the activity, so runnables posted to it update views
     * there even when progress callbacks arrive on another thread.
     */
    private Handler handler = new Handler();

    /**
     * Starts the screen for a result, so when open is false the caller gets result code 1 with a
     * "path" extra.
     */
    public static void show(Activity activity, int requestCode, String url, String filePath, String extension, String fileType, boolean open) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("path", filePath);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", open);
        show(activity, requestCode, intent, DownloadActivity.class);
    }

    /**
     * Uses plain startActivity with no request code, so no result set by this screen reaches the
     * caller; it suits the case where open is true.
     */
    public static void show(Context context, String url, String filePath, String extension, String fileType, boolean open) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("path", filePath);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", open);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        path = intent.getStringExtra("path");
        fileType = intent.getStringExtra("fileType");
        extension = intent.getStringExtra("extension");
        open = intent.getBooleanExtra("open", true);
    }

    @Override
    protected void initViews() {
        percent = (TextView) bindView(R.id.percent);
        text = (TextView) bindView(R.id.text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_download);
        // A non-empty file at the given path is shown at once (or, without open, handed back as
        // the result), and no download happens.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile() && file.length() > 0) {
                if (open) {
                    FileIntentUtils.showFile(this, url, path, percent);
                } else {
                    setResult(1, intent);
                }
                finish();
                return;
            }
        }
        // The cache location is the downloads root plus the URL's MD5 and the extension, for
        // example "<root>/<md5>.pdf" for extension "pdf". The same URL therefore always maps to
        // the same file, and a repeated request finds it here.
        String tempPath = String.format("%s/%s.%s", CacheFileUtils.getDownLoadsRootPath(), MD5Util.md5(url), extension);
        File temp = new File(tempPath);
        if (temp.exists() && temp.isFile() && temp.length() > 0) {
            if (open) {
                FileIntentUtils.showFile(this, url, temp.getPath(), percent);
            } else {
                // Unlike the branch above, this replaces the returned "path" extra with the cache
                // file's path.
                setResult(1, intent.putExtra("path", temp.getPath()));
            }
            finish();
            return;
        }
        download(tempPath);
    }

    private void download(String path) {
        text.setText("下载中...");
        setPercent("0%");
        // The boolean argument false is passed to downloadFile unchanged, and results come back
        // through the callback below.
        httpHandler = XLApiManager.ready().downloadFile(
                url,
                path,
                false,
                new XLApiProgressCallback<File>() {
                    @Override
                    public void onFailure(XLCall<File> call, Throwable t) {
                        ToastUtil.shortShow(DownloadActivity.this, "下载失败");
                        finish();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize, boolean done) {
                        // A total of zero would make the division below throw, so a waiting label
                        // is shown instead.
                        if (totalSize == 0) {
                            setPercent("请稍候");
                            return;
                        }
                        // Progress is computed in tenths of a percent with integer long division
                        // before the float cast. For 512 of 2048 bytes this gives 250, shown as
                        // "25.0%".
                        float f = bytesWritten * 1000 / totalSize;
                        int value = (int) f;
                        setPercent(String.format("%d.%01d%%", value / 10, value % 10));
                    }

                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        File body = response.body();
                        if (body != null) {
                            // When not opening, the downloaded file's path overwrites the "path"
                            // extra and is returned with result code 1.
                            if (!open) {
                                showToast("下载完成");
                                intent.putExtra("path", body.getPath());
                                setResult(1, intent);
                                finish();
                            } else {
                                finish();
                                FileIntentUtils.showFile(DownloadActivity.this, url, body.getPath(), percent);
                            }

                        } else {
                            showToast("下载失败");
                            finish();
                        }
                    }
                }
        );

    }

    private void setPercent(final String p) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percent.setText(p);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a download that is still in progress when the screen is destroyed.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        super.onClick(v);
    }

}
