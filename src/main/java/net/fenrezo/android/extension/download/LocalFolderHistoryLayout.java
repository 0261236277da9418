/*
 * Breadcrumb bar for the folder browser: a root label followed by a horizontal list of the folders
 * that were opened. goChildFolder appends an entry, goParentFolder drops the last one, tapping an
 * entry trims everything after it, and tapping the root label clears the list; the last two then
 * ask the listener to reload a path. bindData creates mHistoryAdapter, so it must run before
 * goChildFolder, goParentFolder or a root tap.
 */
package net.fenrezo.android.extension.download;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.adapter.EfficientAdapter;

/**
 * 本地文件夹浏览界面的Header view
 */
public class LocalFolderHistoryLayout extends LinearLayout implements View.OnClickListener {

    private IFolderBrowserListener mBrowserListener;

    private RecyclerView mRecyclerView;
    private FolderHistoryAdapter mHistoryAdapter;
    private String mRootPath;

    public LocalFolderHistoryLayout(Context context) {
        this(context, null);
    }

    public LocalFolderHistoryLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalFolderHistoryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates with attachToRoot true, so the returned view is this layout and the lookups
        // below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.local_folder_history_layout, this, true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_folderHistory_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        View tvRoot = view.findViewById(R.id.tv_folderHistory_root);
        tvRoot.setOnClickListener(this);
        UIUtils.trySetRippleBg(tvRoot);
    }

    /**
     * Each call builds a new adapter, discarding any entries collected earlier.
     */
    public void bindData(String rootPath, String originalPath) {

        mRootPath = rootPath;
        mHistoryAdapter = new FolderHistoryAdapter(mRootPath, originalPath);
        mHistoryAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<File>() {
            @Override
            public void onItemClick(EfficientAdapter<File> adapter, View v, File f, int position) {

                //删除点击 之后的item
                int lastPosition = adapter.getObjects().size() - 1;
                // Example: 5 entries, click at position 1 gives lastPosition 4 and
                // removeLength 3. Entries 4, 3 and 2 are removed from the end backwards, so the
                // remaining indices stay valid.
                int removeLength = lastPosition - position;

                // Tapping the last entry removes nothing and triggers no reload, since that folder
                // is already shown.
                if (removeLength > 0) {
                    for (int i = 0; i < removeLength; i++) {
                        adapter.removeAt(lastPosition - i);
                    }

                    if (mBrowserListener != null) {
                        // The listener reloads the tapped entry's folder, which is now the last
                        // entry.
                        mBrowserListener.refreshList(f.getPath());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mHistoryAdapter);
    }

    public void goChildFolder(String filePath) {
        mHistoryAdapter.add(new File(filePath));
    }

    public void goParentFolder() {
        // The guard leaves an empty list untouched.
        if (mHistoryAdapter.getItemCount() > 0) {
            mHistoryAdapter.removeAt(mHistoryAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_folderHistory_root) {
            // 清空历史，回到根目录
            mHistoryAdapter.clear();
            if (mBrowserListener != null) {
                // The listener is asked to reload mRootPath as set by the last bindData.
                mBrowserListener.refreshList(mRootPath);
            }
        }
    }

    public void setBrowserListener(IFolderBrowserListener browserListener) {
        mBrowserListener = browserListener;
    }
}
