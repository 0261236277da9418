/*
 * Holds a signed-in user's profile (identity, contact, school and class, duty or position,
 * relative, birthday, signature and status) as strings behind getters and setters. Flag-like
 * values such as isBindChild are kept as strings exactly as set, and nothing here parses them.
 * dutyname, positionName and relativename start as empty strings, and every other field starts as
 * null. getPositionOrDutyName prefers positionName and falls back to dutyname. The class is
 * Serializable, so instances can be written to and read back from Java object streams.
 */
package net.fenrezo.android.common.login.model;

import android.text.TextUtils;

import java.io.Serializable;

public class M_User implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     * Changing this number makes earlier serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8333938958603899729L;
    private String userid;
    private String loginId;
    private String username;
    private String userhead;
    private String sex;
    private String mobile;
    private String areaCode;
    private String email;
    private String emailStatus;
    /**
     * Kept as a String, like isHaveValidChild and isCountryUser below. Callers must compare the
     * text themselves.
     */
    private String isBindChild;
    private String dutyId;
    /**
     * Starts as "" so that getDutyName on a fresh object returns an empty string rather than null.
     * setDutyname can still store null.
     */
    private String dutyname = "";
    private String positionId;
    /**
     * Starts as "" so that, until it is set, getPositionOrDutyName falls back to dutyname.
     */
    private String positionName = "";
    private String schoolId;
    private String schoolName;
    private String gradeNum;
    private String classId;
    private String className;
    private String relativeid;
    /**
     * Starts as "" like dutyname, so getRelativename is non-null on a fresh object.
     */
    private String relativename = "";
    private String birthday;
    private String signature;
    private String isHaveValidChild;
    private String isCountryUser;
    private String status;

    public String getAreaCode() {
        return areaCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getDutyId() {
        return dutyId;
    }

    public String getDutyName() {
        return dutyname;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getIsBindChild() {
        return isBindChild;
    }

    public String getIsCountryUser() {
        return isCountryUser;
    }

    public String getIsHaveValidChild() {
        return isHaveValidChild;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPositionOrDutyName() {
        // TextUtils.isEmpty is true for both null and "". Example: positionName "" and dutyname
        // "Head" returns "Head", and positionName "Dean" returns "Dean". When both are empty, the
        // value of dutyname is returned, which may be "" or null.
        return !TextUtils.isEmpty(positionName) ? positionName : dutyname;
    }

    public String getRelativeid() {
        return relativeid;
    }

    public String getRelativename() {
        return relativename;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public String getUserhead() {
        return userhead;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    /**
     * May replace the "" default with null, after which getDutyName and the fallback in
     * getPositionOrDutyName return null.
     */
    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setIsBindChild(String isBindChild) {
        this.isBindChild = isBindChild;
    }

    public void setIsCountryUser(String isCountryUser) {
        this.isCountryUser = isCountryUser;
    }

    public void setIsHaveValidChild(String isHaveValidChild) {
        this.isHaveValidChild = isHaveValidChild;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setRelativeid(String relativeid) {
        this.relativeid = relativeid;
    }

    public void setRelativename(String relativename) {
        this.relativename = relativename;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
