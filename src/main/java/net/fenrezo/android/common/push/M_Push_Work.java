/*
 * Carries the work id, work type and publishing user id of a push message, nested inside M_PUSH,
 * as a bean that crosses an Android Parcel.
 */
package net.fenrezo.android.common.push;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Push_Work implements Parcelable {

    private String workId;
    private String workType;
    private String publishUserId;

    public static final Creator<M_Push_Work> CREATOR = new Creator<M_Push_Work>() {
        @Override
        public M_Push_Work createFromParcel(Parcel source) {
            return new M_Push_Work(source);
        }

        @Override
        public M_Push_Work[] newArray(int size) {
            return new M_Push_Work[size];
        }
    };

    public M_Push_Work() {
    }

    /**
     * Reads workId, workType, then publishUserId, matching writeToParcel. The getters are declared
     * in another order, but only the order of these reads and writes decides which value lands in
     * which field.
     */
    protected M_Push_Work(Parcel in) {
        this.workId = in.readString();
        this.workType = in.readString();
        this.publishUserId = in.readString();
    }

    public String getPublishUserId() {
        return publishUserId;
    }

    public String getWorkId() {
        return workId;
    }

    public String getWorkType() {
        return workType;
    }

    public void setPublishUserId(String publishUserId) {
        this.publishUserId = publishUserId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    /**
     * Zero: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.workId);
        dest.writeString(this.workType);
        dest.writeString(this.publishUserId);
    }
}
