/*
 * Shows and edits one group chat's settings: the member grid, the group name, the do-not-disturb
 * switch and a quit or dismiss button. On the first onResume it asks ContactManger for the group.
 * The answer comes back as a ContactDataEvent on RxBus, which fills mContactGroupChat and then
 * refreshes the views. Most handlers read mContactGroupChat, so they expect that load to have
 * finished. Renames are tracked by isChange and saved on the keyboard action or on back; added
 * members arrive as GroupChatInfoChangeEvent and removed ones through onActivityResult. The caller
 * learns of changes through the RESULT_CODE_* result codes.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ChatMangerListAdapter;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactTools;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.ContactListHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class RYChatManagerActivity extends XLBaseActivity implements TextWatcher, AdapterView.OnItemClickListener
        , CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener {

    /**
     * Cap on members passed to the grid: a group holder asks getUsers for 38, anyone else for 39.
     */
    public static final int MAX_SIZE = 38;
    /**
     * Result code set whenever the name, members or notification status change, so the caller can
     * refresh.
     */
    public static final int RESULT_CODE_INFO_CHANGED = 10001;
    /**
     * Result code set just before finishing after quitting or dismissing the group.
     */
    public static final int RESULT_CODE_QUIT = 10002;
    /**
     * Operation type sent to Api.ready.quitChat; used by the group holder and when too few members
     * would remain.
     */
    public static final int DISMISS_CHAT_GROUP = 2;
    /**
     * Operation type sent to Api.ready.quitChat when a non-holder leaves.
     */
    public static final int QUIT_CHAT_GROUP = 1;
    private static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static final String TAG_CLEAR = "TAG_CLEAR";
    private static final String TAG_EDIT = "TAG_EDIT";
    private GridView mGridView;
    private ChatMangerListAdapter mCommonAdapter;
    private EditText mEditText;
    private Button mButton;
    private CheckBox mCheckBox;
    private String mGroupId;
    private ContactGroupChat mContactGroupChat;
    private ConnectResult mResultCallback;
    /**
     * True while the name field differs from the model's name; afterTextChanged keeps it current,
     * and notifyGroupChat clears it or, after a failed save, sets it again.
     */
    private boolean isChange = false;
    /**
     * Subscription for group-detail results; it exists only between onResume and onPause.
     */
    private Observable<ContactDataEvent> mDataEventObservable;
    private XLActionbarLayout mXLActionbarLayout;
    /**
     * Makes onResume request the group detail only once per activity instance.
     */
    private boolean isInit = false;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvMemberCount;
    private ImageView mIvChatNameEditIcon;
    /**
     * Subscription for added members; it lives from onCreate to onDestroy, so additions made while
     * another screen is on top are still received.
     */
    private Observable<GroupChatInfoChangeEvent> mGroupChatInfoChangeEventObservable;

    /**
     * Sends the quit or dismiss request with a loading dialog shown. On success it drops the group
     * from ContactManger's cache and closes with RESULT_CODE_QUIT; on failure the screen stays
     * open and shows the server message or a generic one.
     */
    private void deleteOrExitGroup(int type) {
        displayLoadingDlg("正在处理中...");
        Api.ready.quitChat(mContactGroupChat.getGroupId(), type).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                setResult(RESULT_CODE_QUIT);
                ContactManger.getInstance().removeGroupById(mContactGroupChat.getGroupId());
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.shortShow(RYChatManagerActivity.this, TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
            }
        });
    }

    /**
     * Rebuilds the grid's data. The adapter is created once, on first use, with the holder flag;
     * later calls only replace its contents.
     */
    private void initAdapter() {
        List<ContactUser> data;
        if (mContactGroupChat.isGroupHolder()) {
            data = mContactGroupChat.getUsers(MAX_SIZE);
        } else {
            data = mContactGroupChat.getUsers(MAX_SIZE + 1);
        }
        if (mCommonAdapter == null) {
            mCommonAdapter = new ChatMangerListAdapter(this, new ArrayList<>(data), R.layout.item_chat_member, mContactGroupChat.isGroupHolder());
            mGridView.setAdapter(mCommonAdapter);
            mGridView.setOnItemClickListener(this);
        } else {
            mCommonAdapter.clearAndAddAll(data);
        }
    }

    /**
     * Saves the typed name. An empty field falls back to the logged-in user's name plus a fixed
     * suffix, which is also written back into the field. When the name equals the model's name
     * nothing is sent, and the screen closes only if isNeedFinish is set. Otherwise the server
     * call finishes the screen only on success, so a failed save keeps the user on the page.
     */
    private void notifyGroupChat(boolean isNeedFinish) {
        String name = mEditText.getText().toString().trim();
        isChange = false;
        if (TextUtils.isEmpty(name)) {
            name = LoginManager.getInstance().getUserName() + "的群聊";
            mEditText.setText(name);
        }
        if (name.equals(mContactGroupChat.getName())) {
            if (isNeedFinish) {
                finish();
            }
        } else {
            // Editing is locked and the model takes the new name before the server answers. A
            // failure restores the old name and sets isChange again, so onFinish tries to save once more.
            updateNameEdit();
            final String oldName = mContactGroupChat.getName();
            mContactGroupChat.setGroupName(name);
            displayLoadingDlg("正在处理中...");
            mContactGroupChat.notifyGroupChat(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    setResult(RESULT_CODE_INFO_CHANGED);
                    if (isNeedFinish) {
                        finish();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mContactGroupChat.setGroupName(oldName);
                    isChange = true;
                    dismissLoadingDlg();
                    ToastUtil.shortShow(RYChatManagerActivity.this, TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
                }
            });
        }
    }

    /**
     * Handles members added elsewhere. Only users the model does not already hold go into the
     * server request. The model and the grid are updated right away, before the server answers; a
     * failure removes those users again and redraws.
     */
    private void onAdd(List<ContactUser> newUsers) {
        if (!CommonUtil.isEmpty(newUsers)) {
            final List<ContactUser> addUsers = new ArrayList<>();
            for (ContactUser user : newUsers) {
                if (!mContactGroupChat.isContain(user)) {
                    addUsers.add(user);
                }
            }
            mContactGroupChat.addGroupUserToServer(addUsers, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    ToastUtil.shortShow(RYChatManagerActivity.this, TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
                    mContactGroupChat.removeAll(addUsers);
                    updateUI();
                    initAdapter();
                }
            });
            mContactGroupChat.addAll(newUsers);
            updateUI();
            initAdapter();
            setResult(RESULT_CODE_INFO_CHANGED);
        }

    }

    /**
     * Handles the member-delete screen's result, a comma-separated id string. An empty string
     * splits into one empty element and is ignored.
     */
    private void onDelete(Intent data) {
        final String ids = data.getStringExtra("CONTACT_GROUP");
        String[] removedIds = ids.split(",");
        if (removedIds.length == 1 && TextUtils.isEmpty(removedIds[0])) {
            return;
        }
        // Fewer than two members left: dismiss the whole group instead
        int residue = mContactGroupChat.getUserCount() - removedIds.length;
        if (residue < 2) {
            deleteOrExitGroup(DISMISS_CHAT_GROUP);
        } else {
            displayLoadingDlg("正在处理中...");
            // The model drops the ids only after the server succeeds, so a failure leaves both the
            // list and the grid unchanged.
            mContactGroupChat.removeGroupUserToServer(ids, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mContactGroupChat.removeIds(ids);
                    dismissLoadingDlg();
                    updateUI();
                    initAdapter();
                    setResult(RESULT_CODE_INFO_CHANGED);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    ToastUtil.shortShow(RYChatManagerActivity.this, TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
                }
            });
        }
    }

    /**
     * Back path: an unsaved rename is saved first, and the screen closes only once that save
     * succeeds.
     */
    private void onFinish() {
        if (isChange) {
            notifyGroupChat(true);
        } else {
            finish();
        }
    }

    /**
     * Detail success replaces the model with the event's data, fills the grid and labels, then
     * locks the name field. Failure switches the loading view to its error state, which offers
     * onErrorReLoadData.
     */
    private void operateEvent(ContactDataEvent event) {
        if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL) {
            mLoadingIndicatorView.success();
            // updateUI sets the field text from the new model, so afterTextChanged resets isChange
            // to false here.
            mContactGroupChat = (ContactGroupChat) event.getData();
            initAdapter();
            updateUI();
            dismissLoadingDlg();
            updateNameEdit();
        } else if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL_FAIL) {
            ToastUtil.shortShow(this, "获取群组信息失败");
            mLoadingIndicatorView.error();
        }
    }

    /**
     * Delivers results on the main thread, because operateEvent touches views.
     */
    private void registerDataEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(ContactDataEvent.class);
        mDataEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactDataEvent>() {
                    @Override
                    public void call(ContactDataEvent contactDataEvent) {
                        operateEvent(contactDataEvent);
                    }
                });
    }

    private void registerGroupChatInfoChangeEvent() {
        mGroupChatInfoChangeEventObservable = RxBusManager.getInstance().register(GroupChatInfoChangeEvent.class);
        mGroupChatInfoChangeEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupChatInfoChangeEvent>() {
                    @Override
                    public void call(GroupChatInfoChangeEvent groupChatInfoChangeEvent) {
                        // Only ADD events that carry a non-empty user list reach onAdd.
                        if (groupChatInfoChangeEvent.getType() == GroupChatInfoChangeEvent.ADD && groupChatInfoChangeEvent != null && groupChatInfoChangeEvent.getObject() != null) {
                            List<ContactUser> contactUserList = (List<ContactUser>) groupChatInfoChangeEvent.getObject();
                            if (!CommonUtil.isEmpty(contactUserList)) {
                                onAdd(contactUserList);
                            }
                        }
                    }
                });
    }

    /**
     * Starts this screen for a result; the group id is the only extra, and initParams reads it
     * back.
     */
    public static void show(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RYChatManagerActivity.class);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Enters edit mode: it unlocks the field, turns the icon into a clear button, opens the
     * keyboard and puts the cursor after the existing text.
     */
    private void showClose() {
        mEditText.setEnabled(true);
        mIvChatNameEditIcon.setImageResource(R.mipmap.search_clear_normal);
        mIvChatNameEditIcon.setVisibility(View.VISIBLE);
        mIvChatNameEditIcon.setTag(TAG_CLEAR);
        mEditText.requestFocus();
        SoftKeyboardUtil.showInputMethod(this, mEditText);
        String text = mEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            mEditText.setSelection(text.length());
        }

    }

    /**
     * The title and text depend on holdership. A confirmed choice runs deleteOrExitGroup: a holder
     * dismisses the group, anyone else quits it.
     */
    private void showConfirmAlert(View view) {
        String title = "";
        String content = "";
        if (!mContactGroupChat.isGroupHolder()) {
            title = "是否确认退出群聊";
            content = "退出后不会通知群聊中其他成员，且不会再接收此群聊信息";
        } else {
            title = "是否确认解散群聊";
            content = "解散群聊后成员将不能继续聊天，但可以查看之前的聊天记录";
        }

        new XLAlertPopup.Builder(this, view)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            deleteOrExitGroup(mContactGroupChat.isGroupHolder() ? DISMISS_CHAT_GROUP : QUIT_CHAT_GROUP);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Locks the name field. Only the group holder gets the edit icon tagged TAG_EDIT; for others
     * the icon is hidden, so they cannot rename.
     */
    private void updateNameEdit() {
        mEditText.setEnabled(false);
        if (mContactGroupChat.isGroupHolder()) {
            mIvChatNameEditIcon.setImageResource(R.mipmap.ic_chat_edit);
            mIvChatNameEditIcon.setVisibility(View.VISIBLE);
            mIvChatNameEditIcon.setTag(TAG_EDIT);
        } else {
            mIvChatNameEditIcon.setImageDrawable(null);
            mIvChatNameEditIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mContactGroupChat == null) {
            isChange = false;
        } else {
            isChange = mContactGroupChat.getName() != null && !mContactGroupChat.getName().equals(mEditText.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void initParams() {
        if (getIntent().getExtras() != null) {
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
        }
    }

    @Override
    protected void initViews() {
        mTvMemberCount = (TextView) bindViewWithClick(R.id.tv_member_count);
        mXLActionbarLayout = bindView(R.id.action_bar_chat_manager);
        mEditText = bindView(R.id.et_chat_name);
        mGridView = bindView(R.id.gv_members);
        mButton = (Button) bindViewWithClick(R.id.bt_delete_chat);
        mCheckBox = bindView(R.id.cb_disturb);
        // The callback keeps only a weak reference to the checkbox, so a late IM callback does not
        // keep the view alive.
        mResultCallback = new ConnectResult(mCheckBox);
        mLoadingIndicatorView = bindView(R.id.loading_chat_manager);
        mIvChatNameEditIcon = (ImageView) bindViewWithClick(R.id.iv_chat_name_edit_icon);

        mCheckBox.setOnCheckedChangeListener(this);
        // The loading view is handed the detail scroll view and the button, presumably so it
        // controls them while loading, and this activity as its reload listener.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_chat_detail), mButton);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(this);
        UIUtils.trySetRippleBg(mTvMemberCount, R.drawable.selector_transparent_gray);
        // mContactGroupChat is still null here, so this call changes nothing until the detail
        // event arrives.
        updateUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ContactConstant.RESULT_MEMBER_DELETE) {
            onDelete(data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId, checked ?
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        RxBusManager.getInstance().post(new MessageEvent());
                        setResult(RESULT_CODE_INFO_CHANGED);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The listener is taken off while the box is reverted so that the rollback
                        // does not send another status request.
                        mCheckBox.setOnCheckedChangeListener(null);
                        mCheckBox.setChecked(!checked);
                        mCheckBox.setOnCheckedChangeListener(RYChatManagerActivity.this);
                        ToastUtil.shortShow(RYChatManagerActivity.this, "操作失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            onFinish();
        } else if (v.getId() == R.id.bt_delete_chat) {
            showConfirmAlert(v);
        } else if (v.getId() == R.id.tv_member_count) {
            ContactListActivity.show(this, mContactGroupChat, ContactConstant.TYPE_GROUP_CHAT_MEMBERS);
        } else if (v.getId() == R.id.iv_chat_name_edit_icon) {
            // The icon's tag selects the action: TAG_EDIT starts editing, and any other tag
            // (TAG_CLEAR) empties the field.
            if (TextUtils.equals(TAG_EDIT, v.getTag().toString())) {
                showClose();
            } else {
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mEditText.setText("");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_manager);
        setStatusBarColor();
        registerGroupChatInfoChangeEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(GroupChatInfoChangeEvent.class, mGroupChatInfoChangeEventObservable);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isChange) {
            notifyGroupChat(false);
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        ContactManger.getInstance().getChatGroupById(mGroupId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactUser user = mCommonAdapter.getItem(position);
        if (user.getType() == ContactTools.TOOL_ADD) {
            if (mContactGroupChat instanceof ContactParentGroupChat) {
                SelectContactUserActivity.showAdd(this, mContactGroupChat, mContactGroupChat.getUserIds());
            } else {
                SelectContactUserActivity.showAddCommonGroupMember(this, mContactGroupChat.getUserIds(), mContactGroupChat.getName(), mGroupId);
            }
        } else if (user.getType() == ContactTools.TOOL_DELETE) {
            SelectContactUserActivity.showDelete(this, mGroupId);
        } else {
            // A tap on the current user's own tile shows a message instead of opening a chat.
            if (user.getUserId().equals(LoginManager.getInstance().getUserId())) {
                ToastUtil.shortShow(this, "不能和自己聊天");
            } else {
                ContactListHelper.isFriend(this, user);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RxBusManager.getInstance().unregister(ContactDataEvent.class, mDataEventObservable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerDataEvent();
        if (!isInit) {
            isInit = true;
            mLoadingIndicatorView.loading();
            ContactManger.getInstance().getChatGroupById(mGroupId, true);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Does nothing until the model is loaded. It also asks the IM SDK for the stored notification
     * status, which ConnectResult applies to the checkbox.
     */
    public void updateUI() {
        if (mContactGroupChat != null) {

            if (mContactGroupChat.isGroupHolder()) {
                mButton.setText("解散群聊");
            } else {
                mButton.setText("退出群聊");
            }
            // Setting the model name triggers afterTextChanged, which clears any pending isChange.
            mEditText.setText(mContactGroupChat.getName());
            mXLActionbarLayout.setTitle(String.format("成员信息(%d)", mContactGroupChat.getUserCount()));
            mTvMemberCount.setText(String.format("全部群成员(%d)", mContactGroupChat.getUserCount()));
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId, mResultCallback);
        }
    }

    /**
     * Applies the fetched notification status to the checkbox if it still exists. Errors are
     * ignored, so the box keeps its current state.
     */
    static class ConnectResult extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

        WeakReference<CheckBox> mCheckBoxRef;

        public ConnectResult(CheckBox checkBox) {
            mCheckBoxRef = new WeakReference<>(checkBox);
        }

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus status) {
            CheckBox checkBox = mCheckBoxRef.get();
            if (null != checkBox) {
                // When this changes the box's state, the attached listener runs onCheckedChanged,
                // which sends the same status back to the SDK.
                checkBox.setChecked(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    }
}
