/*
 * Shows and edits the management team of the item whose id arrives as an intent extra. start puts
 * the id in the intent, and initParams reads it. initViews prepares the loading indicator, and
 * bindDatas loads the team from the server into mTeamList. The add button opens
 * ManageActivityMemberActivity, and users returned from it are appended to the list. A
 * MemberManageEvent of type 1 removes a member on the server first and then locally. mTeamList is
 * the single source for the list, and updateAdapter copies it into the adapter or switches the
 * indicator to its empty state.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.AddActivityManagerAdapter;
import net.fenrezo.space.events.MemberManageEvent;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.ReActivityManageTeam;
import net.fenrezo.space.util.Api;

import org.greenrobot.eventbus.Subscribe;

public class AddActivityManagerActivity extends XLBaseEventBusActivity implements LoadingIndicatorView.IListener {
    /**
     * Extra key under which start passes the post id and initParams reads it back.
     */
    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvAddActivityManager;
    private String mPostId;

    /**
     * Type code handed to the member picker; it has the same value as the management type in
     * AddMemberActivity.
     */
    private static final String PARAM_TYPE_MUSERS = "1";
    /**
     * Request code used to launch the picker and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Starts empty so onClick and updateAdapter work before any load. A successful load replaces
     * it, a picker result appends to it, and a confirmed delete removes from it.
     */
    private ArrayList<M_Musers> mTeamList = new ArrayList<>();
    private AddActivityManagerAdapter mAdapter;

    public static void start(Context context, String postId) {
        Intent intent = new Intent(context, AddActivityManagerActivity.class);
        intent.putExtra(PARAM_SPACE_ID, postId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_manager);
    }

    @Override
    protected void initParams() {
        mPostId = getIntent().getStringExtra(PARAM_SPACE_ID);
    }

    @Override
    protected void initViews() {
        mXRecyclerView = (XRecyclerView) bindView(R.id.rl_manage_member);
        mTvAddActivityManager = (TextView) bindViewWithClick(R.id.tv_add_activity_manager);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // The activity is passed as the indicator's listener, which is how a retry from the error
        // state reaches onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mLoadingIndicatorView.setEmptyText("暂无管理成员");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_menber);
        UIUtils.trySetRippleBg(mTvAddActivityManager);
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    private void loadData() {
        // The indicator stays in its loading state until the callback calls updateAdapter or
        // error.
        mLoadingIndicatorView.loading();
        Api.ready.activityManageTeam(mPostId).request(new ReqCallBack<ReActivityManageTeam>() {
            @Override
            public void onReqSuccess(ReActivityManageTeam result) {
                // An empty wrapper leaves mTeamList as it was. On the first load the list is still
                // empty, so updateAdapter shows the empty state.
                if (!CommonUtil.isEmpty(result.getWrapper())) {
                    // The list is copied so that later appends and removals never touch the
                    // response object's list.
                    mTeamList = new ArrayList<>(result.getWrapper());
                }
                updateAdapter();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Shows the message in the error state; a retry from there reloads through
                // onErrorReLoadData.
                mLoadingIndicatorView.error(errorMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == mTvAddActivityManager) {
            // Tells the picker how many members are already chosen, for example 3 when mTeamList
            // holds three managers.
            int selectedCount = CommonUtil.isEmpty(mTeamList) ? 0 : mTeamList.size();
            ManageActivityMemberActivity.start(this, mPostId, PARAM_TYPE_MUSERS, REQUEST_CODE, selectedCount);
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only an OK result that carries data changes the list; a cancelled picker leaves
                // it untouched.
                if (resultCode == RESULT_OK && data != null) {
                    mTeamList.addAll(translateData(data));
                    updateAdapter();
                }
                break;
        }
    }

    @NonNull
    private List<M_Musers> translateData(Intent data) {
        // Reads the "PARAM_ADDED_USER_LIST" extra. A missing or empty list gives an empty result,
        // so nothing is appended.
        List<UserInfo> result = data.getParcelableArrayListExtra("PARAM_ADDED_USER_LIST");
        List<M_Musers> recivedlist = new ArrayList<>();
        if (!CommonUtil.isEmpty(result)) {
            for (UserInfo model : result) {
                M_Musers musers = M_Musers.toMusers(model);
                recivedlist.add(musers);
            }
        }
        return recivedlist;
    }

    public void updateAdapter() {
        // A non-empty list switches the indicator to success. An empty list shows the empty state
        // and leaves the adapter's rows as they were.
        if (!CommonUtil.isEmpty(mTeamList)) {
            mLoadingIndicatorView.success();
            if (mAdapter == null) {
                // The first call builds the adapter from a copy of mTeamList and attaches it with
                // a vertical layout manager. Later calls refill that same adapter instead of
                // replacing it.
                mAdapter = new AddActivityManagerAdapter(new ArrayList<>(mTeamList));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                mXRecyclerView.setLayoutManager(linearLayoutManager);
                mXRecyclerView.setAdapter(mAdapter);
            } else {
                // The adapter is cleared before the refill, so rows are not duplicated when
                // mTeamList already held them.
                mAdapter.clear();
                mAdapter.addAll(mTeamList);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mLoadingIndicatorView.empty();
        }
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Subscribe
    public void memberManage(MemberManageEvent event) {
        // Only type 1 (delete) is acted on; any other event type is ignored.
        switch (event.getType()) {
            // delete a member
            case 1:
                String memberId = event.getMemberId();
                deleteMember(memberId);
                break;
        }
    }

    private void deleteMember(final String memberId) {
        displayLoadingDlg("删除中");
        // The local list changes only after the server confirms the removal; on failure the list
        // and the screen stay as they were.
        Api.ready.removeActivityManage(mPostId, memberId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                removeById(memberId);
                updateAdapter();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Falls back to a generic message when the server sends none.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "操作失败";
                }
                ToastUtil.toastBottom(AddActivityManagerActivity.this, errorMsg);
            }
        });
    }

    private void removeById(String memberId) {
        if (!CommonUtil.isEmpty(mTeamList)) {
            for (M_Musers musers : mTeamList) {
                if (TextUtils.equals(musers.getUserId(), memberId)) {
                    // Removes the first member whose user id matches. The break is required
                    // because changing an ArrayList inside a for-each loop would throw
                    // ConcurrentModificationException on the next step.
                    mTeamList.remove(musers);
                    break;
                }
            }
        }
    }
}
