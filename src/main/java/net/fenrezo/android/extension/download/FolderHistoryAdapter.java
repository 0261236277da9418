/*
 * Recycler adapter whose items are File objects taken from FileUtil.getFolderHistoryList for a
 * root and a path. The constructor fills the list once. Each row uses item_folder_history and
 * shows only the file's name.
 */
package net.fenrezo.android.extension.download;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;

public class FolderHistoryAdapter extends EfficientRecyclerAdapter<File> {
    public FolderHistoryAdapter(String root, String path) {
        List<File> list = FileUtil.getFolderHistoryList(root, new File(path));
        // An empty list is skipped instead of being passed to addAll.
        if (!CommonUtil.isEmpty(list)) {
            addAll(list);
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_folder_history;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends File>> getViewHolderClass(int viewType) {
        // There is a single view type, so viewType is ignored here and in getLayoutResId.
        return FolderHistoryViewHolder.class;
    }

    /**
     * Because this is an inner, non-static class, each holder keeps a reference to the adapter
     * that created it.
     */
    public class FolderHistoryViewHolder extends EfficientViewHolder<File> {

        TextView mTextView;

        public FolderHistoryViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) findViewByIdEfficient(R.id.tv_item_folder_history);
            UIUtils.trySetRippleBg(itemView);
        }

        @Override
        protected void updateView(Context context, File file) {
            mTextView.setText(file.getName());
        }
    }
}
