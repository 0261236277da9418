/*
 * Parcelable summary of a user that can be passed between Android components, built from a fan
 * entry or a search register entry, with an isCheck flag for selection. Identity is the userId
 * alone: equals and hashCode both use only it, so two instances with the same id match in sets and
 * lists whatever their other fields hold.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenrezo.space.model.re.ReSearchRegister;

public class UserInfo implements Parcelable {
    /**
     * Android rebuilds Parcelables through this static CREATOR; createFromParcel hands off to the
     * Parcel constructor.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    private String userId;
    private String userName;
    private String userIcon;
    private String userTeam;
    private String userRole;
    private String time;
    private String isCert;
    private String smallIcon;
    /**
     * Neither adapter constructor sets this, so it starts false and only setCheck changes it; it
     * is still carried through the parcel.
     */
    private boolean isCheck;

    public UserInfo() {

    }

    /**
     * Reads userId, userIcon, userName, userRole, userTeam, time, the isCheck byte, then isCert and
     * smallIcon, the same order writeToParcel uses.
     */
    protected UserInfo(Parcel in) {
        userId = in.readString();
        userIcon = in.readString();
        userName = in.readString();
        userRole = in.readString();
        userTeam = in.readString();
        time = in.readString();
        isCheck = in.readByte() != 0;
        isCert = in.readString();
        smallIcon = in.readString();
    }

    /**
     * Maps the fan entry's duty name to role, its unit to team and its attend time to time.
     */
    public UserInfo(FansUserInfo fansUserInfo) {
        setUserId(fansUserInfo.getUserId());
        setUserIcon(fansUserInfo.getIcon());
        setUserName(fansUserInfo.getUserName());
        setUserRole(fansUserInfo.getDutyName());
        setUserTeam(fansUserInfo.getUnit());
        setTime(fansUserInfo.getAttendTime());
        setIsCert(fansUserInfo.getIsCert());
        setSmallIcon(fansUserInfo.getSmallIcon());
    }

    /**
     * Uses the same mapping as the fan constructor but assigns fields directly instead of going
     * through the setters.
     */
    public UserInfo(ReSearchRegister.WrapperBean registerUser) {
        userId = registerUser.getUserId();
        userIcon = registerUser.getIcon();
        userName = registerUser.getUserName();
        userTeam = registerUser.getUnit();
        time = registerUser.getAttendTime();
        userRole = registerUser.getDutyName();
        isCert = registerUser.getIsCert();
        smallIcon = registerUser.getSmallIcon();
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Using getClass instead of instanceof means an instance of a subclass never equals a
        // UserInfo.
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        return userId.equals(userInfo.userId);

    }

    public String getIsCert() {
        return isCert;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getTime() {
        return time;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserTeam() {
        return userTeam;
    }

    /**
     * Kept in step with equals, so hashed collections find entries by userId.
     */
    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setUserTeam(String userTeam) {
        this.userTeam = userTeam;
    }

    /**
     * The order must match the Parcel constructor field for field. A new field has to be written
     * and read at the same position, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userIcon);
        dest.writeString(userName);
        dest.writeString(userRole);
        dest.writeString(userTeam);
        dest.writeString(time);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(isCert);
        dest.writeString(smallIcon);
    }
}
