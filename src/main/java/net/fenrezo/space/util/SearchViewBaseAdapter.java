/*
 * Base for search-screen adapters: it keeps the Context and the data-status listener for
 * subclasses, leaves load-more handling abstract, and forwards the search view's cancel to the
 * listener.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.view.View;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.space.view.SearchView;

/**
 * 用于对SearchViewBaseAdapterImp的实现 均能使用的接口调用 的继承的类
 * model  多选的数据model
 */
public abstract class SearchViewBaseAdapter<T> implements SearchViewBaseAdapterImp<T>, SearchView.SearchViewListener<T> {

    protected OnDataStatusListener<T> mOnDataStatusListener;
    protected Context mContext;

    /**
     * The listener parameter is a raw type and is stored into the generic field unchecked; it may
     * be null.
     */
    public SearchViewBaseAdapter(Context context, OnDataStatusListener listener) {
        this.mOnDataStatusListener = listener;
        this.mContext = context;
    }

    public abstract XRecyclerView.LoadMoreListener getLoadMoreListener();

    @Override
    public void onCancel(View view) {

        // Cancel is reported only when a listener was given, so a null listener is allowed.
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onSearchViewCancel();
        }
    }

}
