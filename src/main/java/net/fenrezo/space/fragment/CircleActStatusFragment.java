/*
 * Shows the registration status of one activity post: a four-column grid of registered users, plus
 * a header with the total registered count and, for admins, a pending-approval count.
 * Pull-to-refresh and load-more call getRegisteredList, which pages by the updateTime of the last
 * loaded item. Each successful page is merged by bindViewData, broadcast as a CircleActJoinEvent,
 * and then followed by a pending-count request. Admins can remove other users through a menu and
 * then a confirmation popup. An event-bus subscription reloads the list when matching join events
 * come from elsewhere.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActAuditActivity;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleActCount;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 活动详情-报名状态fragment
 */
public class CircleActStatusFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {

    public static final String className = CircleActStatusFragment.class.getName();
    /**
     * Request code for the audit screen; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_APPROVE = 1;
    private static final int PAGE_SIZE = 20;
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    /**
     * Bound in initViews; the three header views below come from the inflated header in
     * initHeaderView, not from the fragment layout.
     */
    LoadingIndicatorView mLoadingIndicator;
    XRecyclerView mRecyclerView;
    View mRvToApprove;
    TextView mTvToApprove;
    TextView mTvRegistered;

    private RecyclerCoordinateHelper mCoordinateHelper;

    private String mPostId;//帖子id
    private String mSchoolId;
    /**
     * Paging cursor for getCircleRegisterDetail: onRefresh sets it to null, and onLoadMore sets it
     * to the updateTime of the last loaded item.
     */
    private String mLastTime;

    /**
     * Stays false until a response sets it in bindViewData; it decides whether the pending row and
     * the per-item manage menu appear.
     */
    private boolean mIsAdmin;
    /**
     * initViews adds the "1"/删除 entry, and showItemOptionMenu matches on that key.
     */
    private List<KeyValuePair> mMenuOptionList = new ArrayList<>(1);

    /**
     * The same instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged redraws the grid; it is also sent inside each CircleActJoinEvent.
     */
    private ArrayList<M_CircleRegisterDetail.CheckBean> mRegisteredList;
    private WaiteCheckAdapter mWaiteCheckAdapter;

    /**
     * Total taken from the server rather than the list size, because the list holds only the
     * loaded pages; a delete lowers it locally without a refetch.
     */
    private int mRegisteredCount;
    /**
     * Kept so onDestroy can unregister the exact observable that onCreate registered.
     */
    private Observable<CircleActJoinEvent> mJoinObservable;

    /**
     * The ids travel as arguments so they survive re-creation of the fragment; onCreate reads them
     * back.
     */
    public static CircleActStatusFragment newInstance(String postId, String schoolId) {
        CircleActStatusFragment fragment = new CircleActStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_POST_ID, postId);
        bundle.putString(PARAM_SCHOOL_ID, schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /*
        将数据显示到界面上
     */
    private void bindViewData(M_CircleRegisterDetail registerDetail, boolean isRefresh) {
        // The admin flag and the total are overwritten by every page, including load-more pages,
        // so the newest response wins.
        mIsAdmin = registerDetail.isAdmin;
        mRegisteredCount = registerDetail.registerCount;
        mWaiteCheckAdapter.setAdmin(mIsAdmin);
        mTvRegistered.setText(String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount));
        // A refresh replaces the list, while load more appends the page after the items already
        // shown.
        if (isRefresh) {
            mRegisteredList.clear();
        }
        mRegisteredList.addAll(registerDetail.items);
        // Tagged TYPE_TRIGGER_BY_SELF so this fragment's own subscriber in registerObservable
        // ignores it; otherwise every load would start another reload.
        RxBusManager.getInstance().post(new CircleActJoinEvent(mRegisteredList, CircleActJoinEvent.TYPE_TRIGGER_BY_SELF, mRegisteredCount));
        mWaiteCheckAdapter.notifyDataSetChanged();
    }

    /*
        如果是管理员,那么就可以删除报名

     */
    private void deleteRegisteredUser(final M_CircleRegisterDetail.CheckBean checkBean) {
        displayLoadingDlg("加载中");
        // After a successful server delete, the local state is patched rather than reloaded: the
        // entry is removed, the total drops by one, both events are posted, and the grid and
        // header are redrawn.
        Api.ready.circleDeleteRegister(checkBean.userId, mPostId, mSchoolId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getContext(), "删除成功");
                // Removes the same object the view holder was bound with.
                mRegisteredList.remove(checkBean);
                mRegisteredCount--;
                RxBusManager.getInstance().post(new CircleActJoinEvent(mRegisteredList, CircleActJoinEvent.TYPE_DELETE, mRegisteredCount));
                RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_DELETE));
                mWaiteCheckAdapter.notifyDataSetChanged();
                mTvRegistered.setText(String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount));
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Falls back to a fixed message when the server gives no error text.
                ToastUtil.shortShow(getContext(), TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg);
            }
        });
    }

    /*
        获取待审核的数量
     */
    private void getToApproveCount() {

        // Called after each list load, so mIsAdmin already reflects the latest response when the
        // header visibility is decided.
        Api.ready.getCircleActCount(mPostId, mSchoolId, "2").request(new ReqCallBack<RE_CircleActCount>() {
            @Override
            public void onReqSuccess(RE_CircleActCount result) {
                // The indicator is marked successful first, so a null wrapper flips it back into
                // the error state through onReqFailed.
                mLoadingIndicator.success();
                if (result.wrapper == null) {
                    onReqFailed("获取数据失败，单击重试");
                    return;
                }
                int toApprove = ConvertUtil.toInt(result.wrapper);
                // The row is hidden for non-admins and for counts of zero or less. For example,
                // wrapper "3" for an admin shows "待审核 3人".
                if (!mIsAdmin || toApprove <= 0) {
                    mRvToApprove.setVisibility(View.GONE);
                } else {
                    mRvToApprove.setVisibility(View.VISIBLE);
                    mTvToApprove.setText(String.format(Locale.getDefault(), "待审核 %d人", toApprove));
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicator.error(errorMsg);
            }
        });

    }

    private void initHeaderView() {
        // Inflated against the recycler for layout params but not attached; addHeaderView places
        // it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_circle_act_status_approve, mRecyclerView, false);
        headerView.setTag(R.layout.header_circle_act_status_approve);
        mRecyclerView.addHeaderView(headerView);
        mRvToApprove = headerView.findViewById(R.id.rl_to_approve_circle_act_status);
        mTvToApprove = (TextView) headerView.findViewById(R.id.tv_to_approve_circle_act_status);
        mTvRegistered = (TextView) headerView.findViewById(R.id.tv_registered_circle_act_status);
        headerView.findViewById(R.id.tv_show_approve_circle_act_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that approvals made there can trigger a reload through
                // onActivityResult.
                CircleActAuditActivity.show(CircleActStatusFragment.this, REQUEST_APPROVE, mPostId, mSchoolId);
            }
        });
    }

    private void registerObservable() {
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        // Delivered on the main thread because the reaction reloads the view. It reloads only when
        // the event's pass list is empty and the event was not posted by this fragment's
        // bindViewData.
        mJoinObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleActJoinEvent>() {
            @Override
            public void call(CircleActJoinEvent circleActJoinEvent) {
                if (CommonUtil.isEmpty(circleActJoinEvent.mPassPeopleList) && circleActJoinEvent.type != CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                    bindDatas();
                }
            }
        });
    }

    private void showDeleteAlert(final View view, final M_CircleRegisterDetail.CheckBean checkBean) {
        // The popup is anchored to the tapped view, and the delete request is sent only when the
        // positive button is pressed.
        new XLAlertPopup.Builder(getActivity(), view)
                .setTitle(String.format(Locale.getDefault(), "是否确认删除%s", checkBean.realName))
                .setNegativeText("取消")
                .setPositiveText("删除")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            deleteRegisteredUser(checkBean);
                        }
                    }
                })
                .build()
                .show();
    }


    private void showItemOptionMenu(final View view, final M_CircleRegisterDetail.CheckBean checkBean) {
        new XLMenuPopup.Builder(getActivity(), view).setOptionList(mMenuOptionList).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String name) {
                // Matches the single menu entry that initViews adds.
                if ("1".equals(key)) {
                    showDeleteAlert(view, checkBean);
                }
            }
        }).build().show();
    }

    private void unRegisterObservable() {
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
        }
    }

    @Override
    public void bindDatas() {
        // Reloading goes through the recycler's own refresh, so the refresh UI state and the data
        // request stay together.
        mRecyclerView.refresh();
    }

    @Override
    public boolean doAction(String key, Object object) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_act_status;
    }

    /*
        获取已经通过的count和待审核人数count

     */
    public void getRegisteredList(final boolean isRefresh) {
        // This method is public and may run before initViews, so the views are created on demand
        // to keep the callbacks from touching null fields.
        if (mLoadingIndicator == null) {
            initViews();
        }

        // Relies on mLastTime having been set by the caller: onRefresh nulls it and onLoadMore
        // sets it.
        Api.ready.getCircleRegisterDetail(mPostId, "1", mLastTime).request(new ReqCallBack<RE_CircleRegisterDetail>() {

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed refresh puts the indicator into its error state, whose retry reaches
                // onErrorReLoadData. A failed load more only ends the load-more state, shows a
                // toast and still fetches the pending count.
                if (isRefresh) {
                    mLoadingIndicator.error(errorMsg);
                } else {
                    mRecyclerView.loadMoreComplete();
                    showOpenApiErrorToast(errorMsg);
                    getToApproveCount();
                }
            }

            @Override
            public void onReqSuccess(RE_CircleRegisterDetail result) {
                mLoadingIndicator.success();
                // A missing wrapper or item list is handled like a network failure, so it follows
                // the same refresh or load-more branching.
                if (result.wrapper == null || result.wrapper.items == null) {
                    onReqFailed("获取数据失败，单击重试");
                    return;
                }
                bindViewData(result.wrapper, isRefresh);
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    // An empty page on load more ends paging; a non-empty page just ends the
                    // current load.
                    if (CommonUtil.isEmpty(result.wrapper.items)) {
                        mRecyclerView.noMoreLoading();
                    } else {

                        mRecyclerView.loadMoreComplete();
                    }
                }

                getToApproveCount();
            }
        });
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XRecyclerView) bindView(R.id.rc_circle_act_status);
        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.loading_indicator_circle_act_status);

        mMenuOptionList.add(new KeyValuePair("1", "删除"));
        mRegisteredList = new ArrayList<>();

        // Four users per row, each cell being one item_circle_act_status_checked.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        initHeaderView();

        mRecyclerView.setRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);

        // Registers this fragment as the retry listener, which is why onErrorReLoadData exists.
        mLoadingIndicator.readyForWork(this, mRecyclerView);
        // The host activity must implement IAppbarOffsetProvider, or this cast throws; onResume
        // and onPause start and stop the helper.
        mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mRecyclerView);
        // mIsAdmin is still false at this point; bindViewData pushes the real value later through
        // setAdmin.
        mWaiteCheckAdapter = new WaiteCheckAdapter(mRegisteredList, mIsAdmin);
        mRecyclerView.setAdapter(mWaiteCheckAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and cancelled audits, leave the list as it is.
        if (requestCode == REQUEST_APPROVE && resultCode == Activity.RESULT_OK) {
            bindDatas();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPostId = bundle.getString(PARAM_POST_ID);
            mSchoolId = bundle.getString(PARAM_SCHOOL_ID);
        }
        // Subscribed for the fragment's whole lifetime and paired with unRegisterObservable in
        // onDestroy.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onLoadMore() {
        // An empty list gives a null cursor, which requests the same first page as a refresh.
        if (CommonUtil.isEmpty(mRegisteredList)) {
            mLastTime = null;
        } else {
            mLastTime = mRegisteredList.get(mRegisteredList.size() - 1).updateTime;
        }

        getRegisteredList(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCoordinateHelper.stop();
    }

    @Override
    public void onRefresh() {
        mLastTime = null;
        getRegisteredList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCoordinateHelper.start();
    }

    class WaiteCheckAdapter extends EfficientRecyclerAdapter<M_CircleRegisterDetail.CheckBean> {

        /**
         * A copy of the fragment's flag, refreshed through setAdmin on every load and read on each
         * bind.
         */
        private boolean isAdmin;//是否为管理员

        private ImageOption mImageOption;

        public WaiteCheckAdapter(List<M_CircleRegisterDetail.CheckBean> datas, boolean isAdmin) {
            super(datas);
            this.isAdmin = isAdmin;
            // Shared by all rows: a default-head placeholder with the top corners rounded by 2dp.
            mImageOption = new ImageOption(R.mipmap.ic_default_head);
            mImageOption.setRound(RoundedCornersTransformation.CornerType.TOP, DisplayUtil.dip2px(2));
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.item_circle_act_status_checked;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends M_CircleRegisterDetail.CheckBean>> getViewHolderClass(int viewType) {
            return WaiteCheckHolder.class;
        }

        public void setAdmin(boolean admin) {
            isAdmin = admin;
        }

        public class WaiteCheckHolder extends EfficientViewHolder<M_CircleRegisterDetail.CheckBean> {
            /**
             * Looked up once per holder, because field initializers run after the super
             * constructor has set itemView.
             */
            ImageView imageView = (ImageView) findViewByIdEfficient(R.id.iv_icon_circle_act_status_checked);

            public WaiteCheckHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void updateView(Context context, final M_CircleRegisterDetail.CheckBean data) {
                setText(R.id.tv_name_circle_act_status_checked, data.realName);
                setText(R.id.tv_describe_circle_act_status_checked, data.userDescribe);
                ImageManager.bindImage(imageView, data.icon, mImageOption);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleUtils.turnToSpaceActivityFromPhoto(getContext(), data.userId, false);
                    }
                });
                // Rows are manageable only for admins and never for the logged-in user's own
                // entry, so an admin cannot remove themselves.
                boolean isManageAble = isAdmin && !LoginManager.getInstance().getUserId().equals(data.userId);//管理员可管理非自己的成员
                setVisible(R.id.iv_more_circle_act_status_checked, isManageAble);
                if (isManageAble) {
                    // The listener is set or cleared on every bind because holders are recycled;
                    // without clearing, a reused cell would keep the previous user's delete menu.
                    findViewByIdEfficient(R.id.rv_circle_act_status_checked).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            showItemOptionMenu(v, data);
                        }
                    });
                } else {
                    findViewByIdEfficient(R.id.rv_circle_act_status_checked).setOnClickListener(null);
                }

            }
        }

    }
}
