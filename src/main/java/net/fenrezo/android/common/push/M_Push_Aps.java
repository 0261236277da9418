/*
 * Carries the alert, badge and sound strings of a push message, nested inside M_PUSH, and moves
 * them across an Android Parcel.
 */
package net.fenrezo.android.common.push;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Push_Aps implements Parcelable {
    private String alert;
    private String badge;
    private String sound;

    public static final Creator<M_Push_Aps> CREATOR = new Creator<M_Push_Aps>() {
        @Override
        public M_Push_Aps createFromParcel(Parcel source) {
            return new M_Push_Aps(source);
        }

        @Override
        public M_Push_Aps[] newArray(int size) {
            return new M_Push_Aps[size];
        }
    };

    public M_Push_Aps() {
    }

    /**
     * Reads alert, badge and sound in the same order writeToParcel writes them. All three are
     * strings, so a mismatch would not fail; it would silently swap values.
     */
    protected M_Push_Aps(Parcel in) {
        this.alert = in.readString();
        this.badge = in.readString();
        this.sound = in.readString();
    }

    public String getAlert() {
        return alert;
    }

    public String getBadge() {
        return badge;
    }

    public String getSound() {
        return sound;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * Zero: no file descriptors are in the written data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alert);
        dest.writeString(this.badge);
        dest.writeString(this.sound);
    }
}
