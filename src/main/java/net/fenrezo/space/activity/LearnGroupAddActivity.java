/*
 * Runs a screen that creates a new learning group for a class, or edits an existing one, as a set
 * of two to ten child groups, and assigns every listed member to one of them. The static launchers
 * put the mode, the member pool, the class id and a default group name into the intent. initParams
 * reads them and builds the child list that initViews hands to the adapter. In modify mode
 * bindDatas then loads the saved group. Members move out of the shared mUnassignMemberList pool
 * into child groups through a picker popup, and they move back when removed or when their child
 * group is deleted. Saving is refused until the pool is empty; it then sends a create or edit
 * request and returns RESULT_OK to the caller.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupChildAddAdapter;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.LearnGroupUtil;
import net.fenrezo.space.view.group.SelectGroupMemberView;

public class LearnGroupAddActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, LearnGroupChildAddAdapter.IGroupOperator {

    /**
     * Intent extra keys shared by the launchers and initParams.
     */
    private static final String PARAM_CLASSID = "param_classid";
    private static final String PARAM_GROUPID = "param_groupid";
    public static final String PARAM_MEMBER_LIST = "param_member_list";
    private static final String PARAM_MODE = "param_mode";
    private static final String PARAM_GROUP_NAME = "param_group_name";

    /**
     * Mode flags read in initParams; anything other than MODE_ADD is treated as modify.
     */
    private static final int MODE_ADD = 1;
    private static final int MODE_MODIFY = 2;

    /**
     * Child group count bounds: add mode starts with 6 children, onAddNewGroup stops at 10, and
     * deleteGroupChild refuses to go below 2 while saving needs at least 2 populated children.
     */
    public static final int DEFAULT_GROUP_CHILD_AMOUNT = 6;
    public static final int MIN_GROUP_CHILD_AMOUNT = 2;
    public static final int MAX_GROUP_CHILD_AMOUNT = 10;

    private EditText mEtGroupName;
    private TextView mTvGroupChildAmount;
    private RecyclerView mRecyclerView;
    private View mAddGroupChildView;

    private XLActionbarLayout mXlActionBarTitle;
    private View mRvContainer;

    /**
     * Handed to the adapter in initViews. The activity reads its size after calling the adapter's
     * addAll and remove, so those calls are expected to change this same list.
     */
    @NonNull
    private List<LearnGroupChildBean> mGroupChildList;
    private LoadingIndicatorView mLoadingIndicatorView;

    private String mClassId;
    /**
     * Pool of members not yet placed in any child group, taken from the intent. Picker selections
     * and loaded groups shrink it, and member or child deletions grow it. checkSaveData rejects a
     * save while it still holds anyone.
     */
    private List<GroupChildMemberBean> mUnassignMemberList;
    private String mGroupId;

    private int mActionMode = MODE_ADD;
    /**
     * Counter used only to number default child names. It only ever increases, so after deleting
     * one of the 6 default children, the next added child is named with 7, not 6.
     */
    private int mGroupChildAmountIndex;
    private LearnGroupChildAddAdapter mGroupAddAdapter;
    /**
     * Non-null only while the picker popup exists; the popup's dismiss listener resets it, and
     * addGroupMember uses it to prevent a second popup.
     */
    private SelectGroupMemberView mSelectGroupMemberView;
    private String mGroupName = "";
    /**
     * The in-flight save request. While it is non-null, createGroup and modifyGroup send nothing
     * new; both request callbacks clear it.
     */
    private XLCall mXLCall;
    /**
     * Server ids of existing child groups deleted in modify mode. The set ignores duplicate ids
     * and stays null until the first such deletion.
     */
    private HashSet<String> mDeletedGroupChildId;

    /**
     * Opens the screen in add mode for a result. The list becomes the pool of members to assign,
     * and the name is the initial group name; when it is null, initParams falls back to a default.
     */
    public static void add(Activity activity, ArrayList<GroupChildMemberBean> memberBeanList, String classId, String mGroupName, int requestCode) {
        Intent intent = new Intent(activity, LearnGroupAddActivity.class);
        intent.putExtra(PARAM_MODE, MODE_ADD);
        intent.putExtra(PARAM_MEMBER_LIST, memberBeanList);
        intent.putExtra(PARAM_CLASSID, classId);
        intent.putExtra(PARAM_GROUP_NAME, mGroupName);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void add(Fragment fragment, ArrayList<GroupChildMemberBean> memberBeanList, String classId, String mGroupName, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LearnGroupAddActivity.class);
        intent.putExtra(PARAM_MODE, MODE_ADD);
        intent.putExtra(PARAM_MEMBER_LIST, memberBeanList);
        intent.putExtra(PARAM_CLASSID, classId);
        intent.putExtra(PARAM_GROUP_NAME, mGroupName);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in modify mode. The list is the pool of members not yet assigned, and
     * groupId selects the saved group that bindDatas loads.
     */
    public static void modify(Activity activity, ArrayList<GroupChildMemberBean> detailBean, String classId, String groupId, String mGroupName, int requestCode) {
        Intent intent = new Intent(activity, LearnGroupAddActivity.class);
        intent.putExtra(PARAM_MODE, MODE_MODIFY);
        intent.putExtra(PARAM_MEMBER_LIST, detailBean);
        intent.putExtra(PARAM_CLASSID, classId);
        intent.putExtra(PARAM_GROUPID, groupId);
        intent.putExtra(PARAM_GROUP_NAME, mGroupName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        if (mActionMode == MODE_ADD) {
            updateGroupAmountUI();
        } else {
            mEtGroupName.setEnabled(false);
            mLoadingIndicatorView.loading();
            Api.ready.viewGroup(mGroupId).request(new ReqCallBack<RE_GroupDetail>() {
                @Override
                public void onReqSuccess(RE_GroupDetail result) {
                    // A reply without a wrapper is shown as an error, which leaves retry to the
                    // indicator.
                    if (result.wrapper == null) {
                        mLoadingIndicatorView.error();
                        return;
                    }
                    mLoadingIndicatorView.success();
                    mEtGroupName.setText(result.wrapper.groupName);
                    mEtGroupName.setEnabled(true);

                    // Loaded members are removed from the pool so that it keeps only members who
                    // are still unplaced.
                    if (!CommonUtil.isEmpty(result.wrapper.groupChilds)) {
                        mGroupAddAdapter.addAll(result.wrapper.groupChilds);
                        LearnGroupUtil.removeAssignMember(mUnassignMemberList, result.wrapper.groupChilds);
                    }
                    // Continues numbering from the loaded count; for example, with 4 loaded
                    // children the next added one is named with 5.
                    mGroupChildAmountIndex = mGroupChildList.size();

                    updateGroupAmountUI();
                    clickEventHandleFocus();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mLoadingIndicatorView.error(errorMsg);
                }
            });
        }
    }

    @Override
    protected void initViews() {
        mXlActionBarTitle = bindView(R.id.xl_action_bar_title);
        mXlActionBarTitle.getTitleLeftImageView().setOnClickListener(this);
        mXlActionBarTitle.getTitleRightTextView().setOnClickListener(this);

        mRvContainer = bindView(R.id.fl_rv_parent);

        mEtGroupName = bindView(R.id.et_group_name);
        mEtGroupName.setText(mGroupName);
        // Only warns when the field loses focus with a blank name; the blocking check is done in
        // checkSaveData.
        mEtGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String groupName = String.valueOf(mEtGroupName.getText()).trim();
                    if (TextUtils.isEmpty(groupName)) {
                        ToastUtil.toastBottom(v.getContext(), "分组名称不能为空");
                    }
                }
            }
        });
        mRecyclerView = bindView(R.id.rv_groups);
        mRecyclerView.setOnTouchListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mGroupAddAdapter = new LearnGroupChildAddAdapter(mGroupChildList, this);
        mRecyclerView.setAdapter(mGroupAddAdapter);

        mTvGroupChildAmount = bindView(R.id.tv_group_amount);
        mAddGroupChildView = bindViewWithClick(R.id.tv_group_add);
        UIUtils.trySetRippleBg(mAddGroupChildView);

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // This activity is passed as the indicator's listener, so its retry reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView, bindView(R.id.ll_group_des), mXlActionBarTitle.getTitleRightTextView());
    }

    @Override
    public void onBackPressed() {
        if (mSelectGroupMemberView != null && mSelectGroupMemberView.isShow()) {
            mSelectGroupMemberView.showOrHidden(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            clickEventHandleFocus();
            finish();
        } else if (id == R.id.title_right_text) {
            onSaveClick();
        } else if (id == R.id.tv_group_add) {
            clickEventHandleFocus();
            onAddNewGroup();
        } else {
            clickEventHandleFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_activity_learn_group_add);
        setStatusBarColor(0xFF3E87FF);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mActionMode = intent.getIntExtra(PARAM_MODE, MODE_ADD);
        // Unchecked cast: the extra must hold a serializable list of member beans.
        mUnassignMemberList = (List<GroupChildMemberBean>) intent.getSerializableExtra(PARAM_MEMBER_LIST);
        mClassId = intent.getStringExtra(PARAM_CLASSID);
        mGroupName = intent.getStringExtra(PARAM_GROUP_NAME);
        if (mGroupName == null) {
            mGroupName = "分组";
        }

        if (mActionMode == MODE_ADD) {
            initEmptyGroups(DEFAULT_GROUP_CHILD_AMOUNT);
            mGroupChildAmountIndex = DEFAULT_GROUP_CHILD_AMOUNT;
        } else {
            mGroupId = intent.getStringExtra(PARAM_GROUPID);
            mGroupChildList = new ArrayList<>();
        }
    }

    /**
     * Builds placeholders numbered from 1; an amount of 6 gives names numbered 1 through 6.
     */
    private void initEmptyGroups(int defaultGroupChildAmount) {
        List<LearnGroupChildBean> list = new ArrayList<>(defaultGroupChildAmount);
        for (int index = 0; index < defaultGroupChildAmount; index++) {
            LearnGroupChildBean bean = createEmptyGroupChild(index + 1);
            list.add(bean);
        }
        mGroupChildList = list;
    }

    /**
     * Fills the 1-based number into the default child name template.
     */
    private LearnGroupChildBean createEmptyGroupChild(int index) {
        LearnGroupChildBean bean = new LearnGroupChildBean();
        bean.groupChildName = String.format("第%s小组", index);
        return bean;
    }

    /**
     * Runs only after validation passes. Children with no members are dropped, so with 6 children
     * of which 3 are populated, only those 3 are sent. Empty children are also skipped by the name
     * check in checkSaveData.
     */
    private void onSaveClick() {
        if (checkSaveData()) {
            clickEventHandleFocus();
            String groupName = mEtGroupName.getText().toString().trim();
            List<LearnGroupChildBean> groupChildList = new ArrayList<>(mGroupChildList.size());
            for (LearnGroupChildBean childBean : mGroupChildList) {
                if (!childBean.isEmptyMemberChild()) {
                    groupChildList.add(childBean);
                }
            }
            if (mActionMode == MODE_ADD) {
                createGroup(groupName, groupChildList);
            } else {
                modifyGroup(groupName, groupChildList);
            }
        }
    }

    private List<String> getDeleteGroupChildIdList() {
        // Sends null rather than an empty list when no saved child group was deleted.
        return CommonUtil.isEmpty(mDeletedGroupChildId) ? null : new ArrayList<>(mDeletedGroupChildId);

    }

    /**
     * RESULT_OK tells the launching screen that the save succeeded before this screen closes.
     */
    private void finishOK() {
        setResult(RESULT_OK);
        finish();
    }

    private void modifyGroup(String groupName, @NonNull List<LearnGroupChildBean> memberList) {
        // Sends the deleted child ids, the populated children converted for the request, the group
        // id and the trimmed name. The mXLCall guard stops a second tap from sending a duplicate
        // request.
        displayLoadingDlg();
        if (mXLCall == null) {
            mXLCall = Api.ready.editGroup(mClassId,
                    getDeleteGroupChildIdList(),
                    LearnGroupUtil.convertRQData(memberList),
                    mGroupId,
                    groupName).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mXLCall = null;
                    dismissLoadingDlg();
                    ToastUtil.toastBottom(getApplicationContext(), "修改分组成功");
                    finishOK();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mXLCall = null;
                    dismissLoadingDlg();
                    ToastUtil.toastBottom(getApplicationContext(), TextUtils.isEmpty(errorMsg) ? "修改分组失败" : errorMsg);
                }
            });
        }
    }

    /**
     * Same request flow as modifyGroup, but without a group id or deleted ids.
     */
    private void createGroup(String groupName, @NonNull List<LearnGroupChildBean> memberList) {
        displayLoadingDlg();
        if (mXLCall == null) {
            mXLCall = Api.ready.createGroup(mClassId, LearnGroupUtil.convertRQData(memberList), groupName).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mXLCall = null;
                    dismissLoadingDlg();
                    ToastUtil.toastBottom(getApplicationContext(), "创建分组成功");
                    finishOK();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mXLCall = null;
                    dismissLoadingDlg();
                    ToastUtil.toastBottom(getApplicationContext(), TextUtils.isEmpty(errorMsg) ? "创建分组失败" : errorMsg);
                }
            });
        }
    }

    /**
     * Checks run in a fixed order: the pool must be empty, the group name non-blank, and every
     * populated child named. Populated children are counted as they pass, and at least 2 are
     * required. With 3 children where one is empty and two are named, validChild is 2 and the save
     * passes; with only one populated child it fails.
     */
    private boolean checkSaveData() {
        if (!mUnassignMemberList.isEmpty()) {
            ToastUtil.toastBottom(this, "尚有学生未分组，请完成所有学生分组。");
            return false;
        }
        String groupName = mEtGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.toastBottom(this, "分组名称不能为空");
            mEtGroupName.requestFocus();
            SoftKeyboardUtil.showInputMethod(this, mEtGroupName);
            return false;
        }

        int validChild = 0;
        for (LearnGroupChildBean childBean : mGroupChildList) {
            if (childBean.isEmptyMemberChild()) {
                continue;
            }
            if (TextUtils.isEmpty(childBean.groupChildName)) {
                ToastUtil.toastBottom(this, "小组名称不能为空");
                childBean.focusChildName();
                mEtGroupName.requestFocus();
                SoftKeyboardUtil.showInputMethod(this, mEtGroupName);
                // Scrolls to the unnamed child's row and rebinds it, so the adapter can show the
                // focus request made on the bean.
                int position = mGroupAddAdapter.indexOf(childBean);
                mRecyclerView.scrollToPosition(position);
                mGroupAddAdapter.notifyItemChanged(position);
                return false;
            }
            validChild++;
        }

        if (validChild < MIN_GROUP_CHILD_AMOUNT) {
            ToastUtil.toastBottom(this, "至少要分配两个小组");
            return false;
        }
        return true;
    }


    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void deleteGroupMember(GroupChildMemberBean memberBean) {
        if (memberBean != null) {
            mUnassignMemberList.add(memberBean);
        }
    }

    @Override
    public void addGroupMember(LearnGroupChildBean groupChildBean, View view) {
        clickEventHandleFocus();
        if (mUnassignMemberList.isEmpty()) {
            ToastUtil.toastBottom(this, "暂无学生待分配");
        } else if (mSelectGroupMemberView == null) {
            showSelectPop(groupChildBean, view);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickEventHandleFocus();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        clickEventHandleFocus();
        return super.onTouch(v, event);
    }

    /**
     * Moving focus to the count text makes the name field lose focus, which also fires its
     * blank-name warning.
     */
    private void clickEventHandleFocus() {
        // 转移焦点并收起软键盘
        mTvGroupChildAmount.requestFocus();
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }

    private void showSelectPop(final LearnGroupChildBean learnGroupChildBean, final View itemView) {
        // The callbacks below capture this pool reference, and the picker edits that same list.
        final List<GroupChildMemberBean> unassignMemberList = mUnassignMemberList;
        new XLPopup.Builder(this, rootView)
                .setLayout(R.layout.pop_select_group_member)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View parent, final PopupWindow popupWindow) {
                        // The popup is not focusable and covers the full screen. Tapping its
                        // backdrop hides the picker with an animation; the animation's onEnd
                        // dismisses the popup, and the dismiss listener clears
                        // mSelectGroupMemberView so a later picker can open.
                        popupWindow.setFocusable(false);
                        final SelectGroupMemberView selectGroupMemberView = parent.findViewById(R.id.rl_selectGroup_member);
                        selectGroupMemberView.setSelectCallBack(new SelectGroupMemberView.SelectCallBack() {
                            @Override
                            public void onSelect(List<GroupChildMemberBean> groupChildMemberList) {
                                // Selected members join the tapped child and leave the pool, and
                                // then every row is rebound.
                                learnGroupChildBean.addMember(groupChildMemberList);
                                LearnGroupUtil.removeAssignMember(unassignMemberList, learnGroupChildBean);
                                mGroupAddAdapter.notifyDataSetChanged();
                            }
                        });
                        selectGroupMemberView.setAnimationCallBack(new SelectGroupMemberViewAnimationCallBack(itemView, popupWindow));
                        selectGroupMemberView.bindData(unassignMemberList);
                        parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectGroupMemberView.isShow()) {
                                    selectGroupMemberView.showOrHidden(false);
                                }
                            }
                        });

                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mSelectGroupMemberView = null;
                            }
                        });
                        mSelectGroupMemberView = selectGroupMemberView;
                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Scrolls the content while the picker panel animates, so the tapped row stays above the
     * panel, and restores the starting scroll afterwards. mFocusScreenBottom is the gap from the
     * row's bottom edge to the screen bottom. A null row disables this behaviour.
     */
    private class SelectGroupMemberViewAnimationCallBack implements SelectGroupMemberView.AnimationCallBack {
        private PopupWindow mPopupWindow;
        private boolean mJackupEnable = false;
        private int mFocusScreenBottom;
        private int mStartSy;
        private boolean isContainerScrolled = false;
        private int lastContentHeight;

        SelectGroupMemberViewAnimationCallBack(View itemView, PopupWindow popupWindow) {
            mPopupWindow = popupWindow;
            if (itemView != null) {
                mJackupEnable = true;

                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                location[1] += itemView.getMeasuredHeight();

                // Example: with a screen height of 1920 and the row's bottom at 1500, the gap is
                // 420.
                mFocusScreenBottom = DisplayUtil.getScreenHeight() - location[1];
                mStartSy = mRvContainer.getScrollY();
            }
        }

        @Override
        public void onAnimationUpdate(int contentHeight) {
            if (mPopupWindow == null || !mJackupEnable) {
                return;
            }
            // While the panel grows past the gap, the excess is scrolled; with a gap of 420 and a
            // height of 600, the container scrolls by 180. The gap is then set to the height, so
            // later growth scrolls only by the increment. A row already below the screen (negative
            // gap) is brought up by scrolling the recycler instead.
            if (contentHeight >= lastContentHeight) {
                if (contentHeight > mFocusScreenBottom) {
                    int extend = contentHeight - mFocusScreenBottom;
                    if (mFocusScreenBottom < 0) {
                        mRecyclerView.smoothScrollBy(0, extend);
                    } else {
                        mRvContainer.scrollBy(0, extend);
                        isContainerScrolled = true;
                    }
                    mFocusScreenBottom = contentHeight;
                }
            } else {
                // While the panel shrinks, the container scrolls back by the height drop, clamped
                // so it never passes its starting scroll. From 180 with a start of 0, a drop of
                // 100 gives 80; a further drop of 500 is clamped to -80.
                if (isContainerScrolled) {
                    int currentSY = mRvContainer.getScrollY();
                    if (currentSY > mStartSy) {
                        int extend = contentHeight - lastContentHeight;
                        if (currentSY + extend < mStartSy) {
                            extend = mStartSy - currentSY;
                        }
                        mRvContainer.scrollBy(0, extend);
                    }
                }
            }
            lastContentHeight = contentHeight;
        }

        @Override
        public void onEnd() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                mJackupEnable = false;
                if (isContainerScrolled) {
                    if (mRvContainer.getScrollY() != mStartSy) {
                        mRvContainer.setScrollY(mStartSy);
                    }
                }
                isContainerScrolled = false;
            }
        }
    }

    @Override
    public void deleteGroupChild(final LearnGroupChildBean groupChildBean, int position) {
        clickEventHandleFocus();
        if (mGroupChildList.size() <= MIN_GROUP_CHILD_AMOUNT) {
            return;
        }
        new XLAlertPopup.Builder(this, mTvGroupChildAmount)
                .setTitle("删除小组")
                .setContent("小组删除后将不能找回，您确定要删除吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (isConfirm) {
                            mGroupAddAdapter.remove(groupChildBean);
                            updateGroupAmountUI();
                            LearnGroupUtil.addAssignMember(mUnassignMemberList, groupChildBean);

                            if (mActionMode == MODE_MODIFY && !groupChildBean.isNewCreateChild()) {
                                if (mDeletedGroupChildId == null) {
                                    mDeletedGroupChildId = new HashSet<>();
                                }
                                mDeletedGroupChildId.add(groupChildBean.groupChildId);
                            }
                        }
                    }
                }).build().show();

    }

    /**
     * Does nothing at 10 children. Otherwise it appends a child named from the counter and scrolls
     * to the new last row.
     */
    private void onAddNewGroup() {
        int size = mGroupChildList.size();
        if (size < MAX_GROUP_CHILD_AMOUNT) {
            mGroupChildAmountIndex++;
            mGroupChildList.add(createEmptyGroupChild(mGroupChildAmountIndex));
            mGroupAddAdapter.notifyDataSetChanged();

            mRecyclerView.smoothScrollToPosition(mGroupAddAdapter.getItemCount() - 1);
            updateGroupAmountUI();
        }
    }

    /**
     * Shows the child count. At or above 10 the add button is hidden and not clickable. At or
     * below 2 the delete controls are turned off. In between, both the add button and the delete
     * controls are enabled.
     */
    private void updateGroupAmountUI() {
        int child = mGroupChildList.size();
        mTvGroupChildAmount.setText(String.format("共%s个小组", child));
        if (child >= MAX_GROUP_CHILD_AMOUNT) {
            mAddGroupChildView.setVisibility(View.INVISIBLE);
            mAddGroupChildView.setClickable(false);
        } else {
            if (child <= MIN_GROUP_CHILD_AMOUNT) {
                mGroupAddAdapter.setDeleteChildVisible(false);
            } else {
                mAddGroupChildView.setVisibility(View.VISIBLE);
                mAddGroupChildView.setClickable(true);
                mGroupAddAdapter.setDeleteChildVisible(true);
            }
        }
    }

}
