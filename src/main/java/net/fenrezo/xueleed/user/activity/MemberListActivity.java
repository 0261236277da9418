/*
 * Shows an organization's member list in one of two modes chosen by the launching intent: current
 * members (TYPE_MEMBER) or departed members (TYPE_LEAVE). initParams reads the mode and, only for
 * current members, subscribes to UpdateMemBerInfoEvent on the bus. initViews wires the recycler,
 * adapter and loading indicator, then starts the first load. bindData picks a staff request by
 * mode, and both requests report to handSuccess or handFailed, which read mIsFresh to decide
 * whether to end a pull-to-refresh. Results from child screens arrive in onActivityResult as
 * result codes that add, restore or remove members, and onDestroy releases the bus registration.
 */
package net.fenrezo.xueleed.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;
import net.fenrezo.xueleed.user.adapter.MemberListAdapter;
import net.fenrezo.xueleed.user.event.UpdateMemBerInfoEvent;
import net.fenrezo.xueleed.user.model.M_Member;
import net.fenrezo.xueleed.user.model.re.RE_MemberList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MemberListActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, XRecyclerView.RefreshListener, EfficientAdapter.OnItemClickListener {

    /**
     * Intent extra key for the mode; show writes it and initParams reads it.
     */
    private static final String ACTIVITY_TYPE = "activity_type";
    private static final String CMD_LEAVE_MEMBER = "MemberListActivity.leave";
    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_LEAVE = 1;
    /**
     * Result codes that onActivityResult switches on; CODE_UPDATE is accepted but causes no
     * change.
     */
    public static final int CODE_UPDATE = 1;
    public static final int CODE_ADD = 2;
    public static final int CODE_RESTORE = 3;
    public static final int CODE_LEAVE = 4;
    /**
     * Extra keys a child screen puts in its result Intent: the affected member, and a message to
     * toast.
     */
    public static final String DATA_KEY = "data";
    public static final String TIP_STRING = "tip_string";

    @BindView(R.id.rl_action_bar)
    XLActionbarLayout mXLActionbarLayout;
    @BindView(R.id.rc_member_list)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.fl_member_list)
    LoadingIndicatorView mLoadingIndicatorView;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_add_member)
    ImageView mIvAddMember;

    private ImageView mIvRight;
    private LinearLayoutManager mLinearLayoutManager;
    private MemberListAdapter mMemberListAdapter;
    /**
     * Backing list handed to the adapter; later updates all go through
     * mMemberListAdapter.getObjects().
     */
    private List<M_Member> mM_members = new ArrayList<M_Member>();
    private int mType;
    /**
     * Records whether the current load is a refresh, so handSuccess or handFailed knows to call
     * refreshComplete; each bindData call overwrites it.
     */
    private boolean mIsFresh;
    /**
     * Set only in member mode, by registerObservable.
     */
    Observable<UpdateMemBerInfoEvent> mObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_member_list);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        // A missing extra defaults to member mode.
        mType = getIntent().getIntExtra(ACTIVITY_TYPE, TYPE_MEMBER);
        if (mType == TYPE_MEMBER) {
            // Only the current-member list listens for member updates; the departed list just
            // reloads on demand.
            registerObservable();
        }
    }

    @Override
    protected void initViews() {

        mIvRight = mXLActionbarLayout.getTitleRightImageView();

        mLinearLayoutManager = new LinearLayoutManager(this);
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMemberListAdapter = new MemberListAdapter(mM_members);
        mXRecyclerView.setAdapter(mMemberListAdapter);
        mXRecyclerView.setRefreshListener(this);

        // Registers this activity as the indicator's listener, so a retry from its error view
        // calls onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);


        // Member mode shows the right-hand menu image and the add button; leave mode hides both
        // and uses its own title and empty text.
        if (mType == TYPE_MEMBER) {
            mXLActionbarLayout.setTitle("机构管理");
            mIvRight.setVisibility(View.VISIBLE);
            mLoadingIndicatorView.setEmptyText("暂无成员");
            mIvAddMember.setVisibility(View.VISIBLE);
        } else {
            mXLActionbarLayout.setTitle("离职成员");
            mIvRight.setVisibility(View.GONE);
            mLoadingIndicatorView.setEmptyText("暂无离职成员");
            mIvAddMember.setVisibility(View.GONE);
        }
        mMemberListAdapter.setOnItemClickListener(this);

        // The first load uses the full-screen loading state rather than the pull-to-refresh
        // spinner.
        bindData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any child screen that returns one of
        // these codes triggers its branch.
        switch (resultCode) {
            case CODE_UPDATE:
                break;
            case CODE_ADD:
                mXRecyclerView.refresh();
                // CODE_ADD reloads the whole list through the recycler's refresh, then toasts the
                // message from the result.
                showTips(data.getStringExtra(TIP_STRING));
                break;

            case CODE_RESTORE:
                // A restore is also announced on the bus before the member is removed here.
                RxBusManager.getInstance().post(new UpdateMemBerInfoEvent(UpdateMemBerInfoEvent.TYPE_RESTORE));
                // falls through: the restored member is removed from this list as well
            case CODE_LEAVE:
                // The member is matched by equality against the adapter's list, so the returned
                // copy need not be the same instance.
                M_Member member = (M_Member) data.getSerializableExtra(DATA_KEY);
                if (member != null) {
                    if (mMemberListAdapter.getObjects().contains(member)) {
                        mMemberListAdapter.getObjects().remove(member);
                        mMemberListAdapter.notifyDataSetChanged();
                        // Removing the last row switches the indicator to its empty state.
                        if (mMemberListAdapter.getObjects().size() == 0) {
                            mLoadingIndicatorView.empty();
                        }
                        // The tip is shown only for the departed list.
                        if (mType == TYPE_LEAVE) {
                            mTvTip.setVisibility(View.VISIBLE);
                        } else {
                            mTvTip.setVisibility(View.GONE);
                        }
                    }
                    // The message is toasted even when the member was not found in the list.
                    showTips(data.getStringExtra(TIP_STRING));
                }
                break;
        }
    }

    private void showTips(String tips) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(tips)) {
            ToastUtil.toastBottom(this, tips);
        }
    }


    @OnClick
    void addMember() {
        EditMemberActivity.show(this, null);
    }

    @OnClick
    void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The bus registration is released before the base class tears down.
        unRegisterObservable();
        super.onDestroy();
    }

    /**
     * With isFresh false, the full-screen loading state is shown and the tip hidden; with true
     * (pull-to-refresh or a bus event), the current rows stay visible until the response arrives.
     */
    private void bindData(boolean isFresh) {
        mIsFresh = isFresh;
        if (!isFresh) {
            mLoadingIndicatorView.loading();
            mTvTip.setVisibility(View.GONE);
        }
        if (mType == TYPE_MEMBER) {
            getNormalStaff();
        } else {
            getLeaveStaff();
        }
    }

    private void getLeaveStaff() {
        // Both requests are keyed by the logged-in user's relativeid.
        String relativeid = LoginManager.getInstance().getLoginInfo().getUser().getRelativeid();
        Api.ready.getLeaveStaff(relativeid).request(new ReqCallBack<RE_MemberList>() {
            @Override
            public void onReqFailed(String errMsg) {
                handFailed(errMsg);
            }

            @Override
            public void onReqSuccess(RE_MemberList result) {
                handSuccess(result);
            }
        });
    }

    private void getNormalStaff() {
        String relativeid = LoginManager.getInstance().getLoginInfo().getUser().getRelativeid();
        Api.ready.getNormalStaff(relativeid).request(new ReqCallBack<RE_MemberList>() {
            @Override
            public void onReqFailed(String errMsg) {
                handFailed(errMsg);
            }

            @Override
            public void onReqSuccess(RE_MemberList result) {
                handSuccess(result);
            }
        });
    }

    /**
     * Ends any refresh spinner, hides the tip and puts the indicator into its error state with the
     * message; retrying from there goes through onErrorReLoadData.
     */
    private void handFailed(String errMsg) {
        if (mIsFresh) {
            mXRecyclerView.refreshComplete();
        }
        mTvTip.setVisibility(View.GONE);
        mLoadingIndicatorView.error(errMsg);
    }

    /**
     * A successful response replaces the list contents completely. For example, a pull-to-refresh
     * in member mode that returns three members ends the spinner, shows success, clears the rows,
     * adds the three and redraws.
     */
    private void handSuccess(RE_MemberList result) {
        if (mIsFresh) {
            mXRecyclerView.refreshComplete();
        }
        if (result != null) {
            if (CommonUtil.isEmpty(result.getUserInfoList())) {
                mMemberListAdapter.clear();
                mMemberListAdapter.notifyDataSetChanged();
                mLoadingIndicatorView.empty();
                // An empty result shows the tip only for the departed list, the same rule
                // onActivityResult applies.
                mTvTip.setVisibility(mType == TYPE_MEMBER ? View.GONE : View.VISIBLE);
            } else {
                mLoadingIndicatorView.success();
                mMemberListAdapter.clear();
                mMemberListAdapter.getObjects().addAll(result.getUserInfoList());
                mMemberListAdapter.notifyDataSetChanged();
            }
        } else {
            // A null result is treated as a failure with an empty message.
            handFailed("");
        }
    }


    /**
     * An event without a member triggers a refresh-style reload. An event with a member can update
     * one row in place.
     */
    private void registerObservable() {
        mObservable = RxBusManager.getInstance().register(UpdateMemBerInfoEvent.class);
        // Delivery is moved to the main thread, because the callback changes the adapter and
        // views.
        mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateMemBerInfoEvent>() {
            @Override
            public void call(UpdateMemBerInfoEvent updateMemBerInfoEvent) {
                if (updateMemBerInfoEvent.mM_member == null) {
                    bindData(true);
                } else {
                    List<M_Member> objects = mMemberListAdapter.getObjects();
                    // Only TYPE_UPDATE with a member already in the list replaces that row in
                    // place, matched by M_Member equality. Other events with a member are ignored.
                    if (updateMemBerInfoEvent.type == UpdateMemBerInfoEvent.TYPE_UPDATE && objects.contains(updateMemBerInfoEvent.mM_member)) {
                        int i = mMemberListAdapter.getObjects().indexOf(updateMemBerInfoEvent.mM_member);
                        if (i != -1) {
                            // The row is replaced with the event's object, so the updated fields
                            // are what gets drawn.
                            mMemberListAdapter.getObjects().set(i, updateMemBerInfoEvent.mM_member);
                            mMemberListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void unRegisterObservable() {
        if (mObservable != null) {
        }
        // Releases the registration made in registerObservable.
        RxBusManager.getInstance().unregister(UpdateMemBerInfoEvent.class, mObservable);
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error view reloads with the full-screen loading state.
        bindData(false);
    }

    @Override
    public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
        // The boolean tells the info screen whether the member comes from the current list (true)
        // or the departed list (false).
        MemberInfoActivity.show(this, (M_Member) item, mType == TYPE_MEMBER);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the rows visible and ends through refreshComplete in the result
        // handlers.
        bindData(true);
    }

    @OnClick
    public void showLeaveOption() {

        // The popup has a single option, and its listener ignores cmd, so any selection opens the
        // departed list.
        List<KeyValuePair> menuList = new ArrayList<>(1);
        menuList.clear();
        menuList.add(new KeyValuePair(CMD_LEAVE_MEMBER, "离职成员"));

        // The popup is anchored to the action bar's right image, the same view shown only in
        // member mode.
        XLMenuPopup.Builder builder = new XLMenuPopup.Builder(this, mXLActionbarLayout.getTitleRightImageView());
        builder.setOptionList(menuList).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String cmd, String value) {
                MemberListActivity.show(MemberListActivity.this, TYPE_LEAVE);
            }
        }).build().show();

    }

    /**
     * The type is stored as the mode extra. Only TYPE_MEMBER gets member behaviour; any other
     * value, such as 5, behaves as the departed list, because every check compares against
     * TYPE_MEMBER.
     */
    public static void show(Activity activity, int type) {
        Intent intent = new Intent();
        intent.putExtra(ACTIVITY_TYPE, type);
        intent.setClass(activity, MemberListActivity.class);
        activity.startActivity(intent);
    }
}
