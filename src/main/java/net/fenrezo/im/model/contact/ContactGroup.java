/*
 * Groups ContactUser entries in a MapSet and builds them from a group type, a bare id, a chat
 * member list, an area's schools, or a class's students. Users may carry parent entries. The
 * check, enable and lookup methods walk both the users and their parents, but checkAll,
 * checkStatus and delete look only at the top-level users. The static helpers sort a list so that
 * A–Z initials come first, then flag the first entry of each initial for section headers. The
 * constructor that takes a chat-member string marks existing members as checked and disabled. The
 * two checked-user getters can then return either every selection or only the new ones.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.model.Area;
import net.fenrezo.im.model.ClassModel;
import net.fenrezo.im.model.School;
import net.fenrezo.im.model.ServerClassGroup;
import net.fenrezo.im.model.ServerClassStudent;
import net.fenrezo.im.model.StudentInfoModel;
import net.fenrezo.im.util.MapSet;

public class ContactGroup implements Serializable, MapSet.MapSetModel {

    /**
     * The three values checkStatus returns: every user checked, no user checked, or some users
     * checked.
     */
    public static final int CHECK_ALL = 3;
    public static final int CHECK_NOTHING = -1;
    public static final int CHECK_SOMETHING = 2;

    protected String mGroupId;
    protected String mGroupName;
    protected int mGroupType;
    protected MapSet<ContactUser> mUsers;
    /**
     * Counts the ids in the chat-member string that matched no user or parent, so callers know how
     * many chat members this list does not show.
     */
    int unInContactCount;

    /**
     * Uses the type both as the id (in string form) and as an index into TEACHER_CONTACT_STRINGS,
     * so the type must be a valid index into that array.
     */
    public ContactGroup(int type) {
        this.mGroupName = "";
        this.mGroupId = "";
        this.mGroupType = -1;
        this.unInContactCount = 0;
        this.mGroupId = String.valueOf(type);
        this.mGroupType = type;
        // Must run after mGroupType is assigned, because the name is looked up by that type.
        this.initGroupName();
        this.mUsers = new MapSet();
    }

    public ContactGroup(String groupId) {
        this.mGroupName = "";
        this.mGroupId = "";
        this.mGroupType = -1;
        this.unInContactCount = 0;
        this.mGroupId = groupId;
        this.mUsers = new MapSet();
    }

    /**
     * Marks the users already in a chat. Example: inChat "a,b,x" with a and b present but no x
     * checks and disables a and b, and leaves unInContactCount at 1. inChat must be non-null.
     */
    public ContactGroup(List<ContactUser> mAllUsers, String inChat) {
        this.mGroupName = "";
        this.mGroupId = "";
        this.mGroupType = -1;
        this.unInContactCount = 0;
        this.mUsers = new MapSet();
        this.mUsers.addAll(mAllUsers);
        String[] userIds = inChat.split(",");
        int count = userIds.length;
        for (int i = 0; i < count; i++) {
            String userId = userIds[i];
            // The lookup also searches parents, so a parent entry can be marked as already in the
            // chat.
            ContactUser item = this.getContactUserOrParentById(userId);
            if (item != null) {
                item.setCheck(true);
                // Disabling keeps these members in the checked list but leaves them out of
                // getCheckedUsersWithoutUnable.
                item.setEnable(false);
            } else {
                ++this.unInContactCount;
            }
        }
    }

    public ContactGroup(Area data) {
        this.mGroupName = "";
        this.mGroupId = "";
        this.mGroupType = -1;
        this.unInContactCount = 0;
        this.mGroupId = data.areaId;
        this.mGroupName = data.areaName;
        this.mUsers = new MapSet();
        List<School> schoolList = data.schoolList;
        // When CommonUtil reports the school list as empty, the group stays empty but keeps the
        // area's id and name.
        if (!CommonUtil.isEmpty(schoolList)) {
            Iterator iterator = schoolList.iterator();

            while (iterator.hasNext()) {
                School school = (School) iterator.next();
                ContactUser user = new ContactUser(school);
                this.mUsers.add(user);
            }
        }
    }

    public ContactGroup(ClassModel data) {
        this.mGroupName = "";
        this.mGroupId = "";
        this.mGroupType = -1;
        this.unInContactCount = 0;
        this.mGroupId = data.classId;
        this.mGroupName = data.className;
        this.mUsers = new MapSet();
        List<StudentInfoModel> studentList = data.studentList;
        if (!CommonUtil.isEmpty(studentList)) {
            Iterator iterator = studentList.iterator();

            while (iterator.hasNext()) {
                StudentInfoModel student = (StudentInfoModel) iterator.next();
                ContactUser user = new ContactUser(student);
                this.mUsers.add(user);
            }
        }
    }

    public ContactGroup(ServerClassGroup data) {
        this.mGroupName = "";
        this.mGroupId = "";
        this.mGroupType = -1;
        this.unInContactCount = 0;
        this.mGroupId = data.getClassId();
        this.mGroupName = data.getClassName();
        this.mUsers = new MapSet();
        List<ServerClassStudent> studentList = data.getStudentList();
        if (!CommonUtil.isEmpty(studentList)) {
            Iterator iterator = studentList.iterator();

            while (iterator.hasNext()) {
                ServerClassStudent student = (ServerClassStudent) iterator.next();
                ContactUser user = new ContactUser(student);
                this.mUsers.add(user);
            }
        }
    }

    /**
     * Expects a list already sorted by initial. Each entry is flagged when its initial differs
     * from the one before, so initials A, A, B give true, false, true.
     */
    public static List<ContactUser> checkFirstChar(List<ContactUser> result) {
        String previousLetter = "";

        ContactUser user;
        String firstChar;
        // The loop's update step stores the current initial only after the body has compared it
        // with the previous one.
        for (Iterator iterator = result.iterator(); iterator.hasNext(); previousLetter = firstChar) {
            user = (ContactUser) iterator.next();
            firstChar = user.getSpecialFirstChar();
            if (!previousLetter.equals(firstChar)) {
                user.setFirstChar(true);
            } else {
                user.setFirstChar(false);
            }
        }

        return result;
    }

    public static List<ContactUser> sortByFirstChar(List<ContactUser> result) {
        return sortByFirstChar(result, true);
    }

    /**
     * check decides whether the section-header flags are recomputed after sorting.
     */
    public static List<ContactUser> sortByFirstChar(List<ContactUser> result, boolean check) {
        if (!CommonUtil.isEmpty(result)) {
            // letters A-Z come first, every other first char goes to the end
            Collections.sort(result, new Comparator<ContactUser>() {
                public int compare(ContactUser lhs, ContactUser rhs) {
                    // An entry with no initial is treated as '#' (35), which is outside A–Z
                    // (65–90) and so sorts to the end.
                    char x = TextUtils.isEmpty(lhs.getNameFirstChar()) ? 35 : lhs.getNameFirstChar().charAt(0);
                    char y = TextUtils.isEmpty(rhs.getNameFirstChar()) ? 35 : rhs.getNameFirstChar().charAt(0);
                    if (x == y) {
                        return 0;
                    } else {
                        boolean isToEnd = x < 65 || x > 90;
                        boolean yToEnd = y < 65 || y > 90;
                        // Two initials on the same side of the A–Z line compare by char code, and
                        // otherwise the A–Z one goes first. So 'B' comes before '#', and lowercase
                        // 'a' (97) also goes to the end. Returning 0 for equal initials lets the
                        // stable Collections.sort keep their existing order.
                        return isToEnd && yToEnd || !isToEnd && !yToEnd ? (x > y ? 1 : -1) : (isToEnd ? 1 : -1);
                    }
                }
            });
            if (check) {
                // Header flags are set only after sorting, because checkFirstChar compares
                // neighbours.
                result = checkFirstChar(result);
            }
        }

        return result;
    }

    public void addUser(ContactUser user) {
        this.mUsers.add(user);
    }

    /**
     * Only top-level users are checked; their parent entries are left as they are.
     */
    public void checkAll() {
        if (!this.mUsers.isEmpty()) {
            Iterator iterator = this.mUsers.iterator();

            while (iterator.hasNext()) {
                ContactUser user = (ContactUser) iterator.next();
                user.setCheck(true);
            }
        }

    }

    /**
     * Counts only top-level users. For example, 5 users with 2 checked gives CHECK_SOMETHING. An
     * empty group, or a group with none checked, gives CHECK_NOTHING.
     */
    public int checkStatus() {
        byte status;
        if (this.mUsers.isEmpty()) {
            status = CHECK_NOTHING;
        } else {
            int i = 0;

            ContactUser user;
            // The update step counts the user that the body just fetched.
            for (Iterator iterator = this.mUsers.iterator(); iterator.hasNext(); i = user.isCheck() ? i + 1 : i) {
                user = (ContactUser) iterator.next();
            }

            status = CHECK_ALL;
            if (i == 0) {
                status = CHECK_NOTHING;
            } else if (i != this.getUserCount()) {
                status = CHECK_SOMETHING;
            }
        }

        return status;
    }

    /**
     * Unchecks every user and every parent. The do-while skips the parent loop for users that have
     * no parents, and the method returns once the user iterator runs out.
     */
    public void clearCheck() {
        if (this.mUsers != null) {
            Iterator iterator = this.mUsers.iterator();

            while (true) {
                ContactUser item;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    item = (ContactUser) iterator.next();
                    item.setCheck(false);
                } while (CommonUtil.isEmpty(item.getParents()));

                Iterator parentIterator = item.getParents().iterator();

                while (parentIterator.hasNext()) {
                    ContactUser parent = (ContactUser) parentIterator.next();
                    parent.setCheck(false);
                }
            }
        }
    }

    /**
     * Same walk as clearCheck, but it re-enables every user and parent, undoing the disabling that
     * the chat-member constructor applies.
     */
    public void clearEnable() {
        if (this.mUsers != null) {
            Iterator iterator = this.mUsers.iterator();

            while (true) {
                ContactUser item;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    item = (ContactUser) iterator.next();
                    item.setEnable(true);
                } while (CommonUtil.isEmpty(item.getParents()));

                Iterator parentIterator = item.getParents().iterator();

                while (parentIterator.hasNext()) {
                    ContactUser parent = (ContactUser) parentIterator.next();
                    parent.setEnable(true);
                }
            }
        }
    }

    /**
     * Removes checked top-level users through the iterator, which is the legal way to remove while
     * iterating. Checked parent entries are not looked at.
     */
    public void delete() {
        Iterator iterator = this.mUsers.iterator();

        while (iterator.hasNext()) {
            ContactUser user = (ContactUser) iterator.next();
            if (user.isCheck()) {
                iterator.remove();
            }
        }

    }

    /**
     * Equality depends only on the group id; hashCode below hashes mGroupId, so it needs a
     * non-null id.
     */
    public boolean equals(Object obj) {
        return obj != null && obj instanceof ContactGroup && ((ContactGroup) obj).getGroupId() != null && ((ContactGroup) obj).getGroupId().equals(this.getGroupId());
    }

    /**
     * Returns a copy of the members with the logged-in user left out, and leaves the group
     * unchanged.
     */
    public List<ContactUser> getAllUserWithoutSelf() {
        ArrayList result = new ArrayList();
        if (!this.mUsers.isEmpty()) {
            result.addAll(this.mUsers);
            String userId = LoginManager.getInstance().getUserId();

            for (Iterator iterator = result.iterator(); iterator.hasNext(); ) {
                ContactUser user = (ContactUser) iterator.next();
                if (user.getUserId().equals(userId)) {
                    result.remove(user);
                    // The break must follow the remove, because moving the same ArrayList iterator
                    // on after a structural change throws ConcurrentModificationException. Only
                    // the first matching entry is removed.
                    break;
                }
            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * Adds up each top-level user's own getCheckedCount, so what is counted below each user
     * depends on ContactUser.
     */
    public int getCheckedCount() {
        int count = 0;

        ContactUser contactUser;
        for (Iterator iterator = this.mUsers.iterator(); iterator.hasNext(); count += contactUser.getCheckedCount()) {
            contactUser = (ContactUser) iterator.next();
        }

        return count;
    }

    /**
     * For each user, adds its checked parents first and then the user itself if checked. The
     * result lists parents before the user they belong to.
     */
    public List<ContactUser> getCheckedUsers() {
        MapSet chechedMapSet = new MapSet();
        ArrayList chechedUsers;
        if (this.mUsers.isEmpty()) {
            chechedUsers = chechedMapSet.getArray();
        } else {
            Iterator iterator = this.mUsers.iterator();

            while (iterator.hasNext()) {
                ContactUser user = (ContactUser) iterator.next();
                if (!CommonUtil.isEmpty(user.getParents())) {
                    Iterator parentIterator = user.getParents().iterator();

                    while (parentIterator.hasNext()) {
                        ContactParentUser parent = (ContactParentUser) parentIterator.next();
                        if (parent.isCheck()) {
                            chechedMapSet.add(parent);
                        }
                    }
                }

                if (user.isCheck()) {
                    chechedMapSet.add(user);
                }
            }

            chechedUsers = chechedMapSet.getArray();
        }

        return chechedUsers;
    }

    /**
     * Same walk as getCheckedUsers, but it also needs isEnable, which drops the members that the
     * chat-member constructor disabled, leaving only new selections.
     */
    public List<ContactUser> getCheckedUsersWithoutUnable() {
        MapSet chechedMapSet = new MapSet();
        ArrayList chechedUsers;
        if (this.mUsers.isEmpty()) {
            chechedUsers = chechedMapSet.getArray();
        } else {
            Iterator iterator = this.mUsers.iterator();

            while (iterator.hasNext()) {
                ContactUser user = (ContactUser) iterator.next();
                if (!CommonUtil.isEmpty(user.getParents())) {
                    Iterator parentIterator = user.getParents().iterator();

                    while (parentIterator.hasNext()) {
                        ContactParentUser parent = (ContactParentUser) parentIterator.next();
                        if (parent.isCheck() && parent.isEnable()) {
                            chechedMapSet.add(parent);
                        }
                    }
                }

                if (user.isCheck() && user.isEnable()) {
                    chechedMapSet.add(user);
                }
            }

            chechedUsers = chechedMapSet.getArray();
        }

        return chechedUsers;
    }

    public List<ContactUser> getContactAllUser() {
        return new ArrayList(this.mUsers);
    }

    /**
     * Tests each user before its parents and returns the first match, or null. For example, an id
     * that belongs only to a parent of the second user is found after the first user and its
     * parents have been searched.
     */
    public ContactUser getContactUserOrParentById(String userId) {
        Iterator iterator = this.mUsers.iterator();

        while (true) {
            ContactUser item;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                item = (ContactUser) iterator.next();
                if (item.getUserId().equals(userId)) {
                    return item;
                }
            } while (CommonUtil.isEmpty(item.getParents()));

            Iterator parentIterator = item.getParents().iterator();

            while (parentIterator.hasNext()) {
                ContactUser parent = (ContactUser) parentIterator.next();
                if (parent.getUserId().equals(userId)) {
                    return parent;
                }
            }
        }
    }

    public String getGroupId() {
        return this.mGroupId;
    }

    public int getGroupResId() {
        // The student icon is the default, so any type without a case below also gets it.
        int groupResId = R.mipmap.icon_student_contact_list;
        switch (this.mGroupType) {
            case ContactConstant.CONTACT_TEACHER:
                groupResId = R.mipmap.icon_teacher_contact_list;
                break;
            case ContactConstant.CONTACT_CLASSMATE:
                groupResId = R.mipmap.icon_classmate_contact_list;
                break;
            case ContactConstant.CONTACT_FAMILY:
                groupResId = R.mipmap.icon_family_contact_list;
                break;
            case ContactConstant.CONTACT_PARENT:
                groupResId = R.mipmap.icon_parent_contact_list;
                break;
            case ContactConstant.CONTACT_WOKE_MATE:
                groupResId = R.mipmap.icon_workmate_contact_list;
                break;
            case ContactConstant.CONTACT_STUDENT:
                groupResId = R.mipmap.icon_student_contact_list;
                break;
            case ContactConstant.CONTACT_SPACE:
                groupResId = R.mipmap.icon_space_contact_list;
        }

        return groupResId;
    }

    public int getGroupType() {
        return this.mGroupType;
    }

    public String getId() {
        return this.mGroupId;
    }

    public String getName() {
        return this.mGroupName;
    }

    public int getUnInContactCount() {
        return this.unInContactCount;
    }

    public int getUserCount() {
        return this.mUsers.size();
    }

    public int hashCode() {
        return this.mGroupId.hashCode();
    }

    protected void initGroupName() {
        this.mGroupName = ContactConstant.TEACHER_CONTACT_STRINGS[this.mGroupType];
    }

    /**
     * Clears every check, parents included, and then checks the top-level users found by id. Ids
     * not in the group are ignored, and parents are never re-checked here. value must be non-null
     * when the group has users.
     */
    public void setCheckIds(List<String> value) {
        this.clearCheck();
        if (!this.mUsers.isEmpty()) {
            Iterator iterator = value.iterator();

            while (iterator.hasNext()) {
                String userId = (String) iterator.next();
                ContactUser user = this.mUsers.get(userId);
                if (user != null) {
                    user.setCheck(true);
                }
            }
        }

    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }
}
