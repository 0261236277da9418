/*
 * Response of a registrant search for an activity: the RE_Result fields plus a list of nested
 * beans, one per matching registrant. Every bean field is a String, read and written through plain
 * accessors with no conversion, so any parsing of the attendance time or the certification flag is
 * left to callers.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/searchRegister: registrants of an activity matching a search.
 */
public class ReSearchRegister extends RE_Result {

    /**
     * Null unless the response sets it; no empty list is put in its place, so callers check for
     * null before looping.
     */
    private List<WrapperBean> wrapper;

    public List<WrapperBean> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperBean> wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private String userId;
        private String userName;
        private String icon;
        private String unit;
        /**
         * Kept as the raw text received, not parsed into a date or time value.
         */
        private String attendTime;
        private String dutyName;
        /**
         * Held as text rather than a boolean, so callers compare its string value.
         */
        private String isCert;
        /**
         * A second icon address kept beside icon; both are stored as given.
         */
        private String smallIcon;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getAttendTime() {
            return attendTime;
        }

        public void setAttendTime(String attendTime) {
            this.attendTime = attendTime;
        }

        public String getDutyName() {
            return dutyName;
        }

        public void setDutyName(String dutyName) {
            this.dutyName = dutyName;
        }

        public String getIsCert() {
            return isCert;
        }

        public void setIsCert(String isCert) {
            this.isCert = isCert;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }
    }
}
