/*
 * Caches the user's group chats, parent group chats and groups the user has not joined, filling
 * them from the server on demand. Each async method queues its work on a single-thread executor,
 * so those tasks run one at a time in submission order. When a task finishes, it posts either the
 * result or the matching _FAIL event as a ContactDataEvent on RxBus. Parent-group refreshes run on
 * XLExecutor.DEFAULT instead. The synchronous methods do the actual lookups and network calls and
 * share the instance lock for cache reads and refills. Lookups check parent groups before regular
 * ones.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.IMServerGroupChat;
import net.fenrezo.im.model.ParentGroupChat;
import net.fenrezo.im.model.ReGetGroupChat;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.ReGetParentGroupChat;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.MapSet;

public class GroupChatDataHelper {

    /**
     * Single thread, so queued loads never overlap each other. Once clear() shuts it down, later
     * execute calls are rejected.
     */
    private ExecutorService mExecutor;
    /**
     * Groups the user is not a member of, kept apart from mGroupChats so they never count toward
     * the group total.
     */
    private MapSet<ContactGroupChat> unOwnGroup = new MapSet<>();
    private MapSet<ContactGroupChat> mGroupChats;
    private MapSet<ContactParentGroupChat> mParentGroupChats;


    public GroupChatDataHelper() {
        mExecutor = Executors.newSingleThreadExecutor();
        mGroupChats = new MapSet<>();
        mParentGroupChats = new MapSet<>();
    }

    private void tranGroupChatToLocal(List<IMServerGroupChat> groupChats) {
        // A null or empty server list leaves the existing cache as it is; only a non-empty list
        // replaces it.
        if (!CommonUtil.isEmpty(groupChats)) {
            mGroupChats.clear();
            for (IMServerGroupChat groupChat : groupChats) {
                mGroupChats.add(new ContactGroupChat(groupChat.getGroupChatId(), groupChat.getGroupChatName()));
            }
        }
    }

    private void tranParentGroupChatToLocal(List<ParentGroupChat> groupChats) {
        if (!CommonUtil.isEmpty(groupChats)) {
            mParentGroupChats.clear();
            for (ParentGroupChat groupChat : groupChats) {
                mParentGroupChats.add(new ContactParentGroupChat(groupChat));
            }
        }
    }

    /**
     * Appends the current user to the caller's list, which is modified in place. It then creates
     * the chat if it is unknown or renames the cached one, and finally replaces the chat's member
     * list with the given users.
     */
    public void addGroupChat(List<ContactUser> users, String groupChatId, String groupChatName) {
        ContactGroupChat contactGroupChat = getGroupById(groupChatId);
        users.add(ContactManger.getInstance().getUserSelf());
        if (contactGroupChat == null) {
            contactGroupChat = new ContactGroupChat(groupChatId, groupChatName);
            mGroupChats.add(contactGroupChat);
        } else {
            contactGroupChat.setGroupName(groupChatName);
        }
        contactGroupChat.clearAndAddAll(users);
    }

    public void clear() {
        // shutdownNow interrupts running work and drops queued tasks, so this helper cannot run
        // async work afterwards.
        mExecutor.shutdownNow();
    }

    /**
     * A parent group with the same id wins over a regular group chat.
     */
    public synchronized ContactGroupChat getGroupById(String groupId) {
        if (mParentGroupChats.get(groupId) != null) {
            return mParentGroupChats.get(groupId);
        } else {
            return mGroupChats.get(groupId);
        }
    }

    public void getGroupChatById(final String groupId, final boolean canCheck) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroupChat contactGroupChat = getGroupChatDetailSync(groupId, canCheck);
                if (contactGroupChat != null) {
                    RxBusManager.getInstance().post(new ContactDataEvent(ContactDataEvent.GET_CHAT_GROUP_DETAIL, contactGroupChat));
                } else {
                    RxBusManager.getInstance().post(new ContactDataEvent(ContactDataEvent.GET_CHAT_GROUP_DETAIL_FAIL, null));
                }
            }
        });
    }

    public ContactGroupChat getGroupChatDetailSync(String groupId, boolean canCheck) {
        // Lookup order is the own and parent caches, then the not-joined cache, then a new chat
        // holding only the id. The result is therefore never null.
        ContactGroupChat chatGroupChat = getGroupById(groupId);

        if (chatGroupChat == null) {
            chatGroupChat = unOwnGroup.get(groupId);
        }

        if (chatGroupChat == null) {
            chatGroupChat = new ContactGroupChat(groupId);
        }
        Log.d("GroupChatDataHelper", "getGroupChatDetailSync -----------" + chatGroupChat.getId());
        // A null detail means the user is not a member. In that case the not-joined detail is
        // fetched and cached, but chatGroupChat, not the fetched object, is what gets returned.
        // Otherwise the chat is added to the own-group cache.
        if (chatGroupChat.getDetailSync(canCheck) == null) {
            //GroupChat 不属于自己
            ContactGroupChat unOwnGroupChat = chatGroupChat.getUnOwnDetailSync(groupId);
            if (unOwnGroupChat != null) {
                unOwnGroup.add(unOwnGroupChat);
            }
        } else {
            // 把GroupChat添加到collection
            mGroupChats.add(chatGroupChat);
        }
        Log.d("GroupChatDataHelper", "getGroupChatDetailSync -----------  end" + chatGroupChat.getId());
        return chatGroupChat;
    }

    public void getGroupChatUserById(final String userId, final String groupId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactUser contactUser = getUserByIdSync(groupId, userId);
                if (contactUser != null) {
                    RxBusManager.getInstance().post(new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_USER, contactUser));
                } else {
                    RxBusManager.getInstance().post(new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_USER_FAIL, null));
                }
            }
        });
    }

    public void getGroupChats() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getGroupChatsSync();
            }
        });
    }

    public void getGroupChatsByIds(final List<String> groupIds) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactGroupChat> contactGroupChats = getGroupChatsByIdsSync(groupIds);
                if (contactGroupChats != null) {
                    RxBusManager.getInstance().post(new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_LIST_BY_IDS, contactGroupChats));
                } else {
                    RxBusManager.getInstance().post(new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_LIST_BY_IDS_FAIL, null));
                }
            }
        });
    }

    public List<ContactGroupChat> getGroupChatsByIdsSync(List<String> groupIds) {
        StringBuilder builder = new StringBuilder();
        List<ContactGroupChat> groupChats = new ArrayList<>();
        // Cached chats go straight into the result, and the ids of the rest are collected for a
        // single server request.
        for (String groupId : groupIds) {
            ContactGroupChat contactGroupChat = getGroupById(groupId);
            if (contactGroupChat != null) {
                groupChats.add(contactGroupChat);
            } else {
                builder.append(groupId);
                builder.append(" ");
            }
        }
        String ids = builder.toString().trim();
        // E.g. ids a, b, c with only b cached: the builder holds "a c ", trimming gives "a c", and
        // the replace gives "a,c".
        ids = ids.replace(" ", ",");

        // When every id is cached, no request is made.
        if (!TextUtils.isEmpty(ids)) {
            ReGetGroupChats bodyBean = Api.ready.getGroupNameById(ids).execute().body();
            // A failed request also discards the cached hits and returns null. Chats built from
            // the server are appended after the cached ones and are not added to any cache.
            if (bodyBean == null || CommonUtil.isZero(bodyBean.getState())) {
                groupChats = null;
            } else {
                List<ServerGroupChatDetail> chatDetails = bodyBean.getGroupChatList();
                if (!CommonUtil.isEmpty(chatDetails)) {
                    for (ServerGroupChatDetail detail : chatDetails) {
                        groupChats.add(new ContactGroupChat(detail));
                    }
                }
            }
        }
        return groupChats;
    }

    public synchronized List<ContactGroupChat> getGroupChatsSync() {
        // Refreshes parent groups first, without forcing, so they are cached whenever the group
        // list is read.
        getParentGroupChatsSync(false);
        List<ContactGroupChat> groupChats = null;
        if (!mGroupChats.isEmpty()) {
            groupChats = mGroupChats.getArray();
        } else {
            // Only an empty own-group cache triggers the request, and a failed response returns
            // null.
            ReGetGroupChat bodyBean = Api.ready.getContactGroup(7, "", 0).execute().body();
            if (bodyBean == null || CommonUtil.isZero(bodyBean.getState())) {
                //failed
            } else {
                tranGroupChatToLocal(bodyBean.getContacts());
                try {
                    // If the count cannot be stored, this returns null even though mGroupChats has
                    // just been filled.
                    ContactDataBaseManager.getInstance().updateGroupCount(getGroupCount());
                } catch (IllegalStateException e) {
                    return groupChats;
                }
                groupChats = mGroupChats.getArray();
            }
        }
        return groupChats;
    }

    public int getGroupCount() {
        return mGroupChats.size();
    }

    public void getParentGroupChats(final boolean byForce) {
        // Runs on the shared default executor, not on mExecutor, so it is not ordered after queued
        // group tasks. The synchronized sync method still keeps it from overlapping other locked
        // cache access.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                getParentGroupChatsSync(byForce);
            }
        });
    }

    public synchronized List<ContactParentGroupChat> getParentGroupChatsSync(boolean byForce) {
        // The cache is returned unless it is empty or a refresh is forced.
        if (!mParentGroupChats.isEmpty() && !byForce) {
            return mParentGroupChats.getArray();
        }
        // The cache is cleared before the request, so a failed or skipped fetch leaves an empty
        // list.
        mParentGroupChats.clear();

        // Only teacher and parent accounts fetch parent groups; every other account gets an empty
        // list without a request.
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            ReGetParentGroupChat bodyBean = Api.ready.getParentGroup().execute().body();
            if (bodyBean != null && !CommonUtil.isZero(bodyBean.getState())) {
                tranParentGroupChatToLocal(bodyBean.getGroupChatList());
            }
        }

        return mParentGroupChats.getArray();
    }

    public ContactUser getUserByIdSync(String groupId, String userId) {
        // May query the server through the detail lookup. Returns null when the group has no such
        // user.
        ContactGroupChat contactGroupChat = getGroupChatDetailSync(groupId, false);
        if (contactGroupChat == null) {
            return null;
        }

        return contactGroupChat.getUserById(userId);
    }

    public synchronized boolean isCache() {
        // For teacher and parent accounts either cache counts as loaded; for other accounts only
        // regular group chats do.
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            return !mGroupChats.isEmpty() || !mParentGroupChats.isEmpty();
        } else {
            return !mGroupChats.isEmpty();
        }
    }

    public synchronized boolean isParentGroup(String groupId) {
        // An empty parent cache answers false without a map lookup.
        if (CommonUtil.isEmpty(mParentGroupChats.toArray())) {
            return false;
        }
        return mParentGroupChats.get(groupId) != null;
    }

    public void removeGroupById(String groupId) {
        // Only the regular cache is edited here. Parent groups are then reloaded by force in the
        // background, since the removed id may be one of them.
        ContactGroupChat contactGroupChat = mGroupChats.get(groupId);
        if (contactGroupChat != null) {
            mGroupChats.remove(contactGroupChat);
        }

        getParentGroupChats(true);
    }
}
