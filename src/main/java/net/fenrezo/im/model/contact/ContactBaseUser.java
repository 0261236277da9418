/*
 * Holds one contact's identity and display fields, plus the checked and enabled flags that
 * selection lists toggle. It can be built from a bare user id or copied from a ServerContactUser
 * record. equals and hashCode depend only on userId, so two instances with the same id count as
 * the same contact whatever their names or flags. Both constructors start the name, icon and role
 * as empty strings and the enabled flag as true.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.io.Serializable;

import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.constant.ContactConstant;
import net.fenrezo.im.util.MapSet;

public class ContactBaseUser implements Serializable, MapSet.MapSetModel {
    /**
     * Selection flag that ContactGroup reads and writes when counting, collecting or deleting
     * checked entries.
     */
    protected boolean isCheck;
    protected boolean isFromSpace;
    /**
     * Starts true; ContactGroup sets it false on members that are already in a chat, and
     * getCheckedUsersWithoutUnable then leaves them out.
     */
    protected boolean enable;
    protected String firstLetter;
    protected String userId;
    protected String userName;
    protected String userIcon;
    protected String roleName;
    protected String iconFileKey;
    protected int type;

    /**
     * userId must be non-null, because equals and hashCode call methods on it.
     */
    public ContactBaseUser(String userId) {
        this.userName = "";
        this.userIcon = "";
        this.roleName = "";
        this.enable = true;
        this.userId = userId;
    }

    public ContactBaseUser(ServerContactUser user) {
        this.userName = "";
        this.userIcon = "";
        this.roleName = "";
        this.enable = true;
        this.userId = user.getUserId();
        setUserName(user.getUserName());
        // The type must be set before the switch below, because the switch reads the field rather
        // than the record.
        this.setType(user.getType());
        // Student contacts show their class name in the role slot, and every other type shows the
        // server role name.
        switch (type) {
            case ContactConstant.CONTACT_STUDENT:
                setRoleName(user.getClassName());
                break;
            default:
                setRoleName(user.getRoleName());
                break;
        }
        setUserIcon(user.getUserIcon());
        setFirstLetter(user.getFirstLetter());
        // Copies the server's space-friend marker into the flag that isFromSpace reports.
        this.isFromSpace = user.getIsSpaceFriend();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the ids are compared, so a checked and an unchecked copy of one user are equal.
        // Both ids must be non-null.
        return obj != null && obj instanceof ContactBaseUser && (((ContactBaseUser) obj).getUserId().equals(this.getUserId()));
    }

    public String getFirstLetter() {
        // Upper-cases the stored letter, so "b" becomes "B", and null or empty becomes "".
        return TextUtils.isEmpty(this.firstLetter) ? "" : this.firstLetter.toUpperCase();
    }

    public String getIconFileKey() {
        return this.iconFileKey;
    }

    @Override
    public String getId() {
        return this.userId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public int getType() {
        return this.type;
    }

    public String getUserIcon() {
        return this.userIcon;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent in
        // hashed collections.
        return this.userId.hashCode();
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isFromSpace() {
        return this.isFromSpace;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setFromSpace(boolean isFromSpace) {
        this.isFromSpace = isFromSpace;
    }

    public void setIconFileKey(String iconFileKey) {
        this.iconFileKey = iconFileKey;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
