/*
 * A search box with a combined cancel/search button above a result list, filled either from a
 * local list or from a server through a SearchViewListener. In local mode, each text change
 * filters mSearchDstList into mSearchResultList using the listener's isSearchKeyContain. In server
 * mode, the keyboard search key or a button tap shows loading and calls searchFromServer, and the
 * caller hands results back through onSearchFromServerResult. Both paths refill the same
 * mSearchResultList and call updateResultAdapter, which builds the adapter only once, through the
 * listener. bindData must run first, since most actions do nothing while no listener is set.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.space.R;

public class SearchView<T> extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener, EfficientAdapter.OnItemClickListener<T> {

    ClearEditText mEtSearchText;
    TextView mBtSearchCancel;
    XRecyclerView mRecyclerViewSearchResult;
    EfficientRecyclerAdapter<T> mEfficientAdapter;
    List<T> mSearchDstList;
    List<T> mSearchResultList = new ArrayList<>();
    private SearchViewListener<T> mSearchViewListener;
    private XRecyclerView.LoadMoreListener mLoadMoreListener;
    LoadingIndicatorView mLoadingIndicatorView;
    private boolean isBtnSearch = false;

    /**
     * Callbacks the host supplies: where results come from, how one item matches a key, which
     * adapter shows them, and what item taps, cancel and an emptied box do.
     */
    public interface SearchViewListener<T> {
        void showHistory(String searchKey);

        void searchFromServer(String searchKey);

        boolean isSearchFromLocal();

        boolean isSearchKeyContain(T item, String searchKey);

        void updateNotifyAdapter();

        EfficientRecyclerAdapter<T> initSearchAdapter(List<T> searchResultList);

        void onItemClick(EfficientAdapter<T> adapter, View view, T item, int position);

        void onCancel(View cancelView);
    }


    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_base_search, this);
        initView();
    }

    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearchCancel = (TextView) findViewById(R.id.bt_search_cancel);
        mRecyclerViewSearchResult = (XRecyclerView) findViewById(R.id.recycler_view_search_result);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
        mBtSearchCancel.setOnClickListener(this);

        UIUtils.trySetRippleBg(mBtSearchCancel, R.drawable.transparent_gray_selector);

        mLoadingIndicatorView.setEmptyText("未搜索到结果");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.readyForWork(this, mRecyclerViewSearchResult);
    }

    /**
     * Runs from the button or the keyboard's search action. Server mode installs the load-more
     * listener only here, because afterTextChanged removes it whenever the box is emptied; local
     * mode simply filters again. The keyboard is hidden in both modes.
     */
    private void search() {
        if (mSearchViewListener == null) {
            return;
        }
        String searchKey = mEtSearchText.getText().toString();
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(searchKey);
        } else {
            mLoadingIndicatorView.loading();
            mRecyclerViewSearchResult.setLoadMoreListener(mLoadMoreListener);
            mSearchViewListener.searchFromServer(searchKey);
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Rebuilds the local results in place. A null or empty source list gives an empty result, and
     * so does an empty key, because the loop is skipped. In both cases the adapter is still
     * refreshed so the list visibly empties.
     */
    private void searchKey(String searchKey) {
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }
        if (CommonUtil.isEmpty(mSearchDstList)) {
            updateResultAdapter();
            return;
        }
        if (!TextUtils.isEmpty(searchKey)) {
            for (T item : mSearchDstList) {
                if (mSearchViewListener != null && mSearchViewListener.isSearchKeyContain(item, searchKey)) {
                    mSearchResultList.add(item);
                }
            }
        }
        updateResultAdapter();
    }

    /**
     * On first use, creates the adapter by handing the listener mSearchResultList, the same list
     * object that searchKey and onSearchFromServerResult later clear and refill in place rather
     * than replace. Later calls only notify.
     */
    private void updateResultAdapter() {
        if (mSearchViewListener == null) {
            return;
        }
        if (mEfficientAdapter == null) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            if (mSearchResultList == null) {
                mSearchResultList = new ArrayList<>();
            }
            mEfficientAdapter = mSearchViewListener.initSearchAdapter(mSearchResultList);
            mRecyclerViewSearchResult.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewSearchResult.setAdapter(mEfficientAdapter);
            mEfficientAdapter.setOnItemClickListener(this);
        }
        mSearchViewListener.updateNotifyAdapter();
        mEfficientAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            mBtSearchCancel.setText("取消");

            if (mSearchViewListener != null) {
                mRecyclerViewSearchResult.setLoadMoreListener(null);
                mSearchViewListener.showHistory(s.toString());
            }
        } else {
            mBtSearchCancel.setText("搜索");
        }
        if (mSearchViewListener != null && mSearchViewListener.isSearchFromLocal()) {
            searchKey(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * Setting the text to empty fires afterTextChanged, so binding shows history and, in local
     * mode, runs an empty search that builds the adapter with no rows.
     */
    public void bindData(List<T> searchSrcList, SearchViewListener<T> searchViewListener) {
        this.mSearchDstList = searchSrcList;
        this.mSearchViewListener = searchViewListener;
        mEtSearchText.setText("");
    }

    /**
     * For server mode, where no source list is kept; builds the adapter right away.
     */
    public void bindData(SearchViewListener<T> searchViewListener) {
        this.mSearchViewListener = searchViewListener;
        updateResultAdapter();
    }


    public void clear() {
        clearKey();
        clearData();
    }

    /**
     * Needs an adapter that updateResultAdapter has already built; it empties the adapter's own
     * object list.
     */
    public void clearData() {
        mEfficientAdapter.getObjects().clear();
        mEfficientAdapter.notifyDataSetChanged();
    }

    public void clearKey() {
        mEtSearchText.setText("");
    }


    public List<T> getSearchResultList() {
        return mSearchResultList;
    }

    @Override
    public void onClick(View v) {
        // The one button acts as search when there is text and as cancel when the box is empty,
        // matching the label afterTextChanged set.
        if (v.getId() == R.id.bt_search_cancel) {
            if (!TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                search();
            } else {
                if (mSearchViewListener != null) {
                    mSearchViewListener.onCancel(mBtSearchCancel);
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public void onItemClick(EfficientAdapter<T> adapter, View view, T item, int position) {
        if (mSearchViewListener != null) {
            mSearchViewListener.onItemClick(adapter, view, item, position);
        }
    }

    /**
     * Ends any load-more spinner, then replaces the results with this page. The indicator shows
     * success when there is at least one row or more data to come, and the empty state only when
     * there are no rows and no more data. searchResultList must be non-null for addAll.
     */
    public void onSearchFromServerResult(List<T> searchResultList, boolean hasMoreData) {
        mRecyclerViewSearchResult.loadMoreComplete();
        mSearchResultList.clear();
        if (hasMoreData || !CommonUtil.isEmpty(searchResultList)) {
            mLoadingIndicatorView.success();
        } else {
            mLoadingIndicatorView.empty();
        }
        mSearchResultList.addAll(searchResultList);
        updateResultAdapter();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setLoadMoreListener(XRecyclerView.LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (mEfficientAdapter != null) {
                mEfficientAdapter.notifyDataSetChanged();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mEtSearchText, 0);
        } else if (visibility == GONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
