/*
 * Generic list screen with an optional search dialog, driven by a SearchViewBaseAdapter that a
 * subclass must assign before initViews. initViews binds the views and inserts the adapter's
 * content view, and bindDatas starts loading unless the adapter already holds data. The
 * OnDataStatusListener callbacks then move the loading indicator between loading, success, empty
 * and error states, and on success they wire the adapter into the list and the search dialog. The
 * adapter is resumed in bindDatas and paused in onDestroyView.
 */
package net.fenrezo.space.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.view.SearchDialog;

public class SearchBaseFragment<T> extends XLBaseFragment implements LoadingIndicatorView.IListener, SearchViewBaseAdapterImp.OnDataStatusListener<T> {

    protected SearchViewBaseAdapter<T> mSearchViewBaseAdapter;

    /**
     * Tracks whether the search dialog is open, so one click handler can both open and close it.
     */
    private boolean showSearch;
    SearchDialog<T> mSearchView;
    RelativeLayout mRLSearch;

    RecyclerView mXRvSelectedUser;//recycleView用来绑定选中的数据
    XLActionbarLayout mActionBarContactUser;

    LoadingIndicatorView mLoadingIndicatorView;
    LinearLayout mLlUserList;

    private void bindView() {
        mActionBarContactUser = (XLActionbarLayout) bindView(R.id.action_bar_contact_user);//这个是整个群空间搜索界面最上述的actionBar
        mXRvSelectedUser = (RecyclerView) bindView(R.id.xRv_selected_user);
        mRLSearch = (RelativeLayout) bindView(R.id.search);
        mLlUserList = (LinearLayout) bindView(R.id.ll_user_list);
        // The dialog is created here, before any data exists; it receives its data source only in
        // onPrepared.
        mSearchView = new SearchDialog<>(getActivity());
        mRLSearch.setOnClickListener(this);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        mActionBarContactUser.setVisibility(View.GONE);
    }

    private void updateUI() {
    }

    private void activityFinish() {
    }

    @Override
    public void OnUpdateUI() {
        updateUI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_space_search;
    }

    @Override
    protected void initViews() {
        bindView();
        View contentViwEmptyView = mSearchViewBaseAdapter.initContentView();
        mLlUserList.addView(contentViwEmptyView);
        // When search is needed, the search bar is handed to the loading indicator along with the
        // list; otherwise it is left out and hidden.
        if (mSearchViewBaseAdapter.isNeedSearch()) {
            mLoadingIndicatorView.readyForWork(this, mRLSearch, mXRvSelectedUser, contentViwEmptyView);

        } else {
            mLoadingIndicatorView.readyForWork(this, mXRvSelectedUser, contentViwEmptyView);
            mRLSearch.setVisibility(View.GONE);
        }
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.setLoadingText("数据加载中..");


    }

    @Override
    public boolean doAction(String action, Object obj) {
        boolean result = false;
        // The default scroll-to-top acts on the list view directly and reports the action as
        // handled; other actions return false.
        if (TextUtils.equals("ACTION_SCROLL_TOP", action)) {
            if (mXRvSelectedUser != null) {
                mXRvSelectedUser.smoothScrollToPosition(0);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onCheckedChanged(T obj) {

    }


    @Override
    public void bindDatas() {
        mSearchViewBaseAdapter.onResume();
        // Loading starts only on the first bind; when the adapter already holds data, returning to
        // the screen just resumes it with no reload or spinner.
        if (!mSearchViewBaseAdapter.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mSearchViewBaseAdapter.initData();
        }
        updateUI();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The search bar and the dialog's cancel button share this toggle; the list is redrawn
        // before the dialog opens or closes.
        if (i == R.id.search || i == R.id.bt_search_cancel) {
            showSearch = !showSearch;
            mSearchViewBaseAdapter.notifyDataSetChanged();
            if (showSearch) {
                mSearchView.show();
            } else {
                mSearchView.dismiss();
            }
        }
        if (i != R.id.title_left_image && i == R.id.title_right_text) {
            activityFinish();
        }
    }


    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mSearchViewBaseAdapter.initData();
    }

    /**
     * Runs once data is ready: the adapter's own list is built first, then the dialog is bound
     * either to the full local model list or only to the adapter for server queries, and finally
     * the selection row and load-more listener are attached.
     */
    @Override
    public void onPrepared() {
        mLoadingIndicatorView.success();
        mSearchViewBaseAdapter.initAdapter();//初始化在这里
        if (mSearchViewBaseAdapter.isSearchFromLocal()) {
            //本地搜索
            mSearchView.bindData(mSearchViewBaseAdapter.getAllModel(), mSearchViewBaseAdapter);
        } else {
            //服务器搜索
            mSearchView.bindData(mSearchViewBaseAdapter);
        }
        mSearchViewBaseAdapter.initCheckView(mXRvSelectedUser);

        mSearchView.setLoadMoreListener(mSearchViewBaseAdapter.getLoadMoreListener());
        updateUI();
    }

    //搜索结果的绑定
    @Override
    public void onSearchResult(List<T> datas, boolean hasMore) {
        //服务器的搜索结果
        mSearchView.onSearchFromServerResult(datas, hasMore);
    }

    @Override
    public void onDataEmpty(String string) {
        mLoadingIndicatorView.setEmptyText(string);
        mLoadingIndicatorView.empty();

    }

    @Override
    public void onError() {
        mLoadingIndicatorView.error("加载数据失败");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSearchViewBaseAdapter.onPause();
    }

    /**
     * Cancelling from the dialog forces the toggle closed so the next search click reopens it, and
     * passes null to refresh the selected-items row.
     */
    @Override
    public void onSearchViewCancel() {
        showSearch = false;
        mSearchView.dismiss();
        mSearchViewBaseAdapter.notifyCheckedDataSetChanged(mXRvSelectedUser, null);
        mSearchViewBaseAdapter.notifyDataSetChanged();
    }


}
