/*
 * Shows the folders inside one directory as rows sorted by name and tracks one selected folder.
 * queryList lists a directory through mFilter, records that directory in mQueryParentFile and
 * caches each row's own child count in mChildFolderCountMap. setData swaps the rows only when that
 * listing is non-empty and otherwise puts the previous directory back. goParentDir climbs through
 * setData until the shown directory equals mRootPath. In FolderViewHolder, tapping a row selects
 * it, and tapping its arrow opens it and then notifies the listener.
 */
package net.fenrezo.android.extension.download;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;

public class LocalFolderBrowserAdapter extends EfficientRecyclerAdapter<File> {

    DirFileFilter mFilter = new DirFileFilter();
    /**
     * Entries are never removed, so each path is counted once and the cached count is reused on
     * later visits, even if that folder's contents have changed since.
     */
    private ArrayMap<String, Integer> mChildFolderCountMap = new ArrayMap<>(); //key: path, value: 子文件夹下的文件个数

    private File mSelectedFile; //选中的文件

    private String mRootPath = FileUtil.getLocalStorageRootPath();

    private File mQueryParentFile;

    /**
     * Orders rows by String.compareTo on the names, which is case-sensitive, so "Zeta" sorts
     * before "alpha"; a null side compares as equal.
     */
    private Comparator<File> mFileCompare = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    private IFolderBrowserListener mBrowserListener;

    /**
     * Lists the parent of selectedPath, not the selected folder itself, so the selected folder
     * appears as a row and updateView can mark it.
     */
    public LocalFolderBrowserAdapter(String selectedPath) {
        mSelectedFile = new File(selectedPath);

        // 从父文件夹开始
        File parentFile = mSelectedFile.getParentFile();

        addAll(queryList(parentFile));
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_local_folder_browser;
    }

    public File getSelectedFile() {
        return mSelectedFile;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends File>> getViewHolderClass(int viewType) {
        return FolderViewHolder.class;
    }

    /**
     * 返回上一级文件夹
     *
     * @return 是否返回成功
     */
    public boolean goParentDir() {

        // 等于根路径时不允许返回
        if (mQueryParentFile != null && mQueryParentFile.getParentFile() != null && mQueryParentFile.getParentFile().isDirectory() && !TextUtils.equals(mQueryParentFile.getPath(), mRootPath)) {
            // Example: with root /storage/emulated/0 and /storage/emulated/0/Download shown, this
            // lists /storage/emulated/0; with the root itself shown it returns false, and the
            // string comparison means a trailing-slash difference defeats the stop.
            return setData(mQueryParentFile.getParentFile());
        }
        return false;
    }

    /**
     * 查询
     *
     * @param rootFile 根文件夹
     * @return 结果集
     */
    public List<File> queryList(File rootFile) {

        // Kept even when the listing turns out empty. setData puts the previous folder back in
        // that case, so goParentDir climbs from the folder shown.
        mQueryParentFile = rootFile; //备份父文件夹
        // File.listFiles returns null when rootFile is not a directory or cannot be read.
        File[] queryResultFileArray = rootFile.listFiles(mFilter);

        if (CommonUtil.isEmpty(queryResultFileArray)) {
            // Returns null instead of an empty list; setData treats both as a failed open.
            return null;
        }

        for (File file : queryResultFileArray) {
            String filePath = file.getPath();
            // Counting children costs a second listFiles per row, so it only runs for paths not
            // seen before.
            if (!mChildFolderCountMap.containsKey(filePath)) {
                File[] childFolders = file.listFiles(mFilter);
                int childFolderCount = CommonUtil.isEmpty(childFolders) ? 0 : childFolders.length;
                mChildFolderCountMap.put(filePath, childFolderCount);
            }
        }

        // Arrays.asList gives a fixed-size list backed by the array, which the sort reorders in
        // place.
        List<File> dataList = Arrays.asList(queryResultFileArray);
        Collections.sort(dataList, mFileCompare);
        return dataList;
    }

    public void setBrowserListener(IFolderBrowserListener browserListener) {
        mBrowserListener = browserListener;
    }


    public boolean setData(File file) {
        // queryList overwrites mQueryParentFile even when the listing is empty, so it is saved
        // here first.
        File previousParentFile = mQueryParentFile;
        List<File> dataList = queryList(file);
        if (CommonUtil.isEmpty(dataList)) {
            mQueryParentFile = previousParentFile;
            // On failure the old rows stay, and false lets the arrow click skip the listener,
            // keeping the history bar in step with what is shown.
            return false;
        }

        clear();
        addAll(dataList);
        return true;
    }

    /**
     * Only changes where goParentDir stops climbing; the rows shown are not reloaded.
     */
    public void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    /**
     * Inner class so each row can read the adapter's selection and count cache.
     */
    public class FolderViewHolder extends EfficientViewHolder<File> implements View.OnClickListener {

        private TextView mTvTitle;
        private TextView mTvContent;
        private View mIvArrowNext; // 箭头
        private ImageView mIvFileSelectedIcon; // 选中状态

        public FolderViewHolder(View itemView) {
            super(itemView);

            View containerView = findViewByIdEfficient(R.id.rl_folderBrowser_container);
            mTvTitle = (TextView) findViewByIdEfficient(R.id.tv_folderBrowser_title);
            mTvContent = (TextView) findViewByIdEfficient(R.id.tv_folderBrowser_description);

            mIvArrowNext = findViewByIdEfficient(R.id.iv_folderBrowser_goNext);
            mIvFileSelectedIcon = (ImageView) findViewByIdEfficient(R.id.iv_folderBrowser_selectIcon);

            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mIvArrowNext);

            containerView.setOnClickListener(this);
            mIvArrowNext.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_folderBrowser_container) {

                mSelectedFile = getObject(); //设置选中的文件夹

                // The whole list is redrawn so the previously selected row hides its tick as well.
                LocalFolderBrowserAdapter.this.notifyDataSetChanged();

            } else if (v.getId() == R.id.iv_folderBrowser_goNext) {
                //切换数据
                if (setData(getObject()) && mBrowserListener != null) {
                    mBrowserListener.goChildFolder(getObject().getPath());
                }
            }
        }

        @Override
        protected void updateView(Context context, File file) {

            //基本绑定
            mTvTitle.setText(file.getName());
            mTvContent.setText(DateTimeUtil.friendlyDate2(file.lastModified()));

            //如果没有子文件夹 隐藏箭头
            String filePath = file.getPath();
            if (mChildFolderCountMap.containsKey(filePath)) {
                // The arrow shows only when the cached child count is above zero; a path missing
                // from the cache hides it.
                mIvArrowNext.setVisibility(mChildFolderCountMap.get(filePath) > 0 ? View.VISIBLE : View.GONE);
            } else {
                mIvArrowNext.setVisibility(View.GONE);
            }

            //如果是选中的文件夹 显示选中状态
            if (mSelectedFile != null && TextUtils.equals(file.getPath(), mSelectedFile.getPath())) {
                mIvFileSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                mIvFileSelectedIcon.setVisibility(View.GONE);
            }
        }
    }

}
