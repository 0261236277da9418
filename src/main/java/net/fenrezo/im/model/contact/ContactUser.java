/*
 * Contact row model, built from server contact users (with their parents), group members, schools,
 * class students or student info records. It adds an optional list of parent sub-rows with an
 * expanded flag, a count of checked entries, and index helpers. These take an uppercase pinyin
 * initial of the name and fold anything outside A to Z into "#".
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.model.School;
import net.fenrezo.im.model.ServerClassStudent;
import net.fenrezo.im.model.StudentInfoModel;

public class ContactUser extends ContactBaseUser {

    private List<ContactParentUser> mParents;
    private boolean isExpandParent = false;
    private boolean isFirstChar;

    public ContactUser(String userId) {
        super(userId);
    }

    public ContactUser(String userId, String userName) {
        super(userId);
        setUserName(userName);
    }

    public ContactUser(ServerContactUser originItem) {
        super(originItem);
        // The parents list stays null when the server record has none; getParentCount and
        // getCheckedCount treat null and empty alike as zero.
        if (!CommonUtil.isEmpty(originItem.getmParents())) {
            List<ServerContactParent> originItems = originItem.getmParents();
            List<ContactParentUser> mParents = new ArrayList<>(originItems.size());
            for (ServerContactParent parent : originItems) {
                mParents.add(new ContactParentUser(parent));
            }
            setParents(mParents);
        }
    }

    public ContactUser(GroupChatDetail.MemberListBean item) {
        super(item.getUserId());
        setUserName(item.getUserName());
        setUserIcon(item.getUserIcon());
    }

    public ContactUser(School school) {
        super(school.schoolId);
        setUserName(school.schoolName);
    }

    public ContactUser(ServerClassStudent originItem) {
        super(originItem.getUserId());
        setUserIcon(originItem.getUserIcon());
        setUserName(originItem.getUserName());
    }

    public ContactUser(StudentInfoModel entity) {
        super(entity.studentId);
        setUserIcon(entity.studentIcon);
        setUserName(entity.studentName);
        setCheck(entity.isSelect);
        setIconFileKey(entity.studentIconFileKey);
    }

    /**
     * Counts checked parents plus the user itself. With three parents, two of them checked, and
     * the user checked, the result is 3.
     */
    public int getCheckedCount() {
        int count = 0;
        if (!CommonUtil.isEmpty(mParents)) {
            for (ContactParentUser parent : mParents) {
                if (parent.isCheck()) {
                    count++;
                }
            }
        }
        if (isCheck()) {
            count++;
        }
        return count;
    }

    public String getNameFirstChar() {
        // The initial is worked out once from the pinyin of the user name, uppercased, and then
        // reused. A later name change does not refresh it while a first letter is still stored.
        if (TextUtils.isEmpty(getFirstLetter())) {
            setFirstLetter(PinyinUtil.getFirstChar(getUserName()).toUpperCase());
        }
        return getFirstLetter();
    }

    public int getParentCount() {
        return CommonUtil.isEmpty(mParents) ? 0 : mParents.size();
    }

    public List<ContactParentUser> getParents() {
        return mParents;
    }

    /**
     * Sorts rows into an alphabet index. An initial of "M" stays "M", while an empty initial or
     * one like "3" becomes "#".
     */
    public String getSpecialFirstChar() {
        String ret = getNameFirstChar();
        if (TextUtils.isEmpty(ret)) {
            ret = "#";
        } else {
            int charTmp = ret.charAt(0);
            if (charTmp < 'A' || charTmp > 'Z') {
                ret = "#";
            }
        }
        return ret;
    }

    public boolean isExpandParent() {
        return isExpandParent;
    }

    public boolean isFirstChar() {
        return isFirstChar;
    }

    public void setExpandParent(boolean expandParent) {
        isExpandParent = expandParent;
    }

    public void setFirstChar(boolean firstChar) {
        isFirstChar = firstChar;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setParents(List<ContactParentUser> parents) {
        mParents = parents;
    }
}
