/*
 * Eagerly created singleton that fronts the app's contact and group-chat data by handing calls to
 * four helper objects: contact groups and users, group chats, class teachers and area schools.
 * Synchronous getters return data directly, and some of them fall back to the server. The void
 * methods only start a load inside a helper. Lookups of the signed-in user are answered from
 * LoginManager without touching any helper, and unknown group members fall back to a contact
 * lookup. clear() and onUpdateContactOnChildChange swap in fresh helpers, so a helper reference
 * obtained earlier through the getters keeps pointing at the old data.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;

public class ContactManger {

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static ContactManger instance = new ContactManger();

    private ContactGroupDataHelper mContactGroupDataHelper = new ContactGroupDataHelper();
    private GroupChatDataHelper mGroupChatDataHelper = new GroupChatDataHelper();
    private ClassTeacherDataHelper mTeacherClassDataHelper = new ClassTeacherDataHelper();
    private AreaSchoolDataHelper mAreaSchoolDataHelper = new AreaSchoolDataHelper();

    public static ContactManger getInstance() {
        return instance;
    }

    private ContactManger() {

    }

    /**
     * Wraps the id in a one-element list and reuses the batch lookup. Returns null when that
     * lookup returns null or no users, otherwise the first user.
     */
    private ContactUser getUnOwnContactUserById(String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        List<ContactUser> contactUsers = getUsersByIdsSync(ids);
        return CommonUtil.isEmpty(contactUsers) ? null : contactUsers.get(0);
    }

    public void addGroupChat(List<ContactUser> users, String groupId, String groupName) {
        mGroupChatDataHelper.addGroupChat(users, groupId, groupName);
    }

    public void changeParenGroup() {
        mGroupChatDataHelper.getParentGroupChats(true);
    }

    /**
     * Replaces every helper with a fresh, empty one, dropping all cached contacts, group chats,
     * teachers and schools.
     */
    public void clear() {
        mGroupChatDataHelper = new GroupChatDataHelper();
        mContactGroupDataHelper = new ContactGroupDataHelper();
        mTeacherClassDataHelper = new ClassTeacherDataHelper();
        mAreaSchoolDataHelper = new AreaSchoolDataHelper();
    }

    public AreaSchoolDataHelper getAreaSchoolDataHelper() {
        return mAreaSchoolDataHelper;
    }

    /**
     * 获取聊天组分组
     */
    public ContactGroup getChatGroup() {
        // Looks up the contact group whose id is "7". When the contact data has no such group, a
        // new ContactSpecialGroup is returned instead, so callers never get null.
        ContactGroup chatGroup = mContactGroupDataHelper.getGroupById(String.valueOf(7));
        if (chatGroup == null) {
            return new ContactSpecialGroup();
        }
        return chatGroup;
    }

    public void getChatGroupById(String groupId) {
        mGroupChatDataHelper.getGroupChatById(groupId, false);

    }

    public void getChatGroupById(String groupId, boolean canCheck) {
        mGroupChatDataHelper.getGroupChatById(groupId, canCheck);
    }

    public ContactGroupChat getChatGroupByIdSync(String groupId, boolean canCheck) {
        ContactGroupChat groupChat = mGroupChatDataHelper.getGroupChatDetailSync(groupId, canCheck);
        // Only a chat with an empty name triggers the extra request. A named chat is returned
        // exactly as the helper built it.
        if (groupChat != null && TextUtils.isEmpty(groupChat.getName())) {
            // The request runs synchronously through execute(), so this method blocks the calling
            // thread until the server answers.
            ReGetGroupChats bodyBean = Api.ready.getGroupNameById(groupId).execute().body();
            // Any failure (no body, a state other than one, or an empty list) leaves the chat with
            // its empty name instead of failing the call. On success, only the first detail in the
            // list supplies the name.
            if (bodyBean == null || !CommonUtil.isOne(bodyBean.getState()) || CommonUtil.isEmpty(bodyBean.getGroupChatList())) {
                //failed
            } else {
                ServerGroupChatDetail detail = bodyBean.getGroupChatList().get(0);
                if (detail != null) {
                    groupChat.setGroupName(detail.getGroupChatName());
                }
            }
        }
        return groupChat;
    }

    public void getChatGroupByIds(List<String> groupIds) {
        if (!CommonUtil.isEmpty(groupIds)) {
            mGroupChatDataHelper.getGroupChatsByIds(groupIds);
        }
    }

    public void getChatGroupUserById(String userId, String groupId) {
        mGroupChatDataHelper.getGroupChatUserById(userId, groupId);
    }

    public ContactUser getChatGroupUserByIdSync(String userId, String groupId) {
        // userId must not be null, because equals is called on it. The signed-in user is built
        // from login data, not looked up.
        if (userId.equals(LoginManager.getInstance().getUserId())) {
            return getUserSelf();
        }
        // The user is first looked up among the group's members, which may itself query the
        // server. If the group has no such member, the user is looked up among contacts, so a
        // result can come from either source or be null.
        ContactUser user = mGroupChatDataHelper.getUserByIdSync(groupId, userId);
        if (user == null) {
            user = getUnOwnContactUserById(userId);
        }
        return user;
    }

    public ContactGroupDataHelper getContactGroupDataHelper() {
        return mContactGroupDataHelper;
    }

    public void getContactList() {
        mContactGroupDataHelper.getContactGroupsAsync();
    }

    public void getContactUserById(String id) {
        mContactGroupDataHelper.getUserById(id);
    }

    /**
     * Same shortcut for the signed-in user as above. Other ids go to the contact helper only, with
     * no group fallback.
     */
    public ContactUser getContactUserByIdSync(String id) {
        if (id.equals(LoginManager.getInstance().getUserId())) {
            return getUserSelf();
        }
        return mContactGroupDataHelper.getUserByIdSync(id);
    }

    public ContactGroup getGroup(int groupType) {
        // A group type maps to its id as a decimal string, e.g. type 3 looks up "3". A missing
        // group yields an empty ContactGroup of that type rather than null.
        ContactGroup contactGroup = mContactGroupDataHelper.getGroupById(String.valueOf(groupType));
        if (contactGroup == null) {
            return new ContactGroup(groupType);
        }
        return contactGroup;
    }

    public int getGroupChatCount() {
        return mGroupChatDataHelper.getGroupCount();
    }

    public List<ContactGroupChat> getGroupChatsByIdsSync(List<String> groupIds) {
        // Null or empty input returns null, not an empty list, so callers must null-check.
        if (CommonUtil.isEmpty(groupIds)) {
            return null;
        }
        return mGroupChatDataHelper.getGroupChatsByIdsSync(groupIds);
    }

    public List<ContactGroupChat> getGroupChatsSync() {
        return mGroupChatDataHelper.getGroupChatsSync();
    }

    public ArrayList<ContactGroup> getGroups() {
        return mContactGroupDataHelper.getContactGroups();
    }

    public List<ContactParentGroupChat> getParentGroupChatsSync(boolean byForce) {
        return mGroupChatDataHelper.getParentGroupChatsSync(byForce);
    }

    public ClassTeacherDataHelper getTeacherClassDataHelper() {
        return mTeacherClassDataHelper;
    }

    public void getUserByIds(List<String> userIds) {
        if (!CommonUtil.isEmpty(userIds)) {
            mContactGroupDataHelper.getUserByIds(userIds);
        }
    }

    public ContactUser getUserSelf() {
        // A new object is built on each call from the current login state, so edits to it do not
        // persist.
        ContactUser user = new ContactUser(LoginManager.getInstance().getUserId());
        user.setUserName(LoginManager.getInstance().getUserName());
        user.setUserIcon(LoginManager.getInstance().getUserIcon());
        return user;
    }

    public List<ContactUser> getUsersByIdsSync(List<String> userIds) {
        // As with group ids, null or empty input gives null.
        if (CommonUtil.isEmpty(userIds)) {
            return null;
        }
        return mContactGroupDataHelper.getUsersByIdsSync(userIds);
    }

    public void getWorkMate() {
        mContactGroupDataHelper.getWorkMate();
    }

    /**
     * Starts both loads without waiting: the contact list through the contact helper, and the
     * group chats queued on the group-chat helper's executor.
     */
    public void init() {
        getContactList();
        mGroupChatDataHelper.getGroupChats();
    }

    public boolean isCacheChatGroup() {
        return mGroupChatDataHelper.isCache();
    }

    public boolean isCacheContactList() {
        // True once the contact helper holds at least one user.
        return !CommonUtil.isEmpty(mContactGroupDataHelper.getContactAllUser());
    }

    public boolean isContactInitSuccess() {
        return mContactGroupDataHelper.isContactInitSuccess();
    }

    public boolean isInContact(String userId) {
        // Returns false instead of throwing if the contact helper is null.
        return mContactGroupDataHelper != null && mContactGroupDataHelper.getIsInContact(userId);
    }

    public boolean isParentGroup(String groupId) {
        return mGroupChatDataHelper.isParentGroup(groupId);
    }

    public void onUpdateContactOnChildChange(String childID) {
        // The new helper starts with no cached contacts and loads the contact groups for the given
        // child id. Helpers handed out earlier through getContactGroupDataHelper keep the old
        // data.
        mContactGroupDataHelper = null;
        mContactGroupDataHelper = new ContactGroupDataHelper();
        mContactGroupDataHelper.getContactGroupsAsync(childID);
    }

    public void refreshContactList() {
        mContactGroupDataHelper.notifyContactListData();
    }

    public void removeGroupById(String groupId) {
        // Removes the group from the regular group-chat cache only; the helper then forces a
        // background reload of parent groups.
        mGroupChatDataHelper.removeGroupById(groupId);
    }
}
