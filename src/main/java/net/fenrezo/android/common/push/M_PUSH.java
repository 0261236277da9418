/*
 * Holds one push message as a bean, with a nested alert part (M_Push_Aps) and a nested work part
 * (M_Push_Work), and lets it cross an Android Parcel. The setters and getters only store and
 * return fields. writeToParcel and the Parcel constructor must stay in step. They carry just aps,
 * contentType, notificationId, userIds and work, in that order, so the other eight string fields
 * come back null after a parcel round trip.
 */
package net.fenrezo.android.common.push;

import android.os.Parcel;
import android.os.Parcelable;

public class M_PUSH implements Parcelable {

    private M_Push_Aps aps;
    private String contentType;
    private String extra;
    private String functionId;
    private String functionType;
    private String inboxId;
    private String kidId;
    private String messageId;
    private String messageType;
    private String notificationId;
    private String schoolId;
    private String userIds;
    private M_Push_Work work;

    /**
     * Android rebuilds instances through this CREATOR, for example when Parcel.readParcelable or
     * an Intent extra unparcels an M_PUSH. newArray only allocates an array of nulls.
     */
    public static final Creator<M_PUSH> CREATOR = new Creator<M_PUSH>() {
        @Override
        public M_PUSH createFromParcel(Parcel source) {
            return new M_PUSH(source);
        }

        @Override
        public M_PUSH[] newArray(int size) {
            return new M_PUSH[size];
        }
    };

    public M_PUSH() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Changing a read on one side
     * alone shifts every later value into the wrong field.
     */
    protected M_PUSH(Parcel in) {
        // The nested type's class loader lets readParcelable find M_Push_Aps.CREATOR. If null was
        // written in place of aps, it is read back as null.
        this.aps = in.readParcelable(M_Push_Aps.class.getClassLoader());
        this.contentType = in.readString();
        this.notificationId = in.readString();
        this.userIds = in.readString();
        this.work = in.readParcelable(M_Push_Work.class.getClassLoader());
    }

    public M_Push_Aps getAps() {
        return aps;
    }

    public String getContentType() {
        return contentType;
    }

    public String getExtra() {
        return extra;
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionType() {
        return functionType;
    }

    public String getInboxId() {
        return inboxId;
    }

    public String getKidId() {
        return kidId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserIds() {
        return userIds;
    }

    public M_Push_Work getWork() {
        return work;
    }

    public void setAps(M_Push_Aps aps) {
        this.aps = aps;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public void setKidId(String kidId) {
        this.kidId = kidId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public void setWork(M_Push_Work work) {
        this.work = work;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.aps, 0);
        dest.writeString(this.contentType);
        dest.writeString(this.notificationId);
        dest.writeString(this.userIds);
        dest.writeParcelable(this.work, 0);
    }
}
