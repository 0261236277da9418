/*
 * Builds the home message list from two sources: chat conversations fetched from the RongIM
 * client, and a server message list fetched through Api.ready.getMessageList. Conversations go to
 * getContacts, which runs on an io thread and attaches a ContactUser to each one. It looks first
 * in chatContactMap, then uses local ContactManger lookups, then batch lookups by id, and stores
 * the result in mArrayListChat; server results go into mArrayListSystem. Each source then calls
 * sortMixData, which merges both lists into mArrayListAll, newest first, and refreshes the adapter
 * on the main thread. initViews must run before any fetch, because every callback touches
 * mXRecyclerView and mAdapter and needs the conversation type fields that initViews sets.
 */
package net.fenrezo.im.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ViewScrollChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.base.BaseIndexPageScrollFragment;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.InteractiveMsgActivity;
import net.fenrezo.im.activity.ReceiveNotifityActivity;
import net.fenrezo.im.activity.SendNotificationMsgActivity;
import net.fenrezo.im.activity.SendNotifyNewActivity;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.im.adapter.IndexMsgAdapter;
import net.fenrezo.im.event.ConnectSuccessEvent;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLRongYunHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.view.PopupMenuWindow;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 消息Fragment
 */
public class IndexMsgFragment extends BaseIndexPageScrollFragment {
    /**
     * Menu ids matched in onFabClicked; ACTION_ON_FAB_CLICK passes one of them as its data.
     */
    public static final int FAB_MENU_ID_MSG_CONTACT = 1;
    public static final int FAB_MENU_ID_MSG_NOTIFY_COLLEAGUE = 2;
    public static final int FAB_MENU_ID_MSG_NOTIFY_STUDENT = 3;
    public static final int FAB_MENU_ID_MSG_GROUP_CHAT = 4;
    public static final int FAB_MENU_ID_MSG_NOTIFY_SCHOOL = 5;
    /**
     * Built in initViews over mArrayListAll; the rest of the class keeps that same list object,
     * only clearing and refilling it before calling notifyDataSetChanged.
     */
    private IndexMsgAdapter mAdapter;
    private XRecyclerView mXRecyclerView;
    //聊天数据
    private ArrayList<MessageList> mArrayListChat = new ArrayList<>();
    //系统数据
    private ArrayList<MessageList> mArrayListSystem = new ArrayList<>();
    //混合数据
    private ArrayList<MessageList> mArrayListAll = new ArrayList<>();
    //获取到的聊天对象
    private Map<String, Object> chatContactMap = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Set on the first onResume, so only that call runs mXRecyclerView.refresh; later resumes only
     * re-request the server message list.
     */
    private boolean mIsInitData;
    /**
     * Set by mCallback.onSuccess; once true, a ConnectSuccessEvent no longer triggers a
     * conversation fetch.
     */
    private boolean mIsFetchRongConversitionSuccess;

    /**
     * Handle of the running server list request: non-null and not cancelled means a request is in
     * flight, and both result callbacks reset it to null.
     */
    private XLCall mReceiveMsgCallback;
    /**
     * Bus streams kept so onDestroy can unregister them with RxBusManager.
     */
    private Observable<MessageEvent> mReceivedEventObservable;
    private Observable<ConnectSuccessEvent> mConnectSuccessEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    /**
     * Enables auto refresh on the new fragment before returning it.
     */
    public static IndexMsgFragment newInstance() {
        IndexMsgFragment fragment = new IndexMsgFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    public boolean doAction(String action, Object data) {
        // ACTION_REFRESH re-requests only the server list. ACTION_ON_FAB_CLICK needs data to be a
        // non-null Integer, because the cast unboxes it. Any other action is ignored, and false is
        // returned in every case.
        switch (action) {
            case "ACTION_REFRESH":
                getReceiveMessage();
                break;
            case "ACTION_ON_FAB_CLICK":
                onFabClicked((Integer)data);
                break;
        }
        return false;
    }

    /**
     * Maps each menu id to a screen, passing the numbers 4, 1 and 5 to SendNotifyNewActivity.show
     * as they stand; an unknown id does nothing.
     */
    private void onFabClicked(int fabId) {
        switch (fabId) {
            case FAB_MENU_ID_MSG_CONTACT:
                ContactListActivity.showContactList(getActivity());
                break;
            case FAB_MENU_ID_MSG_NOTIFY_COLLEAGUE:
                SendNotifyNewActivity.show(getActivity(), 4);
                break;
            case FAB_MENU_ID_MSG_NOTIFY_STUDENT:
                SendNotifyNewActivity.show(getActivity(), 1);
                break;
            case FAB_MENU_ID_MSG_GROUP_CHAT:
                ContactListActivity.showGroupChat(getActivity());
                break;
            case FAB_MENU_ID_MSG_NOTIFY_SCHOOL:
                SendNotifyNewActivity.show(getActivity(), 5);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Users who are neither educational nor education staff get the plain layout. Either role
        // gets the educational layout, which initViews expects to contain app_bar_layout and
        // xlab_index_msg under the same role check.
        return !LoginManager.getInstance().isEducational() && !LoginManager.getInstance()
                .isEducationStaff()
                ? R.layout.fragment_index_msg
                : R.layout.fragment_index_msg_educational;
    }

    @Override
    protected void scrollToTop() {
        // Needs initViews to have run, since mXRecyclerView is bound there.
        mXRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void initViews() {

        //教学主页监听Appbar滚动事件
        if (LoginManager.getInstance().isEducational() || LoginManager.getInstance()
                .isEducationStaff()) {
            // Only the educational layout has the app bar, so this listener is added only for
            // those roles; it rebroadcasts app bar movement as a ViewScrollChangeEvent.
            AppBarLayout appBarLayout = bindView(R.id.app_bar_layout);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // dy is 40% of the change since the last callback, truncated to an int. Going
                    // from offset 0 to -50 gives (0 - -50) * 0.4 = 20, and going back from -50 to
                    // 0 gives -20.
                    int dy = (int) ((mOldVerticalOffset - verticalOffset) * 0.4f);
                    // state is 2 when the bar is fully collapsed (the offset's magnitude equals
                    // its height), 1 at offset 0, and 3 anywhere in between.
                    int state = 3;
                    if (Math.abs(verticalOffset) == appBarLayout.getHeight()) {
                        state = 2;
                    } else if (verticalOffset == 0) {
                        state = 1;
                    }
                    RxBusManager.getInstance()
                            .post(new ViewScrollChangeEvent(0, dy, state));

                    // Stored after posting, so the next callback measures its dy against this
                    // offset.
                    mOldVerticalOffset = verticalOffset;
                }
            });
        }

        mXRecyclerView = bindView(R.id.rv_message);
        mAdapter = new IndexMsgAdapter(mArrayListAll);
        // These fields must be set before any fetch, because every getConversationListFormRongIm
        // call passes them as the types to request.
        mConversationTypePrivate = Conversation.ConversationType.PRIVATE;
        mConversationTypeGroup = Conversation.ConversationType.GROUP;
        // Pull to refresh always re-requests the server list. Chat conversations are fetched only
        // for users who are neither education managers nor school managers, so for those roles
        // mArrayListChat keeps whatever it held.
        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getReceiveMessage();
                //局端，校级不需要刷新融云的消息
                if (!LoginManager.getInstance().isEducationManager() && !LoginManager
                        .getInstance()
                        .isSchoolManager()) {
                    getConversationListFormRongIm(mCallback, mConversationTypePrivate, mConversationTypeGroup);
                }
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageList>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageList> adapter, View view, MessageList object, int position) {
                // The item is marked read and redrawn before the type check, so even an item with
                // an empty type shows as read.
                if (object != null) {
                    object.setIsRead("1");
                    mAdapter.notifyDataSetChanged();
                    if (TextUtils.isEmpty(object.getMessageType())) {
                        return;
                    }

                    // Type 5 opens a private chat and types 6 or 7 open a group chat, using the
                    // item's id and title; any other type does nothing beyond the read mark.
                    switch (object.getMessageType()) {
                        case "0":
                            ReceiveNotifityActivity.start(getActivity());
                            break;
                        case "1":
                            // Sent with a null callback, so the screen opens whatever the
                            // request's outcome.
                            Api.ready.markAllRead("1").request(null);
                            SystemMessageActivity.start(getActivity());
                            break;
                        case "2":
                            Api.ready.markAllRead("2").request(null);
                            InteractiveMsgActivity.start(getActivity());
                            break;
                        case "5":
                            XLRongYunHelper.startPrivateChat(getActivity(), object.getMessageId(), object.getMessageTitle());
                            break;
                        case "7":
                        case "6":
                            XLRongYunHelper.startGroupChat(getActivity(), object.getMessageId(), object.getMessageTitle());
                            break;
                    }
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageList>() {
            @Override
            public void onLongItemClick(EfficientAdapter<MessageList> adapter, View view, final MessageList object, int position) {
                // Only types 5, 6 and 7 get the delete menu, matching the cases deleteMessage
                // removes from the RongIM client.
                if (object == null || (!"5".equals(object.getMessageType()) && !"6".equals(object.getMessageType())
                        && !"7".equals(object.getMessageType()))) {
                    return;
                }
                // Only index 2 from the popup deletes; any other index leaves the list as it is.
                PopupMenuWindow popupWindow = new PopupMenuWindow(getActivity(), new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                    @Override
                    public void onSelected(int index) {
                        if (index == 2) {
                            deleteMessage(object.getMessageId(), object.getMessageType(), object);
                            mArrayListAll.remove(object);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);
                // Anchored at the bottom of rootView.
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        mXRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        // Bus subscriptions are registered once per view setup and released in onDestroy.
        registerObservableRY();
        registerObservableChangeChild();

        // Educational layouts carry an action bar whose right title image opens the notification
        // sending screen.
        if (LoginManager.getInstance().isEducational() || LoginManager.getInstance()
                .isEducationStaff()) {
            XLActionbarLayout actionbarLayout = bindView(R.id.xlab_index_msg);
            actionbarLayout.getTitleRightImageView()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SendNotificationMsgActivity.start(getActivity());
                        }
                    });
        }
    }

    @Override
    public void bindDatas() {

    }

    /**
     * Requests the server message list. Success and failure both end in sortMixData, so even a
     * failed request re-merges the current chat and system lists.
     */
    public void getReceiveMessage() {
        // While a request is running, a second call only ends the refresh indicator and returns,
        // so overlapping triggers (pull, resume, ACTION_REFRESH) produce a single request.
        if (mReceiveMsgCallback != null && !mReceiveMsgCallback.isCanceled()) {
            //防止重复请求
            mXRecyclerView.refreshComplete();
            return;
        }

        String targetId = null;
        String readType = null;
        // type is the literal 4@ followed by the user id, so user id 42 gives 4@42; targetId and
        // readType are sent as null.
        String type = String.format("4@%s", LoginManager.getInstance()
                .getUserId());
        mReceiveMsgCallback = Api.ready.getMessageList(type, "4", targetId, readType)
                .request(new ReqCallBack<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList result) {
                        mXRecyclerView.refreshComplete();
                        // The server list replaces mArrayListSystem outright rather than being
                        // merged into it.
                        mArrayListSystem = result.getMessageList();
                        sortMixData();
                        // Cleared last, so a new request is allowed only after this result is
                        // handled.
                        mReceiveMsgCallback = null;
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mXRecyclerView.refreshComplete();
                        // On failure mArrayListSystem keeps its previous contents, so the merge
                        // still shows the last known system items.
                        sortMixData();
                        mReceiveMsgCallback = null;
                    }
                });
    }

    /**
     * Merges chat and system items off the main thread and publishes the sorted result on the main
     * thread.
     */
    private void sortMixData() {
        //先把数组合并，再排序
        final ArrayList<MessageList> chatSnapshot = new ArrayList<>(mArrayListChat);
        // The mArrayListChat snapshot is taken on the calling thread, so the background step works
        // on a fixed copy. The copy of mArrayListAll passed in is cleared inside map, so only the
        // object is reused and its old contents never reach the result.
        Observable.just(new ArrayList<>(mArrayListAll))
                .subscribeOn(Schedulers.computation())
                .map(new Func1<ArrayList<MessageList>, ArrayList<MessageList>>() {
                    @Override
                    public ArrayList<MessageList> call(ArrayList<MessageList> messageLists) {
                        if (!CommonUtil.isEmpty(messageLists)) {
                            messageLists.clear();
                        }
                        // Chat items are added before system items. Collections.sort is stable, so
                        // items with equal times keep this order.
                        messageLists.addAll(chatSnapshot);
                        messageLists.addAll(mArrayListSystem);
                        //时间排序
                        getTimeRank(messageLists);
                        return messageLists;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<MessageList>>() {
                    @Override
                    public void call(ArrayList<MessageList> messageLists) {
                        // Chat items deleted while the merge ran stay out of the shown list.
                        ArrayList<MessageList> removedChats = new ArrayList<>(chatSnapshot);
                        // removedChats ends up holding items that were in the snapshot but have
                        // since left mArrayListChat, for example through deleteMessage. With a
                        // snapshot of A and B and a current list of A only, it holds B, and B is
                        // dropped from the result.
                        removedChats.removeAll(mArrayListChat);
                        messageLists.removeAll(removedChats);
                        if (!CommonUtil.isEmpty(mArrayListAll)) {
                            // Refilled in place rather than replaced, so the adapter keeps the
                            // list object it was built with.
                            mArrayListAll.clear();
                        }
                        mArrayListAll.addAll(messageLists);
                        mAdapter.notifyDataSetChanged();
                        // An empty merge result also calls emptyRecyclerView on the adapter.
                        if (CommonUtil.isEmpty(mArrayListAll)) {
                            mAdapter.emptyRecyclerView();
                        }
                    }
                });
    }

    /**
     * Sorts in place, newest first, by messageTime converted with ConvertUtil.toLong; a null or
     * empty list is left untouched.
     */
    public void getTimeRank(ArrayList<MessageList> messageLists) {
        if (CommonUtil.isEmpty(messageLists)) {
            return;
        }
        Collections.sort(messageLists, new Comparator<MessageList>() {
            @Override
            public int compare(MessageList messageList, MessageList t1) {

                // Larger times sort first. Times 200 and 100 compare as -1, so 200 comes before
                // 100; equal times return 0.
                return (ConvertUtil.toLong(messageList.getMessageTime()) == ConvertUtil
                        .toLong(t1.getMessageTime())) ? 0 :
                        (ConvertUtil.toLong(messageList
                                .getMessageTime()) > ConvertUtil.toLong(t1
                                .getMessageTime())) ? -1 : 1;
            }
        });
    }

    /**
     * Set in initViews and passed on every conversation fetch.
     */
    private Conversation.ConversationType mConversationTypePrivate;
    private Conversation.ConversationType mConversationTypeGroup;
    /**
     * Last app bar offset seen by the offset listener, starting at 0.
     */
    private int mOldVerticalOffset = 0;


    /**
     * Turns RongIM conversations into MessageList items with a ContactUser attached. It works on
     * an io thread and publishes to mArrayListChat on the main thread. isInit is true when called
     * from mCallback and false when called from mCallMsgBack.
     */
    private void getContacts(final List<Conversation> conversations,final boolean isInit) {
        // A null or empty list only ends the refresh; mArrayListChat and the shown list stay as
        // they were.
        if (CommonUtil.isEmpty(conversations)) {
            mXRecyclerView.refreshComplete();
            return;
        }

        //放到io线程处理
        Observable.create(new Observable.OnSubscribe<ArrayList<MessageList>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MessageList>> subscriber) {
                //本地未找到的私聊、群聊Id
                ArrayList<String> privateSystemNotifyId = new ArrayList<>();
                ArrayList<String> privateSystemGroupId = new ArrayList<>();
                //已获取到联系人的数据
                ArrayList<MessageList> resolvedDatas = new ArrayList<>();
                //本地未获取到联系人的数据
                ArrayList<MessageList> privateSystemDatas = new ArrayList<>();

                //私聊,无对象,另外获取.群聊有Id，多种情况
                //首先获取群列表
                List<ContactGroupChat> chatGroups = ContactManger.getInstance()
                        .getGroupChatsSync();

                // Each conversation lands in exactly one of resolvedDatas or privateSystemDatas,
                // except a private conversation with oneself, which is skipped.
                for (Conversation conversation : conversations) {
                    MessageList messageList = new MessageList(conversation);
                    //本地是否没获取到
                    boolean localNone = false;
                    ContactUser contactUserSendProfile = null;
                    if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        //去掉自我会话
                        if (conversation.getTargetId().equals(LoginManager.getInstance()
                                .getUserId())) {
                            continue;
                        }
                        //私聊
                        ContactUser contactUser = (ContactUser) chatContactMap.get(conversation
                                .getTargetId());
                        // The cache is checked before the synchronous ContactManger lookup. A user
                        // found either way is cached under the target id, so later passes skip the
                        // lookup.
                        if (contactUser == null) {
                            contactUser = ContactManger.getInstance()
                                    .getContactUserByIdSync(conversation.getTargetId());
                        }

                        if (contactUser == null) {
                            localNone = true;
                            privateSystemNotifyId.add(conversation.getTargetId());
                        } else {
                            //发送者用户
                            contactUserSendProfile = contactUser;
                            chatContactMap.put(conversation.getTargetId(), contactUser);
                        }
                    } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                        //群聊
                        ContactGroupChat contactGroupChat = (ContactGroupChat) chatContactMap
                                .get(conversation.getTargetId());
                        // A group missing from the cache is searched for in the group list loaded
                        // once before the loop, matching only non-empty group ids.
                        if (contactGroupChat == null && !CommonUtil.isEmpty(chatGroups)) {
                            for (ContactGroupChat chatItem : chatGroups) {
                                if (!TextUtils.isEmpty(chatItem.getGroupId()) && chatItem.getGroupId()
                                        .equals(conversation.getTargetId())) {
                                    contactGroupChat = chatItem;
                                    break;
                                }
                            }
                        }
                        // When the latest message is a group notification and isInit is false, the
                        // group is reloaded by id, replacing any cached or listed match. A null
                        // reload sends the conversation to the batch lookup.
                        if (conversation.getLatestMessage() instanceof GroupNotificationMessage) {
                            if (!isInit) {
                                contactGroupChat = ContactManger.getInstance()
                                        .getChatGroupByIdSync(conversation.getTargetId(), false);
                            }
                        }
                        if (contactGroupChat == null) {
                            localNone = true;
                            privateSystemGroupId.add(conversation.getTargetId());
                        } else {
                            chatContactMap.put(conversation.getTargetId(), contactGroupChat);
                            // Group rows carry a ContactUser built from the group id, with type -1
                            // and the group's name as user name; dealGroupChat builds the same
                            // shape.
                            contactUserSendProfile = new ContactUser(conversation.getTargetId());
                            contactUserSendProfile.setType(-1);
                            contactUserSendProfile.setUserName(contactGroupChat.getName());
                        }
                    }

                    // Unresolved items wait for the batch lookups below without a ContactUser.
                    if (localNone) {
                        privateSystemDatas.add(messageList);
                    } else {
                        messageList.setContactUser(contactUserSendProfile);
                        resolvedDatas.add(messageList);
                    }

                }

                // The batch lookups run only when something is unresolved, and both run even if
                // one of the id lists is empty.
                if (!CommonUtil.isEmpty(privateSystemDatas)) {
                    //按Id批量查询本地未获取到的群聊和联系人
                    List<ContactGroupChat> chatGroupsServer = ContactManger.getInstance()
                            .getGroupChatsByIdsSync(privateSystemGroupId);
                    List<ContactUser> contactUsersServer = ContactManger.getInstance()
                            .getUsersByIdsSync(privateSystemNotifyId);

                    //处理getGroupChatsByIdsSync和getUsersByIdsSync的结果
                    resolvedDatas.addAll(dealGroupChat(chatGroupsServer, privateSystemDatas));
                    // Groups are matched first, and matched items leave privateSystemDatas, so
                    // dealPrivateChat sees only what is left. Items neither lookup matches are
                    // left out of resolvedDatas and so are not shown.
                    resolvedDatas.addAll(dealPrivateChat(contactUsersServer, privateSystemDatas));
                }
                subscriber.onNext(resolvedDatas);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<MessageList>>() {
                    @Override
                    public void call(ArrayList<MessageList> privateSystemDatas) {
                        // The new list replaces mArrayListChat rather than merging with it, so
                        // conversations absent from this fetch drop out of the shown chat items.
                        mArrayListChat = privateSystemDatas;
                        //生成混合数据
                        sortMixData();
                        mXRecyclerView.refreshComplete();
                    }
                });
    }

    /**
     * For each pending item whose id matches a fetched group, attaches a group-shaped ContactUser,
     * caches the group in chatContactMap and removes the item from privateSystemDatas. With
     * pending ids g1 and u1 and fetched group g1, g1's item is returned and u1 stays pending for
     * dealPrivateChat. Each fetched group needs a non-null group id, since equals is called on it.
     * The passed chatGroups list is cleared afterwards; a null or empty list leaves everything
     * pending.
     */
    private ArrayList<MessageList> dealGroupChat(List<ContactGroupChat> chatGroups,
            ArrayList<MessageList> privateSystemDatas) {
        ArrayList<MessageList> chatGroupedDatas = new ArrayList<>();
        if (!CommonUtil.isEmpty(chatGroups)) {
            Iterator<MessageList> iterator = privateSystemDatas.iterator();
            while (iterator.hasNext()) {
                MessageList messageList = iterator.next();
                boolean localNone = false;
                ContactUser contactUserSendProfile = null;
                for (ContactGroupChat chatGroup : chatGroups) {
                    if (chatGroup.getGroupId()
                            .equals(messageList.getMessageId())) {
                        ContactUser contactUser = new ContactUser(messageList.getMessageId());
                        contactUser.setType(-1);
                        contactUser.setUserName(chatGroup.getName());
                        //发送者用户
                        contactUserSendProfile = contactUser;
                        messageList.setContactUser(contactUserSendProfile);
                        chatContactMap.put(chatGroup.getGroupId(), chatGroup);
                        chatGroupedDatas.add(messageList);
                        localNone = true;
                        break;
                    }
                }
                // Removal goes through the iterator because removing from the ArrayList directly
                // during iteration would throw ConcurrentModificationException.
                if (localNone) {
                    //这个数据处理了，直接清除
                    iterator.remove();
                }
            }
            if (!CommonUtil.isEmpty(chatGroups)) {
                chatGroups.clear();
            }
        }
        return chatGroupedDatas;
    }

    /**
     * Same matching as dealGroupChat, but by user id. A matched pending item gets the fetched
     * ContactUser itself, which is cached under its user id, and the item leaves
     * privateSystemDatas. Each fetched user needs a non-null user id, and the passed
     * privateContacts list is cleared afterwards.
     */
    private ArrayList<MessageList> dealPrivateChat(List<ContactUser> privateContacts,
            ArrayList<MessageList> privateSystemDatas) {
        ArrayList<MessageList> messageLists = new ArrayList<>();
        if (!CommonUtil.isEmpty(privateContacts)) {
            Iterator<MessageList> iterator = privateSystemDatas.iterator();
            while (iterator.hasNext()) {
                MessageList messageList = iterator.next();
                boolean localNone = false;
                ContactUser contactUserSendProfile = null;
                for (ContactUser chatGroup : privateContacts) {
                    if (chatGroup.getUserId()
                            .equals(messageList.getMessageId())) {
                        //发送者用户
                        contactUserSendProfile = chatGroup;
                        messageList.setContactUser(contactUserSendProfile);
                        chatContactMap.put(chatGroup.getUserId(), chatGroup);
                        messageLists.add(messageList);
                        localNone = true;
                        break;
                    }
                }
                if (localNone) {
                    //这个数据处理了，直接清除
                    iterator.remove();
                }
            }
            //清除
            if (!CommonUtil.isEmpty(privateContacts)) {
                privateContacts.clear();
            }
        }
        return messageLists;
    }

    /**
     * A MessageEvent refetches through mCallMsgBack, whose isInit false makes getContacts reload
     * groups whose latest message is a group notification; unlike pull to refresh, it does not
     * check roles.
     */
    private void registerObservableRY() {
        mReceivedEventObservable = RxBusManager.getInstance()
                .register(MessageEvent.class);
        mReceivedEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageEvent>() {
                    @Override
                    public void call(MessageEvent messageEvent) {
                        getConversationListFormRongIm(mCallMsgBack, mConversationTypePrivate, mConversationTypeGroup);
                    }
                });
        // A ConnectSuccessEvent fetches only until the first successful fetch, and only for users
        // who are neither education managers nor school managers.
        mConnectSuccessEventObservable = RxBusManager.getInstance()
                .register(ConnectSuccessEvent.class);
        mConnectSuccessEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConnectSuccessEvent>() {
                    @Override
                    public void call(ConnectSuccessEvent event) {
                        if (!mIsFetchRongConversitionSuccess) {
                            //局端，校级不需要融云的消息
                            if (!LoginManager.getInstance()
                                    .isEducationManager() && !LoginManager
                                    .getInstance()
                                    .isSchoolManager()) {
                                getConversationListFormRongIm(mCallback, mConversationTypePrivate, mConversationTypeGroup);
                            }
                        }
                    }
                });
    }

    /**
     * On a ChangeChildEvent the contact cache is emptied so every target is looked up again; then
     * mXRecyclerView.refresh is called and conversations are fetched through mCallback.
     */
    private void registerObservableChangeChild() {
        mChangeChildEventObservable = RxBusManager.getInstance()
                .register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent event) {
                        chatContactMap.clear();
                        mXRecyclerView.refresh();
                        getConversationListFormRongIm(mCallback, mConversationTypePrivate, mConversationTypeGroup);
                    }
                });
    }

    /**
     * Called from onDestroy; the null checks cover a fragment destroyed before initViews
     * registered anything.
     */
    private void unregisterObservableRY() {
        if (mReceivedEventObservable != null) {
            RxBusManager.getInstance()
                    .unregister(MessageEvent.class, mReceivedEventObservable);
        }
        if (mConnectSuccessEventObservable != null) {
            RxBusManager.getInstance()
                    .unregister(ConnectSuccessEvent.class, mConnectSuccessEventObservable);
        }
    }

    private void unregisterObservableChangeChild() {
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance()
                    .unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }

    /**
     * Removes the conversation from the RongIM client, as private for type 5 and as group for
     * types 6 or 7, with no callback. Then it drops the item from both local lists, so the list
     * updates without waiting for a refetch. Removing it from mArrayListChat also lets a running
     * sortMixData leave it out. messageType must be non-null, because switching on a null String
     * throws; other types are removed only locally.
     */
    public void deleteMessage(String messageId, String messageType, MessageList object) {
        switch (messageType) {
            case "5":
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, messageId, null);
                break;
            case "6":
            case "7":
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, messageId, null);
                break;
        }
        mArrayListChat.remove(object);
        mArrayListAll.remove(object);
        mAdapter.notifyDataSetChanged();
        if (CommonUtil.isEmpty(mArrayListAll)) {
            mAdapter.emptyRecyclerView();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObservableRY();
        unregisterObservableChangeChild();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume calls mXRecyclerView.refresh. Later resumes only re-request the server
        // list, leaving chat conversations to bus events and pull to refresh.
        if (!mIsInitData) {
            mXRecyclerView.refresh();
            mIsInitData = true;
        } else {
            getReceiveMessage();
        }

    }

    /**
     * Callback for pull to refresh, connection success and child change fetches. Success passes
     * isInit true to getContacts and records the success. Errors, including the refused fetch from
     * getConversationListFormRongIm, end the refresh.
     */
    private RongIMClient.ResultCallback<List<Conversation>> mCallback = new RongIMClient.ResultCallback<List<Conversation>>() {

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            mXRecyclerView.refreshComplete();
        }

        @Override
        public void onSuccess(List<Conversation> conversation) {
            //获取数据后去请求用户profile
            getContacts(conversation, true);
            //fetch 成功
            mIsFetchRongConversitionSuccess = true;
        }
    };

    /**
     * Callback for MessageEvent fetches: isInit is false, and errors are ignored, so the refresh
     * state is not touched.
     */
    private RongIMClient.ResultCallback<List<Conversation>> mCallMsgBack = new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override
        public void onSuccess(List<Conversation> conversations) {
            //获取数据后去请求用户profile
            getContacts(conversations, false);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {

        }
    };

    /**
     * 获取RONGIM 最新会话列表（异步）
     *
     * @param callback 回调
     * @param types    会话类型的数组
     */
    private void getConversationListFormRongIm(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        // The fetch runs only when the connection status is neither DISCONNECTED nor CONNECTING.
        // In those cases, or when the status call throws, the failure is logged and
        // callback.onError receives UNKNOWN; for example, a CONNECTING status with mCallback ends
        // the pull refresh at once.
        try {
            RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance()
                    .getCurrentConnectionStatus();
            boolean permit = connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED && connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING;
            if (permit) {
                RongIM.getInstance()
                        .getConversationList(callback, types);
                // Returning here keeps the successful path from also reaching the onError call
                // below.
                return;
            }
            throw new Exception("no permit : connectionStatus=" + connectionStatus);
        } catch (Exception e) {
            LogManager.e("IndexMsgFragment", "--getConversationListFormRongIm Exception", e);
        }
        if (callback != null) {
            callback.onError(RongIMClient.ErrorCode.UNKNOWN);
        }
    }

}
