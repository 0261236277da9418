/*
 * Hosts a contact picker whose behaviour comes from one presenter, chosen in initParams from the
 * launch extras and the notification flag. The presenter supplies the content view, data, title,
 * colours, check counts and the confirm logic; the activity only wires views and lifecycle around
 * it. initViews adds the presenter's view, and onResume loads data if the presenter is not yet
 * complete and subscribes to ContactStatusChangeEvent, while onPause unsubscribes. onPrepared then
 * fills the list, the search view and the strip of selected users. Confirming either creates or
 * joins a group chat through Api, starts a parent group chat, or lets the presenter fill the
 * result intent.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.ClassModel;
import net.fenrezo.im.model.ReOperateGroup;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.helper.contact.SelectAssignStudentAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactAddCommonGroupMemberPresent;
import net.fenrezo.im.util.helper.contact.SelectContactCreateParentPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactDeletePresent;
import net.fenrezo.im.util.helper.contact.SelectContactGroupPresenterImp;
import net.fenrezo.im.util.helper.contact.SelectContactMultiGroupPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactParentAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactSingleGroupPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactUserAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactWorkMatePresent;
import net.fenrezo.im.view.contact.SearchView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 多个获取人员界面的Activity
 */

public class SelectContactUserActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, SelectContactGroupPresenterImp.OnDataStatusListener {

    /**
     * Key of the XLGlobalManager temp variable holding the class JSON that initAssignContact reads
     * on the notification path.
     */
    public static final String CONTACT_USER = "CONTACT_USER";
    private static final String PARAM_HIDE_USER_ICON = "PARAM_HIDE_USER_ICON";


    /**
     * Extra key; 0, the default, means no special action, and ACTION_TYPE_ADD_COMMON_GROUP_MEMBER
     * is 1.
     */
    public static final String PARAM_ACTION_TYPE = "param_action_type";

    /**
     * 添加群聊成员
     */
    public static final int ACTION_TYPE_ADD_COMMON_GROUP_MEMBER = 1;


    /**
     * Starts hidden and flips on each tap of the search button or its cancel button.
     */
    private boolean showSearch = false;

    SearchView mSearchView;
    LinearLayout mLlUserList;
    LoadingIndicatorView mLoadingIndicatorView;
    XLActionbarLayout mActionBarContactUser;
    private TextView mTvRight;
    RecyclerView mXRvSelectedUser;
    /*---------------预处理器类--------------------*/

    private SelectContactGroupPresenterImp mPresenterImp;
    /**
     * Non-null while a create-or-join request is in flight, so addGroup sends no second request.
     * Both callbacks set it back to null.
     */
    private XLCall<ReOperateGroup> xlCall;
    /**
     * From the IS_ADD_GROUP extra. When true, confirming calls addGroup whatever the presenter is.
     */
    private boolean isAddGroup = false;

    //---------------------------------------

    public static void showWorkMate(Activity context, ArrayList<String> preCheckIds, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putStringArrayListExtra("TEACHER_CLASS_CHECK_IDS", preCheckIds);
        context.startActivityForResult(intent, requestCode);
    }

    public static void show(Activity context, ContactGroup contactGroup, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * @param hideUserIcon 是否隐藏用户头像
     */
    public static void show(Activity context, ContactGroup contactGroup, boolean hideUserIcon) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        intent.putExtra(PARAM_HIDE_USER_ICON, hideUserIcon);
        context.startActivityForResult(intent, 0);
    }


    /**
     * Sets neither a group, ids nor a delete id, so initParams falls through to
     * SelectContactMultiGroupPresenter, and IS_ADD_GROUP makes confirm create a group chat.
     */
    public static void showGroups(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("ConstantsGroupDataHelper", true);
        intent.putExtra("IS_ADD_GROUP", true);
        context.startActivityForResult(intent, 0);
    }

    /**
     * With a ContactParentGroupChat, the non-null ids choose SelectContactParentAddPresent. Any
     * other group type gets SelectContactSingleGroupPresenter, and the ids are not passed to it.
     */
    public static void showAdd(Activity context, ContactGroup contactGroup, String selectedIds) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_IDS", selectedIds);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        context.startActivityForResult(intent, 0);
    }

    /**
     * @param context
     * @param selectedIds  忽略的id
     * @param groupNmae    新建群名称
     * @param groupId      +群id
     * @param isAddGroup   点击完成是否直接创建群聊
     */
    public static void showAdd(Activity context, String selectedIds, String groupNmae, String groupId, boolean isAddGroup) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_IDS", selectedIds);
        intent.putExtra("CONTACT_GROUP_NAME", groupNmae);
        intent.putExtra("CONTACT_GROUP_ID", groupId);
        intent.putExtra("IS_ADD_GROUP", isAddGroup);
        context.startActivityForResult(intent, 0);
    }

    /**
     * The action type is checked before every other extra, so this launch gets
     * SelectContactAddCommonGroupMemberPresent unless the notification path takes over.
     */
    public static void showAddCommonGroupMember(Activity context, String selectedIds, String groupNmae, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_IDS", selectedIds);
        intent.putExtra("CONTACT_GROUP_NAME", groupNmae);
        intent.putExtra("CONTACT_GROUP_ID", groupId);
        intent.putExtra(PARAM_ACTION_TYPE, ACTION_TYPE_ADD_COMMON_GROUP_MEMBER);
        context.startActivityForResult(intent, 0);
    }

    public static void showDelete(Activity context, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_DELETE", groupId);
        context.startActivityForResult(intent, 0);
    }

    //-----------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact_user);
    }

    private void bindView() {
        mActionBarContactUser = bindView(R.id.action_bar_contact_user);

        mTvRight = mActionBarContactUser.getTitleRightTextView();
        mTvRight.setTextColor(getResources().getColorStateList(R.color.selector_gray_white));
        // Starts disabled; updateUI enables it once at least one contact is checked.
        mTvRight.setEnabled(false);

        mXRvSelectedUser = bindView(R.id.xRv_selected_user);
        bindViewWithClick(R.id.tv_search);

        // initViews adds the presenter's content view to this container.
        mLlUserList = (LinearLayout) bindView(R.id.ll_user_list);
        mSearchView = (SearchView) findViewById(R.id.view_search);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        // The cancel button goes to onClick, which shares the toggle branch with tv_search.
        mSearchView.setCancelOnClickListener(this);
    }

    //--------------加入初始化适配器-------------
    private boolean hideUserIcon = false;

    @Override
    protected void initParams() {
        super.initParams();
        mActionType = getIntent().getIntExtra(PARAM_ACTION_TYPE, 0);
        ContactGroup contactGroup = (ContactGroup) (getIntent().getSerializableExtra("CONTACT_GROUP"));

        String deleteGroupId = getIntent().getStringExtra("CONTACT_GROUP_DELETE");

        getIntent().getBooleanExtra("ConstantsGroupDataHelper", false);

        ArrayList<String> preCheckIds = getIntent().getStringArrayListExtra("TEACHER_CLASS_CHECK_IDS");

        String selectedIds = getIntent().getStringExtra("CONTACT_GROUP_IDS");

        String groupId = getIntent().getStringExtra("CONTACT_GROUP_ID");

        String groupName = getIntent().getStringExtra("CONTACT_GROUP_NAME");

        isAddGroup = getIntent().getBooleanExtra("IS_ADD_GROUP", false);

        // Must be read before initAssignContact, which passes hideUserIcon to its presenter.
        hideUserIcon = getIntent().getBooleanExtra(PARAM_HIDE_USER_ICON, false);
        //------------------------------
        if (initAssignContact()) {
            return;
        }

        if (mActionType == ACTION_TYPE_ADD_COMMON_GROUP_MEMBER) {
            mPresenterImp = new SelectContactAddCommonGroupMemberPresent(selectedIds, SelectContactUserActivity.this);
            return;
        }

        if (contactGroup != null) {
            if (contactGroup instanceof ContactParentGroupChat) {
                if (selectedIds != null) {
                    // 添加家长
                    mPresenterImp = new SelectContactParentAddPresent((ContactParentGroupChat) contactGroup, this);
                } else {
                    // 创建家长群聊
                    mPresenterImp = new SelectContactCreateParentPresenter((ContactParentGroupChat) contactGroup, this);
                }
            } else {
                mPresenterImp = new SelectContactSingleGroupPresenter(contactGroup, this, hideUserIcon);
            }
        } else if (deleteGroupId != null) {
            mPresenterImp = new SelectContactDeletePresent(deleteGroupId, SelectContactUserActivity.this);
        } else if (selectedIds != null) {
            mPresenterImp = new SelectContactUserAddPresent(selectedIds, groupId, groupName, this);
        } else if (preCheckIds != null) {
            mPresenterImp = new SelectContactWorkMatePresent(preCheckIds, this);
        } else {
            mPresenterImp = new SelectContactMultiGroupPresenter(SelectContactUserActivity.this);
        }
    }

    // ------------------------

    private boolean initAssignContact() {

        // Only launches flagged as coming from a notification read the temp variable; others go on
        // to the extras.
        if (!mIsFromNotification) {
            // 有效性检测
            return false;
        }

        // The variable is removed whatever the parse result, so a later launch cannot reuse it. If
        // no ClassModel results, the method returns false and the extras decide.
        String userClazz = String.valueOf(XLGlobalManager.getInstance().getTempVariable(CONTACT_USER));
        ClassModel classModel = JsonUtil.jsonToObject(userClazz, ClassModel.class);
        XLGlobalManager.getInstance().removeVariable(CONTACT_USER);
        if (classModel == null) {
            return false;
        }
        ContactGroup contactGroup = new ContactGroup(classModel);
        mPresenterImp = new SelectAssignStudentAddPresent(contactGroup, this, hideUserIcon);

        return true;
    }


    //----------------------------
    @Override
    protected void initViews() {
        // Needs mPresenterImp already set by initParams. The status listener is attached before
        // onResume triggers initData.
        bindView();

        mLlUserList.addView(mPresenterImp.initContentView());

        //筛选数据加载结果
        mPresenterImp.setOnDataStatusListener(this);
        mLoadingIndicatorView.readyForWork(this, mLlUserList);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
        mLoadingIndicatorView.setEmptyText("暂无联系人");
        // Stays hidden until onPrepared finds a non-empty contact list.
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.GONE);
        ContactManger.getInstance().refreshContactList();
    }

    Observable<ContactStatusChangeEvent> observable;

    /**
     * Called on every onResume and paired with the unregister in onPause, so events are handled
     * only while resumed. They are observed on the main thread because the handler touches views.
     */
    private void registerEvent() {
        observable = RxBusManager.getInstance().register(ContactStatusChangeEvent.class);
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactStatusChangeEvent>() {
                    @Override
                    public void call(ContactStatusChangeEvent event) {
                        mPresenterImp.notifyCheckedDataSetChanged(mXRvSelectedUser, event);
                        updateUI();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenterImp.onResume();
        // Once the presenter reports its data complete, resuming shows no loading view and does
        // not reload.
        if (!mPresenterImp.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mPresenterImp.initData();
        }
        registerEvent();
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenterImp.onPause();
        RxBusManager.getInstance().unregister(ContactStatusChangeEvent.class, observable);
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mPresenterImp.initData();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // This is a separate if, not part of the chain below, but the ids differ, so one click
        // runs at most one branch.
        if (vId == R.id.tv_search || vId == R.id.bt_search_cancel) {
            showSearch = !showSearch;
            mPresenterImp.notifyDataSetChanged();
            if (showSearch) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_text) {
            //针对加入群聊
            if (isAddGroup) {
                addGroup();
                return;
            }
            if (mPresenterImp instanceof SelectContactCreateParentPresenter) {
                //如果是家长界面，创建
                if (isCanCreate()) {
                    ((SelectContactCreateParentPresenter) mPresenterImp).create(this);
                }
            } else {
                activityFinish();
            }
        }
    }

    //------------------------
    private boolean isCanCreate() {
        // Returns false silently when nothing is checked. If getCheckUsersWithUnable holds exactly
        // one user, it opens a private chat with that user and returns false; any other size,
        // including 0 with checks present, returns true. For example, 1 means a private chat and 3
        // means create.
        if (mPresenterImp.getCheckCount() == 0) {
            return false;
        }
        List<ContactUser> unableUserList = mPresenterImp.getCheckUsersWithUnable();
        if (unableUserList.size() == 1) {
            // 只选了一个人时直接进入私聊
            ContactUser notHasGroupTeacher = unableUserList.get(0);
            XLRongYunHelper.startPrivateChat(this, notHasGroupTeacher.getUserId(), notHasGroupTeacher.getUserName());
            return false;
        } else {
            return true;
        }
    }

    /**
     * 加入群聊的方法
     */
    private void addGroup() {
        // The same gate as the parent-group create path, so a single unable user turns into a
        // private chat here too.
        if (!isCanCreate()) {
            return;
        }
        displayLoadingDlg("正在处理中...");
        if (xlCall == null) {
            // Sends the checked ids with two empty strings. On success it records the new chat for
            // the checked users in ContactManger, opens it and finishes. On failure an empty
            // message becomes "操作失败".
            xlCall = Api.ready.createOrAddGroupResult(mPresenterImp.getCheckedIds(), "", "")
                    .request(new ReqCallBack<ReOperateGroup>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    xlCall = null;
                    dismissLoadingDlg();
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                    ToastUtil.shortShow(SelectContactUserActivity.this, errorMsg);
                }

                @Override
                public void onReqSuccess(ReOperateGroup responseData) {
                    dismissLoadingDlg();
                    //修改通讯录
                    ContactManger.getInstance().addGroupChat(mPresenterImp.getCheckUsers(), responseData.getGroupChatId(), responseData.getGroupChatName());
                    //进入聊天室
                    XLRongYunHelper.startGroupChat(SelectContactUserActivity.this, responseData.getGroupChatId(), responseData.getGroupChatName());
                    xlCall = null;
                    finish();
                }
            });
        }
    }

    private void activityFinish() {
        // The launching intent is reused as the result data, and onConfirm may fill it or veto the
        // finish by returning false. A result code of 0 sets no result, leaving the platform
        // default, RESULT_CANCELED with no data.
        Intent data = getIntent();
        if (!mPresenterImp.onConfirm(data)) {
            return;
        }
        if (mPresenterImp.getResultCode() != 0) {
            setResult(mPresenterImp.getResultCode(), data);
        }

        finish();
    }

    /**
     * Set in initParams from PARAM_ACTION_TYPE; 0 when the extra is absent.
     */
    private int mActionType = 0;

    //---------------------数据获取结果处理----------------
    @Override
    public void onPrepared() {
        // Empty contacts show the empty state, leaving the right text hidden and no adapter built.
        // Otherwise the search view gets the same contact list and the presenter's maximum check
        // count, and the selected-user strip is set up before updateUI.
        if (CommonUtil.isEmpty(mPresenterImp.getContactUsers())) {
            mLoadingIndicatorView.empty();
        } else {
            mActionBarContactUser.getTitleRightTextView().setVisibility(View.VISIBLE);
            mLoadingIndicatorView.success();
            mPresenterImp.initAdapter();
            //联系人过滤界面
            mSearchView.bindData(mPresenterImp.getContactUsers(), true, false, false, mPresenterImp.getMaxCheckCount(), hideUserIcon);
            mPresenterImp.initCheckView(mXRvSelectedUser);
            updateUI();
        }
    }

    @Override
    public void onError() {
        // The retry on this error view runs onErrorReLoadData.
        mLoadingIndicatorView.error("获取数据失败");
    }

    @Override
    public void OnUpdateUI() {
        updateUI();
    }

    /**
     * Title, right text and both colours are re-read from the presenter on every call, since they
     * may change with the check count. The right text is enabled only when the count is above 0.
     */
    private void updateUI() {
        mActionBarContactUser.setTitle(mPresenterImp.getTitle());
        mActionBarContactUser.setRightText(mPresenterImp.getTitleRightText());
        int color = mPresenterImp.getTitleColor();
        mActionBarContactUser.setBackgroundColor(color);
        setStatusBarColor(mPresenterImp.getTitleColor());
        if (mPresenterImp.getCheckCount() > 0) {
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setEnabled(false);
        }
    }
}
