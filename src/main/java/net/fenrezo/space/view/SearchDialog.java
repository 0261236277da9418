/*
 * A full-screen dialog that hosts a SearchView and forwards data, listeners and server results
 * straight to it. show opens the soft keyboard and makes the view visible, which also clears its
 * text. dismiss hides the view and, with it, the keyboard.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.space.R;

public class SearchDialog<T> extends Dialog {

    private SearchView<T> mTSearchView;

    public SearchDialog(Context context) {
        super(context,R.style.DialogStyle);
        mTSearchView = new SearchView<>(context);
        setContentView(mTSearchView);
        changeSize();
    }

    public void bindData(List<T> searchSrcList, SearchView.SearchViewListener<T> searchViewListener) {
        mTSearchView.bindData(searchSrcList, searchViewListener);
    }

    public void bindData(SearchView.SearchViewListener<T> searchViewListener) {
        mTSearchView.bindData(searchViewListener);
    }

    /**
     * Called from the constructor after setContentView. It sizes the window to the full screen as
     * DisplayUtil reports it and does nothing when there is no window.
     */
    protected void changeSize() {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams dialogWindowAttr = getWindow().getAttributes();
        dialogWindowAttr.width = DisplayUtil.getScreenWidth();
        dialogWindowAttr.height = DisplayUtil.getScreenHeight();
        getWindow().setAttributes(dialogWindowAttr);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mTSearchView.setVisibility(View.GONE);
    }

    public void onSearchFromServerResult(List<T> searchResultList, boolean hasMore) {
        mTSearchView.onSearchFromServerResult(searchResultList, hasMore);
    }

    public void setLoadMoreListener(XRecyclerView.LoadMoreListener loadMoreListener) {
        if (mTSearchView != null) {
            mTSearchView.setLoadMoreListener(loadMoreListener);
        }
    }

    /**
     * Asks for an always-visible keyboard on the window; focusing and then showing the view resets
     * its text and requests the keyboard.
     */
    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        mTSearchView.requestFocus();
        mTSearchView.setVisibility(View.VISIBLE);
    }
}
