/*
 * Extends ContactGroup to model a group chat whose members are loaded from ServerGroupChatDetail
 * records and changed through Api requests. The getDetail*Sync and getUnOwnDetailSync methods call
 * execute() on the request, so they block until the server replies, then rebuild mUsers and the
 * holder and query flags. The add and remove server calls do not change the local list. Callers
 * use removeIds, removeAll or a refresh for that. translateToLocal and getUsers lock on this, so a
 * copy taken by getUsers is never made from a list that is half rebuilt.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.util.Api;

public class ContactGroupChat extends ContactGroup {
    /**
     * True when the server's group-holder value is anything CommonUtil.isZero does not treat as
     * zero.
     */
    private boolean isGroupHolder;
    private boolean isQuery;
    private String photo;

    public ContactGroupChat(String groupId) {
        super(groupId);
    }

    public ContactGroupChat(String id, String name) {
        super(id);
        this.setGroupName(name);
    }

    public ContactGroupChat(ServerGroupChatDetail data) {
        super(data.getGroupChatId());
        this.setGroupName(data.getGroupChatName());
        List<ServerContactUser> memberList = data.getMemberList();
        if (!CommonUtil.isEmpty(memberList)) {
            Iterator iterator = memberList.iterator();

            while (iterator.hasNext()) {
                ServerContactUser member = (ServerContactUser) iterator.next();
                ContactUser user = new ContactUser(member);
                this.mUsers.add(user);
            }
        }

    }

    /**
     * Copies the name and flags without the lock, then clears and refills the members inside
     * synchronized(this), so that getUsers waits for the refill to finish.
     */
    private void translateToLocal(ServerGroupChatDetail data) {
        this.setGroupName(data.getGroupChatName());
        this.isGroupHolder = !CommonUtil.isZero(data.getIsGroupHolder());
        this.isQuery = CommonUtil.isOne(data.getIsQuery());
        synchronized (this) {
            this.mUsers.clear();
            List<ServerContactUser> memberList = data.getMemberList();
            if (!CommonUtil.isEmpty(memberList)) {
                Iterator iterator = memberList.iterator();

                while (iterator.hasNext()) {
                    ServerContactUser member = (ServerContactUser) iterator.next();
                    ContactUser user = new ContactUser(member);
                    this.mUsers.add(user);
                }
            }

        }
    }

    public void addAll(List<ContactUser> users) {
        this.mUsers.addAll(users);
    }

    /**
     * Sends only the users who are not yet members. For example, members {a} and users [a, b, c]
     * send "b,c". When everyone is already a member, no request is made and the callback is never
     * called. The local list is not updated.
     */
    public void addGroupUserToServer(List<ContactUser> users, ReqCallBack<RE_Result> callBack) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        boolean isValid = false;

        // only users not yet in the group are sent
        for (Iterator iterator = users.iterator(); iterator.hasNext(); ) {
            ContactUser user = (ContactUser) iterator.next();
            if (this.getUserById(user.getUserId()) == null) {
                isValid = true;
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(",");
                }
                sb.append(user.getUserId());
            }
        }

        if (isValid) {
            // createOrAddGroup also receives the current id and name, so those fields should be
            // set before this call.
            Api.ready.createOrAddGroup(sb.toString(), this.mGroupId, this.mGroupName).request(callBack);
        }

    }

    public void clearAndAddAll(List<ContactUser> users) {
        this.mUsers.clear();
        this.mUsers.addAll(users);
    }

    /**
     * Clears the members before the request. If the server returns nothing, or no group-holder
     * value, the group is left empty and null is returned. Unlike getDetailSync, it succeeds with
     * an empty member list and refills without taking the lock.
     */
    public ContactGroupChat getDetailCountSync() {
        ContactGroupChat chat = this;
        if (TextUtils.isEmpty(this.mGroupId)) {
            chat = null;
        } else {
            this.mUsers.clear();
            ServerGroupChatDetail data = Api.ready.queryGroupChatSync(this.mGroupId).execute().body();
            if (data != null && !TextUtils.isEmpty(data.getIsGroupHolder())) {
                this.setGroupName(data.getGroupChatName());
                this.isGroupHolder = !CommonUtil.isZero(data.getIsGroupHolder());
                this.isQuery = CommonUtil.isOne(data.getIsQuery());
                List<ServerContactUser> memberList = data.getMemberList();
                if (!CommonUtil.isEmpty(memberList)) {
                    Iterator iterator = memberList.iterator();

                    while (iterator.hasNext()) {
                        ServerContactUser member = (ServerContactUser) iterator.next();
                        ContactUser user = new ContactUser(member);
                        this.mUsers.add(user);
                    }
                }
            } else {
                chat = null;
            }
        }

        return chat;
    }

    public ContactGroupChat getDetailSync(boolean force) {
        ContactGroupChat chat;
        // Returns the cached state when members are already loaded, unless force asks for a
        // reload.
        if (!this.mUsers.isEmpty() && !force) {
            chat = this;
        } else if (TextUtils.isEmpty(this.mGroupId)) {
            chat = null;
        } else {
            ServerGroupChatDetail data = Api.ready.queryGroupChatSync(this.mGroupId).execute().body();
            // A reply with no members counts as a failure and returns null. The current members
            // are kept, because nothing is cleared before the check.
            if (data != null && !CommonUtil.isEmpty(data.getMemberList())) {
                this.translateToLocal(data);
                chat = this;
            } else {
                chat = null;
            }
        }

        return chat;
    }

    /**
     * Returns the first member in iteration order, or null when there are no members. It checks no
     * holder flag.
     */
    public ContactUser getGroupChatHolder() {
        Iterator iterator = this.mUsers.iterator();
        return iterator.hasNext() ? (ContactUser) iterator.next() : null;
    }

    public String getPhoto() {
        return this.photo;
    }

    /**
     * Returns null in every case. Its effect is to refresh this object from the first chat in the
     * reply, and callers read the updated fields from here.
     */
    public ContactGroupChat getUnOwnDetailSync(String groupChatId) {
        if (!TextUtils.isEmpty(groupChatId)) {
            ReGetGroupChats data = Api.ready.getGroupNameById(groupChatId).execute().body();
            if (data != null && !CommonUtil.isEmpty(data.getGroupChatList())) {
                ServerGroupChatDetail groupChat = data.getGroupChatList().get(0);
                if (groupChat != null) {
                    this.translateToLocal(groupChat);
                }
            }
        }

        return null;
    }

    public ContactUser getUserById(String userId) {
        return this.mUsers.get(userId);
    }

    /**
     * Returns the member count capped at maxUserCount, so 3 members with a max of 9 gives 3.
     */
    public int getUserCount(int maxUserCount) {
        return this.getUserCount() > maxUserCount ? maxUserCount : this.getUserCount();
    }

    public String getUserIds() {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = this.mUsers.iterator();

        while (iterator.hasNext()) {
            ContactUser user = (ContactUser) iterator.next();
            sb.append(user.getUserId());
            // Adds a comma after every member except the last by position, so members a, b, c give
            // "a,b,c".
            if (this.mUsers.indexOf(user) < this.mUsers.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Copies at most the first maxCount members in order, while holding the lock that
     * translateToLocal holds during its refill.
     */
    public List<ContactUser> getUsers(int maxCount) {
        List result;
        synchronized (this) {
            List<ContactUser> contactUsers = new ArrayList();
            if (!this.mUsers.isEmpty()) {
                if (this.mUsers.size() > maxCount) {
                    contactUsers.addAll(this.mUsers.subList(0, maxCount));
                } else {
                    contactUsers.addAll(this.mUsers);
                }
            }

            result = contactUsers;
        }

        return result;
    }

    public boolean isContain(ContactUser msgUser) {
        return this.mUsers.contains(msgUser);
    }

    public boolean isGroupHolder() {
        return this.isGroupHolder;
    }

    public boolean isQuery() {
        return this.isQuery;
    }

    public void notifyGroupChat(ReqCallBack<RE_Result> callBack) {
        // Sends the current mGroupName, so setGroupName must be called first for a rename to take
        // effect.
        Api.ready.modifyChatName(this.mGroupId, this.mGroupName).request(callBack);
    }

    public void removeAll(List<ContactUser> selectedUserList) {
        this.mUsers.removeAll(selectedUserList);
    }

    /**
     * Changes only the server. The local list still holds these users until removeIds or removeAll
     * runs.
     */
    public void removeGroupUserToServer(String userIds, ReqCallBack<RE_Result> callBack) {
        Api.ready.deleteChatMembers(this.mGroupId, userIds).request(callBack);
    }

    /**
     * Removes the listed ids from the local list but always keeps the logged-in user. For example,
     * "a,me,z", where me is the current user and z is not a member, removes only a.
     */
    public void removeIds(String ids) {
        if (ids != null) {
            String userId = LoginManager.getInstance().getUserId();
            String[] idArray = ids.split(",");
            int length = idArray.length;

            for (int i = 0; i < length; ++i) {
                String id = idArray[i];
                if (!id.equals(userId)) {
                    ContactUser item = this.getUserById(id);
                    if (item != null) {
                        this.mUsers.remove(item);
                    }
                }
            }
        }

    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQuery(boolean query) {
        this.isQuery = query;
    }
}
