/*
 * Loads the user's contacts, sorts them into role-dependent groups, and keeps check and enable
 * flags for contact pickers. Contacts come from the server or the local database, with the stored
 * Version deciding which is tried first. tranServerToLocalData turns a list into mUserMapSet, and
 * createGroup builds mGroupMapSet from it. The synchronous getters load on the calling thread. The
 * async variants run them on an executor and report through ContactDataEvent posts on
 * RxBusManager.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.ReGetContactUser;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ServerUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactParentUser;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.MapSet;

public class ContactGroupDataHelper implements Serializable {

    /**
     * Single worker thread, so tasks posted through it run one after another. It is transient
     * because an ExecutorService is not Serializable, and clear() shuts it down for good.
     */
    transient ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Serialization leaves the transient executor null, so a new one is made here; without it
     * every async call on a read-back helper would throw NullPointerException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Group chat total from the last server response, or from the stored Version when the database
     * is used; removeGroupChatCount lowers it.
     */
    private int mGroupChatCount;
    // 保存没加载成功的userId， 没有的直接拉服务器,值拉一次，缓存到数据库
    private List<String> unableUserId = new ArrayList<>();
    // 存取不在我的通讯录的user
    private MapSet<ContactUser> unOwnContactUser = new MapSet<>();
    /**
     * Visible groups in the order createGroup adds them; setContactGroups can replace them
     * directly.
     */
    MapSet<ContactGroup> mGroupMapSet = new MapSet<>();

    /**
     * Every loaded contact, looked up by user id through get(userId); getContactAllUser refills it
     * from the groups when empty.
     */
    MapSet<ContactUser> mUserMapSet = new MapSet<>();

    /**
     * Sent with every contact request, as the empty string when null; once set by
     * getContactDataSync(String) it applies to all later server fetches.
     */
    String childId;

    /**
     * Each user goes into the group at index getType(), so a type outside 0..8 throws
     * IndexOutOfBoundsException, and users from space go into the space group as well. Only the
     * groups for the logged-in role, then the space group, are kept: a parent sees teacher,
     * family, parent, space. Filled groups that are not kept, and the special group at index 0,
     * are dropped.
     */
    private void createGroup(MapSet<ContactUser> mapSet) {

        // 下标与用户类型对应，0 为特殊分组
        List<ContactGroup> contactGroups = new ArrayList<>();
        contactGroups.add(new ContactSpecialGroup());
        contactGroups.add(new ContactGroup(ContactConstant.CONTACT_TEACHER));
        contactGroups.add(new ContactGroup(ContactConstant.CONTACT_CLASSMATE));
        contactGroups.add(new ContactGroup(ContactConstant.CONTACT_FAMILY));
        contactGroups.add(new ContactGroup(ContactConstant.CONTACT_PARENT));
        contactGroups.add(new ContactGroup(ContactConstant.CONTACT_WOKE_MATE));
        contactGroups.add(new ContactGroup(ContactConstant.CONTACT_STUDENT));
        contactGroups.add(new ContactGroup(ContactConstant.GROUP_CHAT));
        contactGroups.add(new ContactGroup(ContactConstant.CONTACT_SPACE));

        for (ContactUser contactUser : mapSet) {
            contactGroups.get(contactUser.getType())
                    .addUser(contactUser);
            if (contactUser.isFromSpace()) {
                contactGroups.get(ContactConstant.CONTACT_SPACE).addUser(contactUser);
            }
        }

        mGroupMapSet.clear();
        if (LoginManager.getInstance().isTeacher()) {
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_WOKE_MATE));
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_STUDENT));
        } else if (LoginManager.getInstance().isStudent()) {
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_TEACHER));
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_CLASSMATE));
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_FAMILY));
        } else if (LoginManager.getInstance().isParent()) {
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_TEACHER));
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_FAMILY));
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_PARENT));
        } else if (LoginManager.getInstance().isSchoolManager()) {
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_WOKE_MATE));
        } else if (LoginManager.getInstance().isEducationStaff()) {
            mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_WOKE_MATE));
        }
        // Added for every role, and alone when none of the role checks matches.
        mGroupMapSet.add(contactGroups.get(ContactConstant.CONTACT_SPACE));
    }

    /**
     * Tries the direct id lookup first, then scans every user's parents and returns the first
     * parent with that id; a miss walks the whole list and gives null.
     */
    private ContactUser getContactUser(final String userId) {
        ContactUser result = mUserMapSet.get(userId);

        if (result == null) {
            for (ContactUser contactUser : mUserMapSet) {
                if (CommonUtil.isEmpty(contactUser.getParents())) {
                    continue;
                }
                for (ContactParentUser parent : contactUser.getParents()) {
                    if (parent.getId()
                            .equals(userId)) {
                        return parent;
                    }
                }
            }
            return null;

        } else {
            return result;
        }
    }

    /**
     * Linear search over getContactAllUser, which may first refill mUserMapSet from the groups;
     * unlike getContactUser it never looks at parents.
     */
    private ContactUser getLocalUserById(String id) {

        List<ContactUser> contactAllUser = getContactAllUser();
        if (CommonUtil.isEmpty(contactAllUser)) {
            return null;
        }
        for (ContactUser user : contactAllUser) {
            if (user.getUserId()
                    .equals(id)) {
                return user;
            }
        }

        return null;
    }

    /**
     * Gives null when the body is missing or its state is zero, leaving the count and database
     * unchanged; otherwise the list and group chat count are written to the database before the
     * list is returned.
     */
    private List<ServerContactUser> getServerContactUser() {
        ContactDataBaseManager manager = ContactDataBaseManager.getInstance();

        List<ServerContactUser> contactsList = null;
        ReGetContactUser re_getSeverUsers = getContactDataFromServer();
        if (re_getSeverUsers != null && !CommonUtil.isZero(re_getSeverUsers.getState())) {
            mGroupChatCount = re_getSeverUsers.getGroupChatCount();
            contactsList = re_getSeverUsers.getContacts();
            //更新或插入数据
            manager.updateUserList(contactsList);
            manager.updateOrInsertVersion(mGroupChatCount);
        }
        return contactsList;
    }

    /**
     * A null list is ignored, but an empty one clears all users and rebuilds every group empty.
     * Synchronized on this, like getContactDataSync(boolean), so a rebuild from one executor does
     * not interleave with a load from another.
     */
    private synchronized void tranServerToLocalData(List<ServerContactUser> contacts) {
        if (contacts == null) {
            return;
        }
        mUserMapSet.clear();
        for (ServerContactUser contact : contacts) {
            mUserMapSet.add(new ContactUser(contact));
        }

        createGroup(mUserMapSet);
    }

    /**
     * Sets each user reached through the named group to checked exactly when its id is in the
     * comma-separated list. For ids "a,b" and user b, the loop sets false at a, then true at b and
     * stops. An unknown group id changes nothing.
     */
    public void changeGroupDataCheckStatus(String selectedIds, String groupId) {
        String[] ids = selectedIds.split(",");
        ContactGroup group = getGroupById(groupId);
        if (group == null) {
            return;
        }
        for (ContactUser contactUser : group.getContactAllUser()) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(contactUser.getUserId())) {
                    contactUser.setCheck(true);
                    break;
                }
                contactUser.setCheck(false);
            }
        }
    }

    public void checkAll() {
        if (mGroupMapSet != null) {
            for (ContactGroup group : mGroupMapSet) {
                group.checkAll();
            }
        }
    }

    /**
     * shutdownNow also interrupts a running task; afterwards every method that posts to mExecutor
     * throws RejectedExecutionException, while those using XLExecutor.DEFAULT still run.
     */
    public void clear() {
        mExecutor.shutdownNow();
    }

    public void clearUnEnable() {
        if (mGroupMapSet != null) {
            for (ContactGroup group : mGroupMapSet) {
                group.clearEnable();
            }
        }
    }

    public int contactGroupSize() {
        return mGroupMapSet == null ? 0 : mGroupMapSet.size();
    }

    public int getCheckCount() {
        int result = 0;
        for (ContactGroup group : mGroupMapSet) {
            result += group.getCheckedCount();
        }

        return result;
    }

    /**
     * Groups without users are skipped, and any partly checked group returns CHECK_SOMETHING at
     * once. Otherwise all full gives CHECK_ALL, all empty gives CHECK_NOTHING, and one full plus
     * one empty gives CHECK_SOMETHING. With no non-empty group both flags stay true, so CHECK_ALL
     * comes back.
     */
    public int getCheckStatus() {
        if (mGroupMapSet == null) {
            return ContactGroup.CHECK_NOTHING;
        }
        boolean isAllChecked = true;
        boolean isAllUnchecked = true;
        for (ContactGroup group : mGroupMapSet) {
            if (group.getUserCount() == 0) {
                continue;
            }
            switch (group.checkStatus()) {
                case ContactGroup.CHECK_NOTHING:
                    isAllChecked = false;
                    break;
                case ContactGroup.CHECK_SOMETHING:
                    // 扫一遍，如果有中间量，直接返回
                    return ContactGroup.CHECK_SOMETHING;
                case ContactGroup.CHECK_ALL:
                    isAllUnchecked = false;
                    break;
            }
        }
        return isAllChecked ? ContactGroup.CHECK_ALL : (isAllUnchecked ? ContactGroup.CHECK_NOTHING : ContactGroup.CHECK_SOMETHING);
    }

    /**
     * Checked users of every group, merged into one MapSet and returned as a list.
     */
    public List<ContactUser> getCheckedContactSchool() {
        MapSet<ContactUser> userMapSet = new MapSet<>();
        for (ContactGroup group : mGroupMapSet) {
            userMapSet.addAll(group.getCheckedUsers());
        }
        return userMapSet.getArray();
    }

    /**
     * Groups with status CHECK_ALL are skipped, so the list holds only users picked inside partly
     * checked groups; a fully checked group contributes none of its users.
     */
    public List<ContactUser> getCheckedContactUser() {
        MapSet<ContactUser> userMapSet = new MapSet<ContactUser>();

        for (ContactGroup group : mGroupMapSet) {
            if (group.checkStatus() == ContactGroup.CHECK_ALL) {
                continue;
            }
            userMapSet.addAll(group.getCheckedUsers());
        }
        return userMapSet.getArray();
    }

    /**
     * Same merge as getCheckedContactSchool, but over each group's getCheckedUsersWithoutUnable.
     */
    public List<ContactUser> getCheckedUsersWithoutUnable() {
        MapSet<ContactUser> userMapSet = new MapSet<>();
        for (ContactGroup group : mGroupMapSet) {
            userMapSet.addAll(group.getCheckedUsersWithoutUnable());
        }
        return userMapSet.getArray();
    }

    public String getChildId() {
        return childId;
    }

    /**
     * An empty user set, as after setContactGroups on a fresh helper, is refilled from all groups
     * first; a non-empty set is returned as is even if the groups were replaced.
     */
    public List<ContactUser> getContactAllUser() {
        if (mUserMapSet.isEmpty()) {
            for (ContactGroup contactGroup : mGroupMapSet) {
                mUserMapSet.addAll(contactGroup.getContactAllUser());
            }
        }
        return mUserMapSet.getArray();

    }

    /**
     * Blocking network call on the calling thread.
     */
    public ReGetContactUser getContactDataFromServer() {
        return Api.ready.getContactsSync(0, childId == null ? "" : childId, 0)
                .execute()
                .body();
    }

    /**
     * Loads only when no users are held; otherwise returns this with no database or network
     * access.
     */
    public ContactGroupDataHelper getContactDataSync() {
        return mUserMapSet.isEmpty() ? getContactDataSync(false) : this;
    }

    /**
     * Stores childId for later fetches and always forces a server pull.
     */
    public ContactGroupDataHelper getContactDataSync(String childId) {
        this.childId = childId;
        return getContactDataSync(true);
    }

    /**
     * With no stored update time, or with forcePull, the server is tried first and the database is
     * the fallback; otherwise the database is read first and the server only if it has no users.
     * null comes back only when the last source tried yields null; an empty list still rebuilds
     * empty groups and returns this.
     */
    public synchronized ContactGroupDataHelper getContactDataSync(boolean forcePull) {
        if (forcePull || mUserMapSet.isEmpty()) {

            ContactDataBaseManager manager = ContactDataBaseManager.getInstance();

            List<ServerContactUser> contacts = null;
            Version version = manager.queryVersion();

            long lastTime = version == null ? 0 : version.getUpdateContactTime();
            if (lastTime == 0 || forcePull) {
                //如果通讯录为0，则直接请求服务器
                contacts = getServerContactUser();
                if (CommonUtil.isEmpty(contacts)) {
                    contacts = manager.queryUsers();
                    if (version != null) {
                        // The server path already set the count in getServerContactUser, so the
                        // Version value is used only on this fallback.
                        mGroupChatCount = version.getGroupChatCount();
                    }
                }
            } else {
                contacts = manager.queryUsers();
                // version cannot be null here, since a null version makes lastTime 0 and takes the
                // branch above.
                mGroupChatCount = version.getGroupChatCount();
                if (CommonUtil.isEmpty(contacts)) {
                    contacts = getServerContactUser();
                }
            }
            if (contacts == null) {
                return null;
            }

            tranServerToLocalData(contacts);
            return this;
        }
        return this;
    }

    /**
     * First group with the given type, or null for types createGroup leaves out for the current
     * role.
     */
    public ContactGroup getContactGroupByType(int type) {
        for (ContactGroup contactGroup : mGroupMapSet) {
            if (type == contactGroup.getGroupType()) {
                return contactGroup;
            }
        }
        return null;
    }

    public ArrayList<ContactGroup> getContactGroups() {
        return mGroupMapSet.getArray();
    }

    /**
     * Runs on XLExecutor.DEFAULT, not mExecutor, so it still works after clear(). It posts
     * GET_CONTACT_LIST with this helper, or GET_CONTACT_LIST_FAIL when the load returns null.
     */
    public void getContactGroupsAsync() {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                if (getContactDataSync() == null) {
                    RxBusManager.getInstance()
                            .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST_FAIL, null));
                    return;
                }
                RxBusManager.getInstance()
                        .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST, ContactGroupDataHelper.this));
            }
        });
    }

    /**
     * Forced pull for the given child on mExecutor, reported through the same two events.
     */
    public void getContactGroupsAsync(final String childId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (getContactDataSync(childId) == null) {
                    RxBusManager.getInstance()
                            .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST_FAIL, null));
                    return;
                }
                RxBusManager.getInstance()
                        .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST, ContactGroupDataHelper.this));
            }
        });
    }

    /**
     * null when the current role has no group of that type.
     */
    public List<ContactUser> getContactUserByType(int type) {
        ContactGroup group = getContactGroupByType(type);
        return group == null ? null : group.getContactAllUser();
    }

    public ContactGroup getGroupById(String id) {
        return mGroupMapSet.get(id);
    }

    //注意调用该方法前需要先调用getContactGroupsAsync 初始化数据
    public boolean getIsInContact(final String userId) {
        // Same lookup as getContactUser, direct id first then every user's parents, answering true
        // where that method returns the user.
        ContactUser result = mUserMapSet.get(userId);

        if (result == null) {
            for (ContactUser contactUser : mUserMapSet) {
                if (CommonUtil.isEmpty(contactUser.getParents())) {
                    continue;
                }
                for (ContactParentUser parent : contactUser.getParents()) {
                    if (parent.getId()
                            .equals(userId)) {
                        return true;
                    }
                }
            }
            return false;

        } else {
            return true;
        }
    }

    /**
     * Posts GET_CONTACT_USER with the user, or GET_CONTACT_USER_FAIL when getUserByIdSync returns
     * null.
     */
    public void getUserById(final String userId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactUser user = getUserByIdSync(userId);
                if (user == null) {
                    RxBusManager.getInstance()
                            .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER_FAIL, null));
                    return;
                }
                RxBusManager.getInstance()
                        .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER, user));
            }
        });
    }

    /**
     * May read the database and the network on the calling thread.
     */
    public ContactUser getUserByIdSync(String userId) {
        //查询的userId在联系人是否存在
        if (mGroupMapSet.isEmpty()) {
            getContactDataSync();
        }
        ContactUser contactUser = getContactUser(userId);
        // The id goes into unableUserId whether or not the retry finds it. Each id therefore
        // causes at most one full server refetch per helper, and a later miss for it returns null
        // at once.
        if (contactUser == null && !unableUserId.contains(userId)) {
            //如果本地不能查询到，再从服务器再查询一次，若还未查询到，放入unableUserId，防止多次重复请求
            List<ServerContactUser> contacts = getServerContactUser();
            // An empty or failed fetch keeps the current users.
            if (!CommonUtil.isEmpty(contacts)) {
                tranServerToLocalData(contacts);
            }
            contactUser = getContactUser(userId);
            unableUserId.add(userId);
        }
        return contactUser;
    }

    /**
     * Posts GET_CONTACT_USER_LIST with the list, or GET_CONTACT_USER_LIST_FAIL when the lookup
     * returns null.
     */
    public void getUserByIds(final List<String> userIds) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactUser> userList = getUsersByIdsSync(userIds);

                if (userList == null) {
                    RxBusManager.getInstance()
                            .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER_LIST_FAIL, null));
                    return;
                }
                RxBusManager.getInstance()
                        .post(new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER_LIST, userList));
            }
        });
    }

    /**
     * Each id is matched against the contacts (without parents), then the unOwnContactUser cache,
     * and the rest go out in one request. Local and cached hits keep input order; fetched users
     * are appended after them.
     */
    public List<ContactUser> getUsersByIdsSync(List<String> userIds) {

        List<ContactUser> results = new ArrayList<>();

        StringBuilder str = new StringBuilder();

        //从联系人中查询
        for (String id : userIds) {
            ContactUser contactUser = getLocalUserById(id);
            if (contactUser != null) {
                results.add(contactUser);
            } else {
                //如果不在联系人，就去缓存在内存的非联系人的相关人查询
                if (unOwnContactUser.get(id) != null) {
                    //若存在该相关人，直接取出
                    results.add(unOwnContactUser.get(id));
                } else {
                    //没有缓存的请求服务器查询
                    str.append(id)
                            .append(" ");
                }
            }
        }

        // Ids gathered space-separated are joined by commas: for c and d the builder holds "c d "
        // and becomes "c,d". No request is made when every id was found.
        String ids = str.toString()
                .trim()
                .replace(" ", ",");
        if (!TextUtils.isEmpty(ids)) {
            ReGetSeverUsers serverUsers = Api.ready.getUsersByIds(ids)
                    .execute()
                    .body();
            // A failed request discards the whole result, local hits included, and returns null.
            if (serverUsers == null || CommonUtil.isZero(serverUsers.getState())) {
                results = null;
            } else {
                List<ServerUser> serverUserList = serverUsers.getContacts();
                if (serverUserList != null) {
                    for (ServerUser serverUser : serverUserList) {
                        // Non-contacts carry only id, name and icon, and are cached so the next
                        // lookup for them needs no request.
                        ContactUser contactUser = new ContactUser(serverUser.getUserId());

                        contactUser.setUserName(serverUser.getRealName());
                        contactUser.setUserIcon(serverUser.getIcon());

                        results.add(contactUser);
                        unOwnContactUser.add(contactUser);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Posts GET_WORK_MATE_LIST with the group, or GET_WORK_MATE_LIST_FAIL when none is found.
     */
    public void getWorkMate() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroup contactGroup = getWorkMatesSync();
                if (contactGroup != null) {
                    RxBusManager.getInstance()
                            .post(new ContactDataEvent(ContactDataEvent.GET_WORK_MATE_LIST, contactGroup));
                } else {
                    RxBusManager.getInstance()
                            .post(new ContactDataEvent(ContactDataEvent.GET_WORK_MATE_LIST_FAIL, null));
                }
            }
        });
    }

    /**
     * createGroup keeps the workmate group only for teacher, school manager and education staff
     * roles. For other roles this is null unless setContactGroups supplied one.
     */
    public ContactGroup getWorkMatesSync() {
        if (mGroupMapSet.isEmpty()) {
            getContactDataSync();
        }
        List<ContactGroup> groupList = getContactGroups();
        if (CommonUtil.isEmpty(groupList)) {
            return null;
        }
        for (ContactGroup contactGroup : groupList) {
            if (contactGroup.getGroupType() == ContactConstant.CONTACT_WOKE_MATE) {
                return contactGroup;
            }
        }
        return null;
    }

    /**
     * Loads on the calling thread if no users are held, then reports whether any user is present.
     */
    public boolean isContactInitSuccess() {
        getContactDataSync();
        return mUserMapSet.size() != 0;
    }

    /**
     * Always pulls from the server on mExecutor; the notify event is posted only for a non-empty
     * list, and nothing is posted on failure.
     */
    public void notifyContactListData() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ServerContactUser> contacts = getServerContactUser();
                if (!CommonUtil.isEmpty(contacts)) {
                    tranServerToLocalData(contacts);
                    RxBusManager.getInstance()
                            .post(new ContactDataEvent(ContactDataEvent.GET_NOTIFY_CONTACT_DATA, ContactGroupDataHelper.this));
                }
            }
        });
    }

    /**
     * Forced reload on XLExecutor.DEFAULT with no event posted; callers read the refreshed groups
     * later.
     */
    public void refreshContactData() {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                getContactDataSync(true);
            }
        });
    }

    /**
     * Lowers the count and clamps at zero: 3 minus 5 gives 0. The first group is updated only if
     * it is a ContactSpecialGroup, which createGroup never adds, so this reaches a group only
     * after setContactGroups supplied one.
     */
    public void removeGroupChatCount(int count) {
        mGroupChatCount -= count;
        if (mGroupChatCount < 0) {
            mGroupChatCount = 0;
        }
        if (mGroupMapSet.size() > 0) {
            ContactGroup contactGroup = mGroupMapSet.getValueAt(0);
            if (contactGroup instanceof ContactSpecialGroup) {
                ((ContactSpecialGroup) contactGroup).setCount(mGroupChatCount);
            }
        }
    }

    /**
     * Only sets flags to checked, parents included through getContactUser; unlisted users keep
     * their state and unknown ids are ignored.
     */
    public void setCheckedIds(String checkedIds) {
        String[] ids = checkedIds.split(",");
        for (String id : ids) {
            ContactUser contactUser = getContactUser(id);
            if (contactUser != null) {
                contactUser.setCheck(true);
            }
        }
    }

    /**
     * Replaces the groups but leaves mUserMapSet as it was, so lookups by id still see the
     * previously loaded users.
     */
    public void setContactGroups(ArrayList<ContactGroup> contactGroups) {
        mGroupMapSet.clear();
        mGroupMapSet.addAll(contactGroups);
    }

    /**
     * Marks each found user checked and disabled and returns how many ids matched nobody: "a,b,x"
     * with x unknown gives 1.
     */
    public int setUnEnableIds(String unableIds) {
        String[] ids = unableIds.split(",");
        int result = 0;
        for (String id : ids) {
            ContactUser contactUser = getContactUser(id);
            if (contactUser != null) {
                contactUser.setCheck(true);
                contactUser.setEnable(false);
            } else {
                result++;
            }
        }
        return result;
    }

    /**
     * Calls clearCheck on every group; enable flags are reset separately through clearUnEnable.
     */
    public void unCheckAll() {
        if (mGroupMapSet != null) {
            for (ContactGroup group : mGroupMapSet) {
                group.clearCheck();
            }
        }
    }
}
