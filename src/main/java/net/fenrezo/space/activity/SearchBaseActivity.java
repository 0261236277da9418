/*
 * Generic base screen for picking items of type T. Its data, titles and confirm logic come from
 * mSearchViewBaseAdapter, which this class uses but never assigns, so a subclass must set it
 * before initViews. onResume asks the adapter to load when its data is incomplete, and the adapter
 * reports back through OnDataStatusListener. onPrepared binds the search view and the
 * selected-items row, while onDataEmpty and onError drive the loading indicator. Tapping the
 * search area toggles the search overlay, and the title's right text confirms through the adapter.
 * updateUI keeps the title texts, colors and confirm state in step with the adapter.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.view.SearchView;

public abstract class SearchBaseActivity<T> extends XLBaseActivity
        implements LoadingIndicatorView.IListener, SearchViewBaseAdapterImp.OnDataStatusListener<T> {

    LinearLayout mLlUserList;
    XLActionbarLayout mActionBarContactUser;
    RelativeLayout mRLSearch;
    RecyclerView mXRvSelectedUser;
    protected SearchView<T> mSearchView;
    LoadingIndicatorView mLoadingIndicatorView;
    protected SearchViewBaseAdapter<T> mSearchViewBaseAdapter;
    /**
     * Whether the search overlay is shown; flipped by the search area and cancel button and
     * cleared by onSearchViewCancel.
     */
    protected boolean showSearch;

    /**
     * The search area gets this activity as its click listener so onClick can toggle the overlay.
     */
    private void bindView() {

        mActionBarContactUser = (XLActionbarLayout) bindView(R.id.action_bar_contact_user);
        mXRvSelectedUser = (RecyclerView) bindView(R.id.xRv_selected_user);
        mRLSearch = (RelativeLayout) bindView(R.id.search);
        mLlUserList = (LinearLayout) bindView(R.id.ll_user_list);
        mSearchView = (SearchView) bindView(R.id.f_space_view_search);
        mRLSearch.setOnClickListener(this);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);

        mActionBarContactUser.getTitleRightImageView().setVisibility(View.GONE);
    }

    /**
     * Runs after each selection change, on resume and when data is ready. The confirm text is
     * disabled while getCheckCount is 0 and enabled at 2, and one color resource tints both the
     * status bar and the title bar.
     */
    private void updateUI() {
        mActionBarContactUser.setTitle(mSearchViewBaseAdapter.getTitle());
        mActionBarContactUser.setRightText(mSearchViewBaseAdapter.getTitleRightText(), this);
        mActionBarContactUser.getTitleRightTextView().setEnabled(mSearchViewBaseAdapter.getCheckCount() != 0);
        setStatusBarColor(ContextCompat.getColor(this, mSearchViewBaseAdapter.getTitleColor()));
        mActionBarContactUser.setBackgroundColor(ContextCompat.getColor(this, mSearchViewBaseAdapter.getTitleColor()));
    }

    //回调触发UI更新
    @Override
    public void OnUpdateUI() {
        updateUI();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_search);
    }

    @Override
    protected void initViews() {
        bindView();
        mLlUserList.addView(mSearchViewBaseAdapter.initContentView());
        // This activity becomes the indicator's listener so onErrorReLoadData can retry; the
        // search area and selected-items list are passed along with it.
        mLoadingIndicatorView.readyForWork(this, mRLSearch, mXRvSelectedUser);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.setEmptyText("暂无数据");
        // The confirm text stays hidden until onPrepared shows it, so it cannot be tapped before
        // data is ready.
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.GONE);
        mActionBarContactUser.getTitleRightImageView().setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(T model) {
        // The adapter updates the selected-items row for the changed model before updateUI reads
        // the check count.
        mSearchViewBaseAdapter.notifyCheckedDataSetChanged(mXRvSelectedUser, model);
        updateUI();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search || i == R.id.bt_search_cancel) {
            // One flag serves both the search area and the cancel button, so each tap flips the
            // overlay; the adapter is notified before the visibility changes.
            showSearch = !showSearch;
            mSearchViewBaseAdapter.notifyDataSetChanged();
            if (showSearch) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        } else if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            onTitleRightClicked();
        }
    }

    @Override
    public void onDataEmpty(String errorText) {
        mLoadingIndicatorView.setEmptyText(errorText);
        mLoadingIndicatorView.empty();
    }

    @Override
    public void onError() {
        mLoadingIndicatorView.error("加载数据失败");
    }

    @Override
    public void onErrorReLoadData() {
        // Retries by showing the loading state and asking the adapter to load again.
        mLoadingIndicatorView.loading();
        mSearchViewBaseAdapter.initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSearchViewBaseAdapter.onPause();
    }

    @Override
    public void onPrepared() {
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.VISIBLE);
        mLoadingIndicatorView.success();
        mSearchViewBaseAdapter.initAdapter();
        // Local search gets the full model list to search in; otherwise the search view gets only
        // the adapter, and server results arrive through onSearchResult.
        if (mSearchViewBaseAdapter.isSearchFromLocal()) {
            mSearchView.bindData(mSearchViewBaseAdapter.getAllModel(), mSearchViewBaseAdapter);
        } else {
            mSearchView.bindData(mSearchViewBaseAdapter);
        }
        mSearchViewBaseAdapter.initCheckView(mXRvSelectedUser);
        mSearchView.setLoadMoreListener(mSearchViewBaseAdapter.getLoadMoreListener());
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchViewBaseAdapter.onResume();
        // Data loads on the first resume, and later resumes reload only while the adapter still
        // reports the load as incomplete.
        if (!mSearchViewBaseAdapter.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mSearchViewBaseAdapter.initData();
        }
        updateUI();

    }

    //服务端搜索结果回调
    @Override
    public void onSearchResult(List<T> model, boolean isLastPage) {
        // Forwards one server page to the search view; isLastPage tells it whether more pages
        // follow.
        mSearchView.onSearchFromServerResult(model, isLastPage);
    }

    @Override
    public void onSearchViewCancel() {
        showSearch = false;
        mSearchView.setVisibility(View.GONE);
        // Unlike the toggle in onClick, this always hides the overlay and also clears the search
        // view.
        mSearchView.clear();
    }

    //点击标题栏右侧按钮确认
    protected void onTitleRightClicked() {
        Intent intent = getIntent();
        // The adapter may fill the intent and can keep the screen open by returning false; a
        // result code of 0 skips setResult, so no result intent is passed back.
        if (mSearchViewBaseAdapter.onConfirm(intent)) {
            if (mSearchViewBaseAdapter.getResultCode() != 0) {
                setResult(mSearchViewBaseAdapter.getResultCode(), intent);
            }
            finish();
        }
    }
}
