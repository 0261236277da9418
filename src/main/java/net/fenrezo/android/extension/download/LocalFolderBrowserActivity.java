/*
 * Folder picker that returns a chosen path to the activity that started it. A
 * LocalFolderBrowserAdapter rooted at mPath and a LocalFolderHistoryLayout bound to the storage
 * root and mPath both report to this activity through IFolderBrowserListener. goChildFolder
 * forwards to the history layout, and refreshList sets the adapter's data to the given folder.
 * Back asks the adapter to move up and moves the history layout up only if that succeeded. The
 * right title button returns the adapter's selected folder with RESULT_OK, and the left one
 * cancels.
 */
package net.fenrezo.android.extension.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.extension.R;

public class LocalFolderBrowserActivity extends XLBaseActivity implements IFolderBrowserListener {

    /**
     * Serves as the key for both the incoming start folder and the returned result;
     * DownLoadRequestActivity reads it back as its save folder.
     */
    public static final String PARAM_PATH = "PARAM_PATH";
    private LocalFolderHistoryLayout mFolderHistoryLayout;
    private LocalFolderBrowserAdapter mAdapter;
    private String mPath;

    /**
     * Starts at the local storage root.
     */
    public static void start(Activity activity, int requestCode) {
        String path = FileUtil.getLocalStorageRootPath();
        start(activity, path, requestCode);
    }

    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, LocalFolderBrowserActivity.class);
        intent.putExtra(PARAM_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void goChildFolder(String path) {
        // Only the history layout is told here; the list is reloaded when refreshList is called.
        mFolderHistoryLayout.goChildFolder(path);
    }

    @Override
    protected void initParams() {
        mPath = getIntent().getStringExtra(PARAM_PATH);
        // A missing or empty path falls back to the storage root.
        if (TextUtils.isEmpty(mPath)) {
            mPath = FileUtil.getLocalStorageRootPath();
        }
    }

    @Override
    protected void initViews() {
        RecyclerView rv = bindView(R.id.rv_folderBrowser_list);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new LocalFolderBrowserAdapter(mPath);
        mAdapter.setBrowserListener(this);
        rv.setAdapter(mAdapter);

        mFolderHistoryLayout = bindView(R.id.ll_folderBrowser_history);
        mFolderHistoryLayout.bindData(FileUtil.getLocalStorageRootPath(), mPath);
        mFolderHistoryLayout.setBrowserListener(this);
    }

    @Override
    public void onBackPressed() {
        // If the adapter cannot move up, back leaves the screen without calling setResult, so the
        // caller receives RESULT_CANCELED.
        if (mAdapter.goParentDir()) {
            mFolderHistoryLayout.goParentFolder();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.title_right_text) {
            Intent intent = new Intent();
            // The returned path comes from the adapter's currently selected File.
            intent.putExtra(PARAM_PATH, mAdapter.getSelectedFile().getPath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_folder_browser);
        setStatusBarColor(Color.parseColor("#757575"));
    }

    @Override
    public void refreshList(String path) {
        File file = new File(path);
        // Called through IFolderBrowserListener to reload the list with the given folder.
        mAdapter.setData(file);
    }
}
