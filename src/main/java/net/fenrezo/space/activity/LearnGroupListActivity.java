/*
 * Lists the learning groups of one class in a two-column grid and lets the user open, add, manage
 * or delete a group. The class id and the class member list come in through start, and the member
 * list is passed on to LearnGroupAddActivity for adding and managing. getGroupList is the refresh
 * path: it runs from bindDatas, after a delete succeeds, and when the add or manage screen returns
 * RESULT_OK. Each time it replaces the adapter contents and decides whether the add button in the
 * action bar is shown. Only bindDatas switches the indicator to loading first, so later refreshes
 * keep the current view until the response arrives.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupAdapter;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.re.RE_LearnGroupList;
import net.fenrezo.space.util.Api;

public class LearnGroupListActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    /**
     * Extra key for the class id. The member list uses the literal key "param_member_list" in both
     * start and initParams, so those two places must change together.
     */
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    /**
     * Request codes for the add and manage screens; onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE_ADD = 101;
    private static final int REQUEST_CODE_MODIFY = 102;

    private XLActionbarLayout mActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Class members passed in by the caller. It is null when the extra is missing, and in that
     * case the member-count check in onClick is skipped.
     */
    private ArrayList<GroupChildMemberBean> mMemberBeanList;

    private String mClassId;
    private LearnGroupAdapter mAdapter;

    /**
     * Opens a popup menu anchored on the tapped card's view with a manage and a delete option. The
     * switch compares command with CMD_MANAGE and CMD_DELETE, and any other value does nothing.
     */
    private LearnGroupAdapter.OnMoreClickListener mOnMoreClickListener = new LearnGroupAdapter.OnMoreClickListener() {
        @Override
        public void onMoreClick(View anchor, RE_LearnGroupList.WrapperBean.LearnGroupInfo item, int position) {

            List<KeyValuePair> options = new ArrayList<>();
            options.add(new KeyValuePair("CMD_MANAGE", "管理"));
            options.add(new KeyValuePair("CMD_DELETE", "删除"));
            new XLMenuPopup.Builder(LearnGroupListActivity.this, anchor)
                    .setOptionList(options)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String command, String key) {
                            switch (command) {
                                case "CMD_MANAGE":
                                    manageGroup(item);
                                    break;
                                case "CMD_DELETE":
                                    showDeleteGroupConfirm(item);
                                    break;
                            }
                        }
                    }).build()
                    .show();
        }
    };

    /**
     * Shows the loading dialog for the delete call and dismisses it on both outcomes. Success
     * reloads the list through getGroupList; failure shows the server message, or a fixed fallback
     * text when that message is empty.
     */
    private void doDeleteGroup(RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        displayLoadingDlg();
        Api.ready
                .deleteLearnGroup(item.groupId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(TextUtils.isEmpty(errMsg) ? "删除失败" : errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        getGroupList();
                    }
                });
    }

    /**
     * Opens the add screen in modify mode with this group's id and name plus the class data. The
     * list reloads only if that screen returns RESULT_OK for REQUEST_CODE_MODIFY.
     */
    private void manageGroup(RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        LearnGroupAddActivity.modify(this,
                mMemberBeanList,
                mClassId,
                item.groupId,
                item.groupName,
                REQUEST_CODE_MODIFY);
    }

    /**
     * Asks for confirmation before deleting. Only a positive answer calls doDeleteGroup; a
     * negative one does nothing here.
     */
    private void showDeleteGroupConfirm(final RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        new XLAlertPopup.Builder(this, mLoadingIndicatorView)
                .setTitle("删除分组")
                .setContent("删除后将不能找回，您确定要删除吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            doDeleteGroup(item);
                        }
                    }
                }).build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learn_group_list);

        setStatusBarColor(getResources().getColor(R.color.color_blue_light));


    }

    /**
     * Starts this screen from a fragment, so the result goes back to that fragment's
     * onActivityResult with the given request code.
     */
    public static void start(Fragment fragment, ArrayList<GroupChildMemberBean> memberBeanList, String classId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LearnGroupListActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra("param_member_list", memberBeanList);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
            // The extra is written as an ArrayList in start; its element type is not checked at
            // runtime by this cast.
            mMemberBeanList = (ArrayList<GroupChildMemberBean>) intent.getSerializableExtra("param_member_list");
        }
    }


    @Override
    protected void initViews() {

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_learn_group_list);
        RecyclerView recyclerView = (RecyclerView) bindView(R.id.rv_learn_group_list);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_learn_group_list);

        mActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_plus_white, 0, 0, 0);
        mActionbarLayout.getTitleRightTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(8));
        // The add button starts hidden. Only getGroupList shows it, after a list or an empty
        // result arrives, so adding can't begin before the current count is known.
        mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);

        mLoadingIndicatorView.readyForWork(this, recyclerView);

        // Two columns, with an 8dp gap between the cards.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(8)));
        // The adapter starts with an empty list that getGroupList later clears and refills in
        // place, so this one adapter instance stays attached for the life of the screen.
        mAdapter = new LearnGroupAdapter(new ArrayList<RE_LearnGroupList.WrapperBean.LearnGroupInfo>(), mOnMoreClickListener);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RE_LearnGroupList.WrapperBean.LearnGroupInfo>() {
            @Override
            public void onItemClick(EfficientAdapter<RE_LearnGroupList.WrapperBean.LearnGroupInfo> rvAdapter,
                                    View view, RE_LearnGroupList.WrapperBean.LearnGroupInfo item, int position) {
                // Tapping a card opens that group's detail screen by its id.
                LearnGroupDetailActivity.showDetail(LearnGroupListActivity.this, item.groupId);
            }
        });
    }


    @Override
    public void bindDatas() {
        // Shows the loading state only on the first load and on retries; the other refreshes call
        // getGroupList directly.
        mLoadingIndicatorView.loading();
        getGroupList();
    }

    private void getGroupList() {
        Api.ready
                .getLearnGroupList(mClassId)
                .request(new ReqCallBack<RE_LearnGroupList>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicatorView.error(errorMsg);
                        mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                    }

                    @Override
                    public void onReqSuccess(RE_LearnGroupList result) {
                        // A missing wrapper is handled exactly like a failed request with an empty
                        // message: the error state is shown and the add button is hidden.
                        if (result.wrapper == null) {
                            onReqFailed("");
                        } else if (CommonUtil.isEmpty(result.wrapper.details)) {
                            // An empty result still clears the old items, so deleting the last
                            // group leaves no stale card behind the empty view; the add button is
                            // then shown.
                            mAdapter.getObjects().clear();
                            mAdapter.notifyDataSetChanged();
                            mLoadingIndicatorView.empty();
                            mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
                        } else {
                            mLoadingIndicatorView.success();
                            mAdapter.getObjects().clear();
                            mAdapter.getObjects().addAll(result.wrapper.details);
                            mAdapter.notifyDataSetChanged();
                            // Caps creation from this screen at nine groups. With 9 or more items
                            // the add button is hidden; with 8 it stays visible.
                            mActionbarLayout.getTitleRightTextView().setVisibility(mAdapter.getItemCount() >= 9 ? View.GONE : View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_ADD:
            case REQUEST_CODE_MODIFY:
                // Both child screens trigger a reload only when they finish with RESULT_OK; any
                // other result leaves the list as it is.
                if (resultCode == RESULT_OK) {
                    getGroupList();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_text) {
            // Creating a group needs at least two class members. A null member list skips this
            // check and goes straight on to the add screen.
            if (mMemberBeanList != null
                    && mMemberBeanList.size() < 2) {
                ToastUtil.toastBottom(this, "班级人数过少，无法创建分组");
                return;
            }


            // The default name is the user name, then 的小组, then the next number; with 3 groups
            // listed the suffix is 4.
            String groupName = String.format("%s的小组%s", LoginManager.getInstance().getUserName(), mAdapter.getItemCount() + 1);
            LearnGroupAddActivity.add(this,
                    mMemberBeanList,
                    mClassId,
                    groupName,
                    REQUEST_CODE_ADD);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying from the error view runs the full load again, including the loading state.
        bindDatas();
    }
}
