/*
 * Screen that confirms a file download before handing it to the system DownloadManager. start
 * packs the url, name and size into the intent. initParams strips the extension from the name and
 * creates the default folder, and initViews shows the name for editing along with the size. The
 * confirm button asks for internet permission before startDownload adds the extension back, queues
 * the request into the chosen folder and closes the screen. The save-path button opens
 * LocalFolderBrowserActivity for a result that replaces mSaveDir.
 */
package net.fenrezo.android.extension.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.R;

/**
 * 描述：
 * 通过{@link DownLoadRequestActivity#start(Context, String, String, long)}来开始下载
 * <p>
 * 1.输入、选择保存文件名
 * 2.选择保存文件路径
 * 3.获取文件大小
 * 4.使用下载管理
 * 由外部传入url、name、fileSize
 */

public class DownLoadRequestActivity extends XLBaseActivity {
    /**
     * Intent extra keys read in initParams. When the name is empty, the url must be present,
     * because the name then falls back to the url's last path segment.
     */
    public static final String PARAM_FILE_URL = "PARAM_FILE_URL";
    public static final String PARAM_FILE_NAME = "PARAM_FILE_NAME";
    public static final String PARAM_FILE_SIZE = "PARAM_FILE_SIZE";

    /**
     * Matched in onActivityResult to accept a folder picked in LocalFolderBrowserActivity.
     */
    private static final int REQUEST_CODE_BROWSE = 3301;

    private String mFileUrl;
    private String mFileName;
    /**
     * The extension is taken from the url, not from the name; startDownload appends it back to the
     * edited name.
     */
    private String mFileExtension;
    private String mSaveDir;
    private long mFileSize;
    private EditText mEtFileName;
    public static final String FENREZO_DOWNLOAD = "/0xueleDownload";
    /**
     * Computed once when the class loads, from the external storage root plus FENREZO_DOWNLOAD.
     */
    public static final String DEFAULT_SAVE_DIR = Environment.getExternalStorageDirectory().getPath() + FENREZO_DOWNLOAD;

    public static void start(Context context, String url, String name, long fileSize) {
        Intent intent = new Intent(context, DownLoadRequestActivity.class);
        intent.putExtra(PARAM_FILE_URL, url);
        intent.putExtra(PARAM_FILE_SIZE, fileSize);
        intent.putExtra(PARAM_FILE_NAME, name);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this fade replaces the default exit animation, both on
        // cancel and after a download is queued.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        mFileUrl = getIntent().getStringExtra(PARAM_FILE_URL);
        mFileName = getIntent().getStringExtra(PARAM_FILE_NAME);

        if (TextUtils.isEmpty(mFileName)) {
            mFileName = new File(mFileUrl).getName();
        }

        if (!TextUtils.isEmpty(mFileName)) {
            int extensionIndex = mFileName.lastIndexOf('.');
            // Requiring an index above 0 keeps names that start with a dot whole, so .profile
            // stays as it is while report.pdf becomes report.
            if (extensionIndex > 0) {
                mFileName = mFileName.substring(0, extensionIndex);
            }
        }

        mFileExtension = XLFileExtension.getFileExtension(mFileUrl);
        // Falls back to 0 when the extra is missing; initViews hides the size row for 0 or less.
        mFileSize = getIntent().getLongExtra(PARAM_FILE_SIZE, 0);
        mSaveDir = DEFAULT_SAVE_DIR;
        //下载文件默认保存到sd卡根目录0xueleDownload
        File latestFile = new File(mSaveDir);
        // The result is ignored because the folder may already exist.
        latestFile.mkdirs();
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_downLoad_windowSavePath);
        bindViewWithClick(R.id.tv_downLoad_windowCancel);
        bindViewWithClick(R.id.tv_downLoad_windowConfirm);

        mEtFileName = bindView(R.id.et_downLoad_windowFileName);
        TextView tvDefaultPath = bindViewWithClick(R.id.tv_downLoad_windowDefaultPath);
        tvDefaultPath.setText(String.format("默认下载目录：存储盘%s", FENREZO_DOWNLOAD));
        TextView tvFileSize = bindView(R.id.tv_downLoad_windowFileSize);

        if (mFileSize <= 0) {
            tvFileSize.setVisibility(View.GONE);
        } else {
            tvFileSize.setVisibility(View.VISIBLE);
            tvFileSize.setText(String.format("文件大小：%s", FileUtil.formatFileSize(mFileSize)));
        }

        mEtFileName.setText(mFileName);
    }

    private void startDownload() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mFileUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        //设置标题
        String fileName = mEtFileName.getText().toString();
        // An emptied text box falls back to the url's file name, which may already carry the
        // extension.
        if (TextUtils.isEmpty(fileName)) {
            fileName = new File(mFileUrl).getName();
        }

        //设置文件名和扩展
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(mFileExtension)
                && !fileName.toLowerCase(Locale.ROOT).endsWith(("." + mFileExtension).toLowerCase(Locale.ROOT))) {
            fileName += '.' + mFileExtension;
        }

        //设置title
        request.setTitle(fileName);

        //路径
        File file = new File(mSaveDir, fileName);
        // DownloadManager writes to this file Uri in mSaveDir, which holds either the default
        // folder or the one returned by the browser.
        request.setDestinationUri(Uri.fromFile(file));
        downloadManager.enqueue(request);

        ToastUtil.toastBottom(this, String.format("开始下载：%s，在通知栏查看进度", file.getName()));
        // The screen closes as soon as the request is queued; progress shows in the download
        // notification set above.
        finish();
    }

    /**
     * Asks for storage permission through the given view before opening the screen; if permission
     * is denied, nothing is started.
     */
    public static void startWithPermission(final Context context, final String fileUrl, final String fileName, final long fileSize, View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean permissionGranted) {
                if (permissionGranted) {
                    DownLoadRequestActivity.start(context, fileUrl, fileName, fileSize);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BROWSE && resultCode == RESULT_OK) {
            // Only RESULT_OK replaces the folder, so backing out of the browser keeps the previous
            // one.
            mSaveDir = data.getStringExtra(LocalFolderBrowserActivity.PARAM_PATH);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_downLoad_windowSavePath) {
            LocalFolderBrowserActivity.start(this, mSaveDir, REQUEST_CODE_BROWSE);
        } else if (v.getId() == R.id.tv_downLoad_windowCancel) {
            finish();
        } else if (v.getId() == R.id.tv_downLoad_windowDefaultPath) {
            // Opens the default folder even when a different save folder has been chosen.
            DoAction.openFolder(this, DEFAULT_SAVE_DIR);
        } else if (v.getId() == R.id.tv_downLoad_windowConfirm) {
            // The download starts only after the permission callback reports that permission was
            // granted.
            XLPermissionHelper.requestInternetPermission(v, new XLPermissionHelper.IPermissionCallBack() {
                @Override
                public void onResult(boolean permissionGranted) {
                    if (permissionGranted) {
                        startDownload();
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_request);
        StatusBarUtil.setTransparent(this);
    }
}
