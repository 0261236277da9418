/*
 * Shows a contact screen in one of several modes picked by a type code, which comes from the
 * launching intent or from a notification parameter: the full contact list, one sub-group's
 * members, a group chat's members, or a special group whose chats load asynchronously. Each
 * onResume subscribes to two event-bus streams, loads data for the current mode and restyles the
 * title bar, and onPause unsubscribes both. Rows reach initAdapter directly from a group, from the
 * onDataPrepared callback, or from a ContactDataEvent carrying a ContactGroupDataHelper. Row
 * clicks come back as ContactStatusChangeEvent and are routed to chat, share, not-friend or
 * parent-join flows.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;

import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.RE_CouldCreateGroup;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactGroupChatUser;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.FastScrollerHelper;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.view.contact.ContactHeaderView;
import net.fenrezo.im.view.contact.SearchView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The three interfaces let this screen receive the loading view's retry, the special group's async
 * member list and clicks on the group header.
 */
public class ContactListActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, ContactSpecialGroup.OnDataPrepared,
        ContactHeaderView.onContactHeaderViewClickListener {

    /**
     * Request code for the parent-group selection screen opened by onAddParentOperation; when that
     * screen returns, onActivityResult redraws the list.
     */
    public static final int REQUEST_CREATE_PARENT_GROUP = 120;

    XLActionbarLayout mContactGroupActionBar;
    XRecyclerView mRecyclerViewContact;
    SearchView mViewSearch;
    TextView mTvSearch;
    FrameLayout mFLRecycler;
    RecyclerViewFastScroller fastScroller;
    FastScrollerHelper mFastScrollerHelper;
    ContactHeaderView contactHeaderView;

    private ContactGroupDataHelper mContactGroupDataHelper;

    private LoadingIndicatorView mLoadingIndicatorView;

    private ContactUserAdapter mContactUserAdapter;

    private ContactGroup mContactGroup;

    /**
     * Read when the adapter and search view are first bound; chat-group mode sets it to false in
     * getData before any data arrives, so its adapter never shows roles.
     */
    public boolean isShowRole = true;
    public boolean isShowCheck = false;

    /**
     * Flipped by the search entry row and by the search cancel button; updateUI shows or hides the
     * search view from it.
     */
    private boolean showSearch = false;

    /**
     * -1 means no recognised mode: getData then loads nothing, and updateUI falls to its default
     * title.
     */
    private int type = -1;

    /**
     * Ensures the one-time fetch in getData runs once per instance; operateEvent clears it on load
     * failure so the next getData fetches again.
     */
    private boolean isInit = false;

    /**
     * Used only when no group object was passed: getData then looks the group up by this type, and
     * addTipViewWhenSpaceEmpty compares it against the space group type.
     */
    private int subGroupType;//如果是全部联系人页面点击进入的二级群组 这里就是群组类型

    /**
     * Kept in fields so onPause can unregister the exact observables created in onResume.
     */
    private Observable<ContactStatusChangeEvent> observable;
    private Observable<ContactDataEvent> mDataEventObservable;

    /**
     * Only students ask the server for this; for other roles it stays false and updateUI relies on
     * the role checks instead.
     */
    private boolean canCreateGroup = false;//学生是否可以创建群聊

    /**
     * Set the first time the empty-space tip is added, so repeated empty loads add that overlay at
     * most once.
     */
    private TextView mSpaceTipView;

    public static final String SPACE_CONTACT_TIP = "在空间相互关注后才能发起聊天";


    /**
     * The notification path parses CONTACT_TYPE from a string parameter, so a missing or
     * non-numeric value makes parseInt throw; the normal path reads three intent extras that each
     * default to -1.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            //获取CONTACT_TYPE
            type = Integer.parseInt(getNotifyParam("CONTACT_TYPE"));
            // A notification for the chat-group mode takes the shared chat group: with no group
            // the mode drops to -1, and with a plain group it switches to sub-group mode, matching
            // how show() picks a mode from the group's class.
            if (type == ContactConstant.TYPE_CONTACT_CHAT_GROUP) {
                mContactGroup = ContactManger.getInstance().getChatGroup();
                if (mContactGroup == null) {
                    type = -1;
                } else if (!(mContactGroup instanceof ContactSpecialGroup)) {
                    type = ContactConstant.TYPE_CONTACT_SUB_GROUP;
                }
            }
        } else {
            mContactGroup = (ContactGroup) getIntent().getSerializableExtra("CONTACT_GROUP");
            type = getIntent().getIntExtra("CONTACT_TYPE", -1);
            subGroupType = getIntent().getIntExtra("CONTACT_GROUP_TYPE", -1);
        }
    }


    /**
     * Picks the mode from the group's class: a ContactSpecialGroup opens chat-group mode, and any
     * other group, including null, opens sub-group mode.
     */
    public static void show(Activity activity, ContactGroup contactGroup) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        if (contactGroup instanceof ContactSpecialGroup) {
            intent.putExtra("CONTACT_TYPE", ContactConstant.TYPE_CONTACT_CHAT_GROUP);
        } else {
            intent.putExtra("CONTACT_TYPE", ContactConstant.TYPE_CONTACT_SUB_GROUP);
        }
        activity.startActivity(intent);
    }

    /**
     * Lets the caller set the mode directly, for example the group-chat member list that no other
     * launcher selects.
     */
    public static void show(Activity activity, ContactGroup contactGroup, int contactType) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        intent.putExtra("CONTACT_TYPE", contactType);
        activity.startActivity(intent);
    }

    /**
     * 获取全部联系人
     */
    public static void showContactList(Activity activity) {
        // No group extra is sent, so mContactGroup stays null and isShowParent returns true.
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra("CONTACT_TYPE", ContactConstant.TYPE_CONTACT_LIST);
        activity.startActivity(intent);
    }

    public static void showGroupChat(Activity activity) {
        // Goes through show(), so the mode follows the class of the shared chat group.
        show(activity, ContactManger.getInstance().getChatGroup());
    }

    /**
     * Sends only the group type; getData resolves the group from it on first load because
     * mContactGroup is null.
     */
    public static void showSubGroup(Activity activity, int groupType) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP_TYPE", groupType);
        intent.putExtra("CONTACT_TYPE", ContactConstant.TYPE_CONTACT_SUB_GROUP);
        activity.startActivity(intent);
    }

    /**
     * Same mode choice as show(), but started for a result.
     */
    public static void start(Activity activity, ContactGroup contactGroup, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra("CONTACT_GROUP", contactGroup);
        if (contactGroup instanceof ContactSpecialGroup) {
            intent.putExtra("CONTACT_TYPE", ContactConstant.TYPE_CONTACT_CHAT_GROUP);
        } else {
            intent.putExtra("CONTACT_TYPE", ContactConstant.TYPE_CONTACT_SUB_GROUP);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Share entry point: opens the full list for a result, and onActivityResult hands RESULT_OK
     * back once the share screen reports success.
     */
    public static void startFromShare(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra("CONTACT_TYPE", ContactConstant.TYPE_CONTACT_LIST);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        setStatusBarColor();
    }

    @Override
    protected void initViews() {
        // The views must be bound first, because readyForWork takes the recycler container and the
        // inflated search row.
        bindView();
        mLoadingIndicatorView.readyForWork(this, mFLRecycler, mTvSearch);
        mLoadingIndicatorView.setLoadingText("数据加载中...");
    }

    private void bindView() {
        mContactGroupActionBar = bindView(R.id.contact_group_action_bar);
        mRecyclerViewContact = bindView(R.id.recycler_view_contact);
        mViewSearch = bindView(R.id.view_search);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        fastScroller = bindView(R.id.fs_scrollbar);
        mFLRecycler = bindView(R.id.fl_recycler);
        // The search view's cancel button goes through onClick, which flips showSearch and clears
        // the search.
        mViewSearch.setCancelOnClickListener(this);

        // Inflated with no parent, so getParent() stays null until initAdapter adds it as a
        // header; that null check keeps it from being added twice.
        mTvSearch = (TextView) LayoutInflater.from(this).inflate(R.layout.view_tv_search, null);
        mTvSearch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(45)));
        mTvSearch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscriptions are made before getData, so ContactDataEvent results that list mode waits
        // on can be received.
        registerUIEvent();
        registerDataEvent();
        getData();
        updateUI();
    }

    private void getData() {
        switch (type) {
            case ContactConstant.TYPE_CONTACT_LIST:
                // The spinner shows only when no cached list exists; with a cache the user sees
                // the list right away.
                if (!ContactManger.getInstance().isCacheContactList()) {
                    mLoadingIndicatorView.loading();
                }
                // The first visit asks the manager for the list and a refresh, and the rows arrive
                // later through operateEvent; later resumes only clear the loading state, as the
                // adapter already holds rows.
                if (!isInit) {
                    isInit = true;
                    ContactManger.getInstance().getContactList();
                    ContactManger.getInstance().refreshContactList();
                } else {
                    mLoadingIndicatorView.success();
                }
                obtainCanCreateGroup();
                break;
            case ContactConstant.TYPE_GROUP_CHAT_MEMBERS:
            case ContactConstant.TYPE_CONTACT_SUB_GROUP:
                // Instances opened by showSubGroup carry no group object, so it is looked up by
                // subGroupType here.
                if (mContactGroup == null) {
                    mContactGroup = ContactManger.getInstance().getGroup(subGroupType);
                }
                initAdapter(mContactGroup.getContactAllUser(), null);
                break;
            case ContactConstant.TYPE_CONTACT_CHAT_GROUP:
                // Set before the async load so that onDataPrepared, and so the adapter it builds,
                // sees roles turned off.
                isShowRole = false;
                mLoadingIndicatorView.loading();
                ((ContactSpecialGroup) mContactGroup).getChatGroup(this);
                if (!isInit) {
                    isInit = true;
                    // Runs once per instance, guarded by the same isInit flag as list mode.
                    ContactManger.getInstance().changeParenGroup();
                }
                obtainCanCreateGroup();
                break;
        }
    }

    private void obtainCanCreateGroup() {
        // Teachers and education staff skip this call because updateUI shows the add icon from
        // their role; a failed request is ignored, so canCreateGroup stays false and the icon
        // stays hidden.
        if (LoginManager.getInstance().isStudent()) {
            Api.ready.couldCreateGroup().request(new ReqCallBack<RE_CouldCreateGroup>() {
                @Override
                public void onReqSuccess(RE_CouldCreateGroup result) {
                    canCreateGroup = result.couldCreate;
                    updateUI();
                }

                @Override
                public void onReqFailed(String errorMessage) {

                }
            });
        }
    }

    private void initAdapter(List<ContactUser> finalList, List<ContactGroup> groups) {
        // Default path sorts rows by first character; only the chat-group callback passes false.
        initAdapter(finalList, groups, true);
    }

    private void initAdapter(List<ContactUser> finalList, List<ContactGroup> groups, boolean isNeedSort) {
        // An empty or null list shows the empty state, the space-group tip when it applies, and
        // hides the create icon; nothing else is touched, so an earlier adapter keeps its old
        // rows.
        if (CommonUtil.isEmpty(finalList)) {
            mLoadingIndicatorView.setEmptyText("暂无联系人");
            mLoadingIndicatorView.empty();
            addTipViewWhenSpaceEmpty();
            mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
        } else {
            if (isNeedSort) {
                // Sorts the caller's list in place before the adapter sees it.
                ContactGroup.sortByFirstChar(finalList);
            }
            // The adapter is created once with the first list; later loads clear and refill it, so
            // the RecyclerView, the fast scroller and any header keep pointing at the same
            // adapter.
            if (mContactUserAdapter == null) {
                mContactUserAdapter = new ContactUserAdapter(finalList, -1);
                mContactUserAdapter.setShowParent(isShowParent());
                mContactUserAdapter.setShowRole(isShowRole);
                mContactUserAdapter.setShowCheck(isShowCheck);
                // The group-chat member list is shown without first-letter section headers.
                if (type == ContactConstant.TYPE_GROUP_CHAT_MEMBERS) {
                    mContactUserAdapter.setShowFirstChar(false);
                }
                mRecyclerViewContact.setAdapter(mContactUserAdapter);
            } else {
                mContactUserAdapter.clear();
                mContactUserAdapter.addAll(finalList);
            }
            // Every reload resets each row's expanded-parents flag, so no row stays expanded after
            // the data changes.
            collapseAll();
            if (mTvSearch.getParent() == null) {
                mRecyclerViewContact.addHeaderView(mTvSearch);
            }
            // The group header is built only on the first load that carries groups; later loads
            // just refresh it. Without a header, a space group gets the text tip as the adapter's
            // header instead.
            if (contactHeaderView == null && !CommonUtil.isEmpty(groups)) {
                contactHeaderView = new ContactHeaderView(this);
                contactHeaderView.bindData(groups);
                contactHeaderView.setOnContactHeaderViewClickListener(this);
                mContactUserAdapter.setHeadView(contactHeaderView);
            } else if (contactHeaderView != null) {
                contactHeaderView.updateUI();
            } else if(mContactGroup != null && mContactGroup.getGroupType() == ContactConstant.CONTACT_SPACE){
                addTipView(SPACE_CONTACT_TIP);
            }
            // Bound once, which works because the adapter instance never changes after creation.
            if (mFastScrollerHelper == null) {
                mFastScrollerHelper = new FastScrollerHelper(this);
                mFastScrollerHelper.init(mRecyclerViewContact, fastScroller, mContactUserAdapter);
            }
            //重新给搜索view绑定数据
            mViewSearch.bindData(finalList, isShowCheck, isShowParent(), isShowRole);
        }
    }

    private void addTipViewWhenSpaceEmpty() {
        // Keyed on subGroupType, so only instances opened by group type, as showSubGroup does, can
        // show this overlay.
        if (subGroupType == ContactConstant.CONTACT_SPACE && mSpaceTipView == null) {
            ViewGroup container = bindView(R.id.fl_contact_container);
            TextView tv = createTipView(SPACE_CONTACT_TIP);
            mSpaceTipView = tv;
            // Added to the outer container and brought to front so it draws over the empty-state
            // view.
            container.addView(tv);
            tv.bringToFront();
        }
    }

    private void addTipView(String tip) {
        TextView tv = createTipView(tip);
        // Takes the adapter's single head view slot, the same one the group header would use.
        mContactUserAdapter.setHeadView(tv);
    }

    @NonNull
    private TextView createTipView(String tip) {
        // A full-width row 54dp high with centred 14sp text.
        TextView tv = new TextView(this);
        tv.setText(tip);
        tv.setBackgroundColor(0xFFF4F4F4);
        tv.setTextColor(0xFF757575);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(54)));
        return tv;
    }

    @Override
    public void onItemClick(ContactGroup contactGroup) {
        // Each header group opens a new instance of this screen in sub-group mode, which resolves
        // the group by its type.
        ContactListActivity.showSubGroup(this, contactGroup.getGroupType());
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Opening and cancelling share one handler: each click flips showSearch and clears the
        // search view's contents.
        if (vId == R.id.tv_search || vId == R.id.bt_search_cancel) {
            showSearch = !showSearch;
            mViewSearch.clear();
            updateUI();
        }

        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_image) {
            // Students must confirm first, since the dialog warns that they can create only one
            // group chat; other roles go straight to member selection.
            if (LoginManager.getInstance().isStudent()) {
                //学生创建群聊需要提示,学生创建一个班级群聊之后不再允许创建群聊
                new XLAlertPopup.Builder(this, mLoadingIndicatorView)
                        .setTitle("是否确定创建")
                        .setContent("你只能创建一个群聊，确认现在就创建吗")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean isConfirm) {
                                if (isConfirm) {
                                    selectGroupChatUser();
                                }
                            }
                        }).build().show();
            } else {
                selectGroupChatUser();
            }
        } else if (vId == R.id.title_right_text) {
            // Only the member-list mode shows the right-hand text, so other modes ignore this
            // click.
            if (type == ContactConstant.TYPE_GROUP_CHAT_MEMBERS) {
                ContactGroupChat contactGroupChat = (ContactGroupChat) mContactGroup;
                // Parent group chats pass the group object to showAdd; other chats pass id, name
                // and group id separately. Both then close this list.
                if (contactGroupChat instanceof ContactParentGroupChat) {
                    String userIds = contactGroupChat.getUserIds();
                    SelectContactUserActivity.showAdd(this, contactGroupChat, userIds);
                } else {
                    String userIds = contactGroupChat.getUserIds();
                    SelectContactUserActivity.showAdd(this, userIds, contactGroupChat.getName(), contactGroupChat.getGroupId(), false);
                }
                finish();
            }
        }
    }

    private void selectGroupChatUser() {
        SelectContactUserActivity.showGroups(this);
    }

    //在某些界面下设置title右边图标
    private void updateUI() {

        // The search view's visibility follows showSearch on every call, including each resume.
        mViewSearch.setVisibility(showSearch ? View.VISIBLE : View.GONE);

        // A non-empty shared URL means a share is in progress, so both title actions are hidden
        // whatever the mode.
        if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
            mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
            mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
        } else {
            switch (type) {
                case ContactConstant.TYPE_CONTACT_LIST:
                    // Teachers and education staff always get the create icon; students get it
                    // only after the server reports they may create one.
                    boolean showAdd = LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff() || canCreateGroup;
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(showAdd ? View.VISIBLE : View.GONE);
                    mContactGroupActionBar.getTitleRightImageView().setImageResource(R.mipmap.ic_add_groupchat);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    mContactGroupActionBar.setTitle("通讯录");

                    break;

                case ContactConstant.TYPE_GROUP_CHAT_MEMBERS:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.VISIBLE);
                    mContactGroupActionBar.getTitleRightTextView().setText("添加");
                    // Formats the title with the group's current user count.
                    mContactGroupActionBar.setTitle(String.format("群成员(%d)", mContactGroup.getUserCount()));
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    break;

                case ContactConstant.TYPE_CONTACT_SUB_GROUP:
                    mContactGroupActionBar.setTitle(mContactGroup.getName());
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFF4285F4);
                    setStatusBarColor(0xFF4285F4);
                    break;

                case ContactConstant.TYPE_CONTACT_CHAT_GROUP:
                    boolean showAdd1 = LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff() || canCreateGroup;
                    mContactGroupActionBar.setTitle(mContactGroup.getName());
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(showAdd1 ? View.VISIBLE : View.GONE);
                    mContactGroupActionBar.getTitleRightImageView().setImageResource(R.mipmap.ic_add_groupchat);

                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFF4285F4);
                    setStatusBarColor(0xFF4285F4);
                    break;

                default:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    mContactGroupActionBar.setTitle("通讯录");
            }
        }

        // The group header is refreshed on every call, as well as after each load.
        if (contactHeaderView != null) {
            contactHeaderView.updateUI();
        }

        // Other modes re-sort their rows in place and redraw on each call; chat-group rows come
        // unsorted from onDataPrepared and keep that order.
        if (mContactUserAdapter != null && type != ContactConstant.TYPE_CONTACT_CHAT_GROUP) {
            List<ContactUser> list = mContactUserAdapter.getObjects();
            ContactGroup.sortByFirstChar(list);
            mContactUserAdapter.notifyDataSetChanged();
        }
    }

    public boolean isShowParent() {
        // True for the full list (no group) and for any group but the space group. For example, a
        // space group gives false, so parents are hidden in the adapter and search.
        return mContactGroup == null || mContactGroup.getGroupType() != ContactConstant.CONTACT_SPACE;
    }

    @Override
    public void onErrorReLoadData() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful share from this list passes RESULT_OK to whoever started it, such as a
        // startFromShare caller, and closes this screen.
        if (requestCode == SendImagePopActivity.REQ_CODE_SHARE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // Returning from parent-group creation redraws rows, which may show the new join state.
        if (requestCode == REQUEST_CREATE_PARENT_GROUP) {
            mContactUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataPrepared(List<ContactUser> data) {
        // An empty result shows the no-group-chat icon with blank text in place of the usual empty
        // message.
        if (CommonUtil.isEmpty(data)) {
            mLoadingIndicatorView.setEmptyIcon(R.mipmap.never_group_chat);
            mLoadingIndicatorView.setEmptyText("");
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
            // Builds rows from the group's own user list, not from the data argument, and skips
            // sorting so the loaded order is kept.
            initAdapter(mContactGroup.getContactAllUser(), null, false);
            updateUI();
        }
    }

    private void collapseAll() {
        // With no adapter or no row list there is nothing to collapse yet.
        if (mContactUserAdapter == null || mContactUserAdapter.getObjects() == null) {
            return;
        }
        for (ContactUser user : mContactUserAdapter.getObjects()) {
            user.setExpandParent(false);
        }
    }

    private void onItemClick(ContactStatusChangeEvent event) {

        ContactBaseUser contactUser = event.getContactUser();
        //点击所有的成员和家长，进入群聊
        if (mContactGroup instanceof ContactSpecialGroup) {

            //分享的话直接进入选择的好友聊天
            if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
                SendImagePopActivity.show(this, contactUser, Conversation.ConversationType.GROUP);
            } else {
                XLRongYunHelper.startGroupChat(this, contactUser.getUserId(), contactUser.getUserName());
            }
        } else {
            //点击此人与自己聊天
            if (contactUser.getUserId().equals(LoginManager.getInstance().getUserId())) {
                ToastUtil.shortShow(this, "不能和自己聊天");
                //是联系人则进入聊天界面
            } else if (ContactManger.getInstance().isInContact(contactUser.getUserId())) {
                //分享的话直接进入选择的好友聊天
                if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
                    SendImagePopActivity.show(this, contactUser, Conversation.ConversationType.PRIVATE);
                } else {
                    XLRongYunHelper.startPrivateChat(this, contactUser.getUserId(), contactUser.getUserName());
                }
            } else {
                NotFriendActivity.show(this, contactUser);
            }
        }
    }

    private void onAddParentOperation(final ContactGroupChatUser user) {

        //如果家长没加入群聊，那么首先需要加入
        if (CommonUtil.isZero(user.getStatus())) {
            SelectContactUserActivity.show(this, user.getContactGroupChat(), REQUEST_CREATE_PARENT_GROUP);
        } else {
            displayLoadingDlg("正在加入...");

            Api.ready.joinParentGroup(user.getClassId(), user.getUserId()).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    //设置为加入成功
                    user.setJoin(true);
                    // The row is marked joined and the manager refreshes parent groups before the
                    // redraw, so the list shows the new state before the chat opens.
                    ContactManger.getInstance().changeParenGroup();
                    mContactUserAdapter.notifyDataSetChanged();
                    //加入成功后，进入发起聊天
                    XLRongYunHelper.startGroupChat(ContactListActivity.this, user.getUserId(), user.getUserName());
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    // A failure only closes the dialog and shows the server's message; the row
                    // stays not joined.
                    ToastUtil.toastBottom(ContactListActivity.this, errorMessage);
                }
            });
        }
    }

    private void registerUIEvent() {
        observable = RxBusManager.getInstance().register(ContactStatusChangeEvent.class);
        // Events are handled on the main thread because each handler touches views or starts
        // activities.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactStatusChangeEvent>() {
            @Override
            public void call(ContactStatusChangeEvent contactStatusChangeEvent) {
                switch (contactStatusChangeEvent.getStatus()) {
                    case ContactStatusChangeEvent.ON_ITEM_CLICK:
                        onItemClick(contactStatusChangeEvent);
                        break;
                    case ContactStatusChangeEvent.ON_ADD_PARENT:
                        // ON_ADD_PARENT events are cast to ContactGroupChatUser, so they must
                        // carry that type.
                        onAddParentOperation((ContactGroupChatUser) contactStatusChangeEvent.getContactUser());
                        break;
                }
            }
        });
    }

    private void registerDataEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(ContactDataEvent.class);
        // Delivered on the main thread for the same reason, since operateEvent rebuilds the
        // adapter.
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactDataEvent>() {
            @Override
            public void call(ContactDataEvent contactDataEvent) {
                operateEvent(contactDataEvent);
            }
        });
    }

    private void operateEvent(ContactDataEvent contactDataEvent) {
        // Only list mode reacts to data events; the other modes load through getData or
        // onDataPrepared.
        if (type == ContactConstant.TYPE_CONTACT_LIST) {
            switch (contactDataEvent.getType()) {
                case ContactDataEvent.GET_CONTACT_LIST:
                case ContactDataEvent.GET_NOTIFY_CONTACT_DATA:
                    mLoadingIndicatorView.success();
                    // Both success kinds carry a ContactGroupDataHelper that supplies the rows and
                    // the header groups.
                    mContactGroupDataHelper = (ContactGroupDataHelper) contactDataEvent.getData();
                    initAdapter(mContactGroupDataHelper.getContactAllUser(), mContactGroupDataHelper.getContactGroups());
                    break;
                case ContactDataEvent.GET_CONTACT_LIST_FAIL:
                    mLoadingIndicatorView.error("加载数据失败");
                    // Clearing the flag lets the next resume or retry refetch instead of only
                    // clearing the loading state.
                    isInit = false;
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches each register in onResume, so events reach this screen only while it is in the
        // foreground.
        RxBusManager.getInstance().unregister(ContactStatusChangeEvent.class, observable);
        RxBusManager.getInstance().unregister(ContactDataEvent.class, mDataEventObservable);
    }
}
