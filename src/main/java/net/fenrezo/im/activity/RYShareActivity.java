/*
 * Lists recent private and group conversations so that an image path received as a notify
 * parameter can be sent into one of them. A refresh clears the adapter and asks RongIM for the
 * conversations. mCallback passes them to getContacts, which resolves each target on the io thread
 * and shows the rows on the main thread sorted newest first. Resolution uses chatContactMap as a
 * cache, then the local contact store, then batched lookups finished by dealGroupChat and
 * dealPrivateChat. A tapped row opens SendImagePopActivity. A RESULT_OK from the contact list
 * started with request code 100 closes this screen with RESULT_OK as well.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.GroupNotificationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.IndexMsgAdapter;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.helper.contact.ContactManger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RYShareActivity extends XLBaseNotifyActivity {

    private Conversation.ConversationType mConversationTypePrivate;
    private Conversation.ConversationType mConversationTypeGroup;
    private XRecyclerView mXRecyclerView;
    /**
     * Cache keyed by conversation target id: ContactUser values for private targets and
     * ContactGroupChat values for groups. getContacts casts by conversation type, so each key must
     * hold the type matching its conversation. It survives refreshes and is written from the io
     * thread.
     */
    private Map<String, Object> chatContactMap = new HashMap<>();
    /**
     * Reassigned to each non-empty result before sorting and copying into the adapter.
     */
    private ArrayList<MessageList> mArrayListChat = new ArrayList<>();
    /**
     * Static, so every instance shares it and other classes can read it. onDestroy empties it
     * after any file deletion.
     */
    public static String mUrl;
    /**
     * deleteFile removes the image only when CommonUtil.isOne accepts this value.
     */
    private String mShouldDelete;

    private IndexMsgAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_share);
    }

    /**
     * Success continues into getContacts. Failure only stops the refresh indicator, leaving the
     * adapter empty after onRefresh cleared it.
     */
    private RongIMClient.ResultCallback<List<Conversation>> mCallback = new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override
        public void onSuccess(List<Conversation> conversations) {

            getContacts(conversations);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            mXRecyclerView.refreshComplete();
        }

    };

    /**
     * Matches each pending message to a fetched group by id. It attaches a ContactUser of type -1
     * named after the group, the same row form getContacts builds for resolved groups, and caches
     * the group. Matched messages are removed from needDealList through the iterator, so
     * dealPrivateChat afterwards sees only what is left. A null or empty groupChats returns an
     * empty list and leaves needDealList untouched. The fetched list is cleared once used.
     */
    private ArrayList<MessageList> dealGroupChat(List<ContactGroupChat> groupChats, ArrayList<MessageList> needDealList) {
        ArrayList<MessageList> resultChat = new ArrayList<>();
        if (!CommonUtil.isEmpty(groupChats)) {
            Iterator<MessageList> iterator = needDealList.iterator();
            while (iterator.hasNext()) {
                MessageList messageList = iterator.next();
                Iterator<ContactGroupChat> groupChatIterator = groupChats.iterator();
                while (groupChatIterator.hasNext()) {
                    ContactGroupChat chat = groupChatIterator.next();
                    if (chat.getGroupId().equals(messageList.getMessageId())) {
                        ContactUser contactUser = new ContactUser(messageList.getMessageId());
                        contactUser.setType(-1);
                        contactUser.setUserName(chat.getName());
                        messageList.setContactUser(contactUser);
                        chatContactMap.put(chat.getGroupId(), chat);
                        resultChat.add(messageList);
                        iterator.remove();
                        break;
                    }
                }
            }
            if (!CommonUtil.isEmpty(groupChats)) {
                groupChats.clear();
            }
        }
        return resultChat;
    }

    /**
     * Same matching as dealGroupChat but against fetched users by user id, attaching the user
     * itself. Messages matched by neither pass stay in needDealList and never reach the result.
     */
    private ArrayList<MessageList> dealPrivateChat(List<ContactUser> userList, ArrayList<MessageList> needDealList) {
        ArrayList<MessageList> resultChat = new ArrayList<>();
        if (!CommonUtil.isEmpty(userList)) {
            Iterator<MessageList> iterator = needDealList.iterator();
            while (iterator.hasNext()) {
                MessageList messageList = iterator.next();
                Iterator<ContactUser> userIterator = userList.iterator();
                while (userIterator.hasNext()) {
                    ContactUser contactUser = userIterator.next();
                    if (contactUser.getUserId().equals(messageList.getMessageId())) {
                        messageList.setContactUser(contactUser);
                        chatContactMap.put(contactUser.getUserId(), contactUser);
                        resultChat.add(messageList);
                        iterator.remove();
                        break;
                    }
                }
            }
            if (!CommonUtil.isEmpty(userList)) {
                userList.clear();
            }
        }
        return resultChat;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_text) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Request code 100 is the one onActivityResult checks.
            ContactListActivity.startFromShare(this,100);
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // deleteFile builds a File from this value, so IMAGE_URL is treated as a local file path.
        mUrl = this.getNotifyParam("IMAGE_URL");
        mShouldDelete = this.getNotifyParam("SHOULD_DELETE");
    }

    @Override
    protected void initViews() {
        mConversationTypePrivate = Conversation.ConversationType.PRIVATE;
        mConversationTypeGroup = Conversation.ConversationType.GROUP;

        mXRecyclerView = bindView(R.id.xrc_chat_share);
        mAdapter = new IndexMsgAdapter(mArrayListChat);
        mAdapter.setShare(true);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before fetching, so old rows do not stay visible while the new list
                // loads.
                mAdapter.clear();
                // Only private and group conversations are requested; getContacts resolves those
                // two types.
                RongIM.getInstance().getConversationList(mCallback, mConversationTypePrivate, mConversationTypeGroup);
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageList>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageList> adapter, View view, MessageList item, int position) {
                SendImagePopActivity.show(RYShareActivity.this,item);
            }
        });

    }


    @Override
    public void bindDatas() {
        super.bindDatas();
        mXRecyclerView.refresh();
    }

    /**
     * Resolves contacts on the io scheduler and delivers the result on the main thread. Each
     * target is looked up in order: the map cache, then a local lookup, then a batched lookup for
     * whatever is still unknown. A null or empty input shows the empty state without starting the
     * work. A failed lookup only stops the refresh indicator, as a failed conversation fetch does.
     */
    private void getContacts(final List<Conversation> conversations) {
        if (CommonUtil.isEmpty(conversations)) {
            mXRecyclerView.refreshComplete();
            mAdapter.emptyRecyclerView();
            return;
        }
        Observable.create(new Observable.OnSubscribe<ArrayList<MessageList>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MessageList>> subscriber) {
                ArrayList<String> userIdList = new ArrayList<>();
                ArrayList<String> groupIdList = new ArrayList<>();
                ArrayList<MessageList> resultMsgList = new ArrayList<>();
                ArrayList<MessageList> needDealList = new ArrayList<>();
                // Fetched once before the loop, so each group conversation scans this list instead
                // of querying the store again.
                List<ContactGroupChat> chatAll = ContactManger.getInstance().getGroupChatsSync();
                for (Conversation conversation : conversations) {
                    ContactUser user = null;
                    boolean shouldDeal = false; //是否需要后续处理
                    MessageList messageList = new MessageList(conversation);
                    if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        // Cache first, then the local store; only a miss on both defers the target
                        // to the batch lookup.
                        user = (ContactUser) chatContactMap.get(conversation.getTargetId());
                        if (user == null) {
                            user = ContactManger.getInstance().getContactUserByIdSync(conversation.getTargetId());
                        }
                        if (user == null) {
                            userIdList.add(conversation.getTargetId());
                            shouldDeal = true;
                        } else {
                            chatContactMap.put(conversation.getTargetId(), user);
                        }
                    } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                        ContactGroupChat contactGroupChat = (ContactGroupChat) chatContactMap.get(conversation.getTargetId());
                        if (contactGroupChat == null && !CommonUtil.isEmpty(chatAll)) {    //本地取一次
                            Iterator<ContactGroupChat> iterator = chatAll.iterator();
                            while (iterator.hasNext()) {
                                ContactGroupChat chat = iterator.next();
                                if (chat.getGroupId().equals(conversation.getTargetId())) {
                                    contactGroupChat = chat;
                                    break;
                                }
                            }
                        }
                        // A conversation whose latest message is a GroupNotificationMessage is
                        // always re-fetched with the flag true, replacing any cached or locally
                        // found group. A null result sends it to the batch lookup.
                        if (conversation.getLatestMessage() instanceof GroupNotificationMessage) {
                            contactGroupChat = ContactManger.getInstance().getChatGroupByIdSync(conversation.getTargetId(), true);
                        }
                        if (contactGroupChat == null) {
                            shouldDeal = true;
                            groupIdList.add(conversation.getTargetId());
                        } else {
                            chatContactMap.put(conversation.getTargetId(), contactGroupChat);
                            // Type -1 with the group name is how a group row is represented as a
                            // ContactUser.
                            user = new ContactUser(conversation.getTargetId());
                            user.setType(-1);
                            user.setUserName(contactGroupChat.getName());
                        }
                    }
                    if (shouldDeal) {
                        needDealList.add(messageList);
                    } else {
                        messageList.setContactUser(user);
                        resultMsgList.add(messageList);
                    }
                }

                // Batch lookups run only when something is unresolved; groups are matched first,
                // then users. Example: A is a cached private chat, B an unknown group, C an
                // unknown private chat. Then groupIdList is [B] and userIdList is [C]. If only C
                // is returned, the result holds A and C, and B is dropped.
                if (!CommonUtil.isEmpty(needDealList)) {
                    List<ContactGroupChat> groupChats = ContactManger.getInstance().getGroupChatsByIdsSync(groupIdList);
                    List<ContactUser> userList = ContactManger.getInstance().getUsersByIdsSync(userIdList);
                    resultMsgList.addAll(dealGroupChat(groupChats, needDealList));
                    resultMsgList.addAll(dealPrivateChat(userList, needDealList));
                }
                subscriber.onNext(resultMsgList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<MessageList>>() {
                    @Override
                    public void call(ArrayList<MessageList> messageLists) {
                        // The indicator stops on every outcome; an empty result shows the empty
                        // state instead of rows.
                        mXRecyclerView.refreshComplete();
                        if (CommonUtil.isEmpty(messageLists)) {
                            mAdapter.emptyRecyclerView();
                        } else {
                            mArrayListChat = messageLists;
                            // Resolution order follows lookup success, not time, so the list is
                            // sorted before it is shown.
                            getTimeRank(mArrayListChat);
                            mAdapter.clear();
                            mAdapter.addAll(mArrayListChat);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mXRecyclerView.refreshComplete();
                    }
                });
    }

    /**
     * Sorts in place, newest first, by message time parsed with ConvertUtil.toLong. Times 100, 300
     * and 200 become 300, 200, 100. Equal times compare as 0, and since Collections.sort is
     * stable, such rows keep their previous relative order.
     */
    public void getTimeRank(ArrayList<MessageList> list) {
        if (!CommonUtil.isEmpty(list)) {
            Collections.sort(list, new Comparator<MessageList>() {
                @Override
                public int compare(MessageList lhs, MessageList rhs) {
                    if (ConvertUtil.toLong(lhs.getMessageTime()) == ConvertUtil.toLong(rhs.getMessageTime())) {
                        return 0;
                    } else {
                        if (ConvertUtil.toLong(lhs.getMessageTime()) > ConvertUtil.toLong(rhs.getMessageTime())) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
            });
        }
    }

    private void deleteFile() {
        // Both a non-empty path and the delete flag are required; a path that no longer exists is
        // skipped without error.
        if (!TextUtils.isEmpty(mUrl) && CommonUtil.isOne(mShouldDelete)) {
            File file = new File(mUrl);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deleteFile reads mUrl, so it must run before mUrl is reset. Only a closing screen deletes
        // the file; a screen recreated after a rotation still shares it.
        if (isFinishing()) {
            deleteFile();
        }
        mUrl = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact-list result with request code 100 and RESULT_OK passes success back and
        // closes this screen; other results leave it open.
        if(requestCode == 100 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
