/*
 * Shows the image and video files of an activity post, or of a space, in a three-column grid, one
 * page at a time by time cursor. When mSpaceId is empty the files come from getActivityFiles using
 * the post id of a hosting CircleActActivity, with pull-to-refresh; otherwise they come from
 * getFiles for that space, with pull-to-refresh disabled. Each successful page either replaces or
 * extends mDataList, and convertData inserts a full-width date title item wherever consecutive
 * files fall on different days; the span lookup relies on this. An RxBus ActRefreshEvent reloads
 * the list, and RecyclerCoordinateHelper follows the resume/pause lifecycle.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.adapter.CircleActListAdapter;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.model.re.RE_ActivityDetailFile;
import net.fenrezo.space.util.Api;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CircleMediaFragment extends CircleBaseFragment
        implements View.OnClickListener, LoadingIndicatorView.IListener,
        XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {
    public static final int TYPE_IMG = 1;
    public static final int TYPE_VIDEO = 2;
    private XRecyclerView mXRecyclerView;
    private CircleActListAdapter mAdapter;

    /**
     * Column count shared by the grid layout, the span lookup and the adapter's item width.
     */
    public static final int GRID_COLUMN_SPAN = 3;
    /**
     * Copied from the host in onCreate only when it is a CircleActActivity; otherwise they stay
     * null.
     */
    public String mPostId;
    public String mSchoolId;
    private boolean isLoadMore;
    /**
     * Paging cursor set from the response wrapper's lastTime; "" requests the first page.
     */
    private String mTimeLine;

    private LoadingIndicatorView mLoadingIndicatorView;
    private RecyclerCoordinateHelper mCoordinateHelper;
    /**
     * Holds both real files and synthetic title items; it is shared with the adapter and read
     * directly by the span lookup.
     */
    List<CircleActFileBean> mDataList = new ArrayList<>();
    private Observable<ActRefreshEvent> observableRefresh;

    private static final String SPACE_ID = "space_id";
    private String mSpaceId;


    /**
     * No space id means activity-file mode.
     */
    public static CircleMediaFragment newInstance() {
        CircleMediaFragment fragment = new CircleMediaFragment();
        fragment.setAutoRefresh(true);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static CircleMediaFragment newInstance(String spaceId) {
        CircleMediaFragment fragment = new CircleMediaFragment();
        fragment.setAutoRefresh(true);
        Bundle bundle = new Bundle();
        bundle.putString(SPACE_ID, spaceId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_media;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.rc_circle_act);
        mLoadingIndicatorView = bindView(R.id.fr_circle_list_act);
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        mAdapter = new CircleActListAdapter(mDataList);
        mAdapter.setGridItemWidth(4, GRID_COLUMN_SPAN);
        mXRecyclerView.setAdapter(mAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), GRID_COLUMN_SPAN);
        mXRecyclerView.setLayoutManager(gridLayoutManager);
        mXRecyclerView.setLoadMoreListener(this);
        // Title items, the header, footers and the empty state span the whole row, and plain files
        // take one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mDataList.size() == 0) {
                    return GRID_COLUMN_SPAN;
                }
                // 头部
                if (position == 0) {
                    return GRID_COLUMN_SPAN;
                }
                //两种情况需要变化，如果在外部，position不变化
                if (TextUtils.isEmpty(mSpaceId)) {
                    // Only in activity mode is adapter position 0 a header, so positions are
                    // shifted down by one to index mDataList. For example, position 3 reads
                    // mDataList[2] and spans 3 if that item has a titleTime, or 1 if not.
                    position = position - 1;
                }
                // Positions beyond the data, such as a load-more footer, span the full row.
                if (position >= mDataList.size()) {
                    return GRID_COLUMN_SPAN;
                }
                boolean isTitle = !TextUtils.isEmpty(mDataList.get(position).getTitleTime());
                if (!isTitle) {
                    isTitle = mDataList.size() == 1 && mDataList.get(0).isDataEmpty();
                }
                return isTitle ? GRID_COLUMN_SPAN : 1;
            }
        });

        // The coordinate helper exists only when the host provides app bar offsets; onResume and
        // onPause null-check it for that reason.
        if (getActivity() instanceof IAppbarOffsetProvider) {
            mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mXRecyclerView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read before any fetch, because mSpaceId picks both the data source and the position
            // offset in the span lookup.
            mSpaceId = getArguments().getString(SPACE_ID);
        }
        registerObservable();

        if (getActivity() instanceof CircleActActivity) {
            mPostId = ((CircleActActivity) getActivity()).getPostId();
            mSchoolId = ((CircleActActivity) getActivity()).getSchoolId();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(ActRefreshEvent.class, observableRefresh);
    }

    @Override
    public boolean doAction(String actCode, Object actData) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Unlike a load-more, a retry always starts again from the first page.
        mTimeLine = "";
        isLoadMore = false;
        mLoadingIndicatorView.loading();
        getActivityFiles();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        getActivityFiles();
    }

    @Override
    public void onRefresh() {
        mTimeLine = "";
        isLoadMore = false;
        getActivityFiles();
    }

    @Override
    public void bindDatas() {
        mTimeLine = "";
        isLoadMore = false;
        // Space mode loads directly, with no pull-to-refresh or error retry controls. Activity
        // mode starts a pull-refresh through the recycler, which needs the views and returns early
        // without them. Only activity mode installs the refresh listener.
        if (!TextUtils.isEmpty(mSpaceId)) {
            mLoadingIndicatorView.loading();
            mXRecyclerView.setPullRefreshEnabled(false);
            mXRecyclerView.removeRefreshHeader();
            mLoadingIndicatorView.setErrorButtonVisible(View.GONE);
            mLoadingIndicatorView.setErrorIconVisible(View.GONE);
            getActivityFiles();
        } else {
            if (mXRecyclerView == null) {
                return;
            }
            mXRecyclerView.setRefreshListener(this);
            mXRecyclerView.refresh();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCoordinateHelper != null) {
            mCoordinateHelper.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCoordinateHelper != null) {
            mCoordinateHelper.stop();
        }
    }

    @Override
    void refresh() {
        isLoadMore = false;
        bindDatas();
    }

    private void registerObservable() {
        observableRefresh = RxBusManager.getInstance().register(ActRefreshEvent.class);
        observableRefresh.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActRefreshEvent>() {
                    public void call(ActRefreshEvent event) {
                        // Type POST_EDIT (1004) is ignored. Types CIRCLE_DELETE (1007) and
                        // POST_IMG_VIDEO (1002) reload from the first page once the views exist.
                        if (event.getType() == CircleActActivity.POST_EDIT) {
                            return;
                        }
                        if (event.getType() == CircleActActivity.CIRCLE_DELETE || event.getType() == CircleActActivity.POST_IMG_VIDEO) {
                            if (mXRecyclerView == null) {
                                return;
                            }
                            bindDatas();
                        }
                    }
                });
    }

    private void getActivityFiles() {
        //活动文件
        if (TextUtils.isEmpty(mSpaceId)) {
            // Both sources share the same cursor and the same success and failure handlers.
            Api.ready.getActivityFiles(mPostId, mTimeLine).request(new ReqCallBack<RE_ActivityDetailFile>() {
                @Override
                public void onReqSuccess(RE_ActivityDetailFile result) {
                    handSuccess(result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    handFail(errorMsg);
                }
            });
        } else {
            //空间文件
            Api.ready.getFiles(mSpaceId, mTimeLine).request(new ReqCallBack<RE_ActivityDetailFile>() {
                @Override
                public void onReqSuccess(RE_ActivityDetailFile result) {
                    handSuccess(result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    handFail(errorMsg);
                }
            });
        }
    }

    private void handFail(String msg) {
        // The error state is shown on every failure, including a failed load-more while items are
        // already shown.
        mLoadingIndicatorView.error();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            refreshComplete();
            mXRecyclerView.refreshComplete();
        }
        if (TextUtils.isEmpty(msg)) {
            // Falls back to a fixed message when the server gives none.
            showToast("获取数据失败");
        } else {
            showToast(msg);
        }
    }

    private void handSuccess(RE_ActivityDetailFile re) {
        mLoadingIndicatorView.success();
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            refreshComplete();
            // A first-page result clears the old data before converting, so a refresh replaces the
            // list instead of extending it.
            mDataList.clear();
        }
        if (!CommonUtil.isEmpty(re.getWrapper().getFiles())) {
            // The cursor advances only when files came back; an empty page leaves it unchanged.
            mTimeLine = re.getWrapper().getLastTime();
            convertData(re.getWrapper());
        } else if (!isLoadMore) {
            mAdapter.emptyRecyclerView();
        } else {
            mXRecyclerView.noMoreLoading();
        }
        mAdapter.notifyDataSetChanged();
    }

    // 日期变化处插入标题项
    private void convertData(RE_ActivityDetailFile.WrapperBean wrapperBean) {
        // A title is inserted before a file whenever DateTimeUtil.daysDiff between it and the item
        // before it is non-zero. The first file of a page is compared with the last item already
        // in mDataList, so a day that spans two pages gets only one title. On an empty list the
        // comparison value stays 0.
        for (int i = 0; i < wrapperBean.getFiles().size(); i++) {
            CircleActFileBean circleInfoBean = wrapperBean.getFiles().get(i);
            long createTime = circleInfoBean.getCreateTime();
            long nextCreateTime = 0;
            if (i == 0) {
                int mDataListSize = mDataList.size();
                if (mDataListSize > 0) {
                    nextCreateTime = mDataList.get(mDataListSize - 1).getCreateTime();
                }
            } else {
                nextCreateTime = wrapperBean.getFiles().get(i - 1).getCreateTime();
            }
            boolean isNeedTitle = DateTimeUtil.daysDiff(createTime, nextCreateTime) != 0;
            if (isNeedTitle) {
                CircleActFileBean titleInfoBean = new CircleActFileBean();
                titleInfoBean.setTitleTime(DateTimeUtil.dateToString(new Date(createTime), "yyyy/MM/dd"));
                // The title keeps its file's createTime, so a following page's first file compares
                // against the right day even when the list ends on a title.
                titleInfoBean.setCreateTime(createTime);
                mDataList.add(titleInfoBean);
            }
            mDataList.add(circleInfoBean);
        }
    }
}
