/*
 * Carries one contact profile in the public wrapper field. Every profile field is a String with a
 * plain getter and setter and no logic, so callers must read the codes and times themselves.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of member/getUserContactInfo; the profile is in wrapper.
 */
public class RE_UserContactInfo extends RE_Result {

    /**
     * Public and null until assigned, so readers should check it before reaching into the profile.
     */
    public UserContactInfo wrapper;

    /**
     * Sex is "0" male, "1" female; birthday is milliseconds as a string; emailStatus "2" bound,
     * "3" waiting for activation.
     */
    public static class UserContactInfo {
        private String icon;
        private String userName;
        private String identityDescription;
        private String orgName;
        /**
         * Only "0" and "1" carry a meaning; any other value is kept unchanged.
         */
        private String sex;
        /**
         * Never parsed here; turning it into a date is up to the reader.
         */
        private String birthday;
        private String signature;
        /**
         * A String, so ids are compared as text.
         */
        private String userId;
        /**
         * Mobile and QQ numbers are Strings, so leading zeros and long numbers survive intact.
         */
        private String mobile;
        private String email;
        /**
         * Only "2" and "3" have a described meaning; any other value is stored without comment.
         */
        private String emailStatus;
        private String qq;
        /**
         * Free text, stored as given with no length or format check.
         */
        private String address;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIdentityDescription() {
            return identityDescription;
        }

        public void setIdentityDescription(String identityDescription) {
            this.identityDescription = identityDescription;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmailStatus() {
            return emailStatus;
        }

        public void setEmailStatus(String emailStatus) {
            this.emailStatus = emailStatus;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
