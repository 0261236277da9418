/*
 * Parcelable user record holding 22 string fields plus a UI selection flag. The Parcel constructor
 * and writeToParcel move the same fields in the same fixed order, so the two must change together.
 * toJson exports the 22 strings under their field names but leaves out the selection flag.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class M_User implements Parcelable {

    private String userid;
    private String username;
    private String userhead;
    private String birthday;
    private String sex;
    private String dutyId;
    /**
     * Defaults to an empty string for objects built with the no-arg constructor; unparcelling
     * overwrites it with whatever was written, which may be null.
     */
    private String dutyname = "";
    private String positionId;
    private String positionName = "";
    private String relativeid;
    private String relativename = "";
    private String className;
    private String schoolId;
    private String status;
    private String signature;
    private String mobile;
    private String isHaveValidChild;
    private String gradeNum;
    private String classId;
    private String email;
    private String emailStatus;
    private String areaCode;

    /**
     * Selection state for list UIs; it survives parcelling as a byte but is not included in
     * toJson.
     */
    private boolean isChecked = false;


    public M_User() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with areaCode.
     * Swapping two lines in either method would silently put one field's value into another, e.g.
     * userid into areaCode.
     */
    protected M_User(Parcel in) {
        areaCode = in.readString();
        userid = in.readString();
        username = in.readString();
        userhead = in.readString();
        dutyId = in.readString();
        dutyname = in.readString();
        positionId = in.readString();
        positionName = in.readString();
        relativeid = in.readString();
        relativename = in.readString();
        className = in.readString();
        status = in.readString();
        isHaveValidChild = in.readString();
        birthday = in.readString();
        sex = in.readString();
        signature = in.readString();
        mobile = in.readString();
        email = in.readString();
        emailStatus = in.readString();
        schoolId = in.readString();
        classId = in.readString();
        gradeNum = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        isChecked = in.readByte() != 0;
    }

    /**
     * Android uses this static creator to rebuild instances from a Parcel and to size arrays when
     * a list of users is unparcelled.
     */
    public static final Creator<M_User> CREATOR = new Creator<M_User>() {
        @Override
        public M_User createFromParcel(Parcel in) {
            return new M_User(in);
        }

        @Override
        public M_User[] newArray(int size) {
            return new M_User[size];
        }
    };

    public String getRelativename() {
        return relativename;
    }

    public void setRelativename(String relativename) {
        this.relativename = relativename;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public String getDutyName() {
        return dutyname;
    }

    public String getPositionName() {
        return positionName;
    }


    /**
     * Prefers the position name and falls back to the duty name when it is null or empty. E.g.
     * positionName "" and dutyname "Teacher" gives "Teacher".
     */
    public String getPositionOrDutyName() {
        return !TextUtils.isEmpty(positionName) ? positionName : dutyname;
    }

    public String getClassId() {
        return classId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserid() {

        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }


    public String getRelativeid() {
        return relativeid;
    }

    public void setRelativeid(String relativeid) {
        this.relativeid = relativeid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }


    public String getIsHaveValidChild() {
        return isHaveValidChild;
    }

    public void setIsHaveValidChild(String isHaveValidChild) {
        this.isHaveValidChild = isHaveValidChild;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }


    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public String getDutyId() {
        return dutyId;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /**
     * Field order here is the wire format read by M_User(Parcel); add new fields at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode);
        dest.writeString(userid);
        dest.writeString(username);
        dest.writeString(userhead);
        dest.writeString(dutyId);
        dest.writeString(dutyname);
        dest.writeString(positionId);
        dest.writeString(positionName);
        dest.writeString(relativeid);
        dest.writeString(relativename);
        dest.writeString(className);
        dest.writeString(status);
        dest.writeString(isHaveValidChild);
        dest.writeString(birthday);
        dest.writeString(sex);
        dest.writeString(signature);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(emailStatus);
        dest.writeString(schoolId);
        dest.writeString(classId);
        dest.writeString(gradeNum);
        // Parcel has no boolean write in this code path, so the flag is stored as a byte: 1 for
        // true, 0 for false.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Keys match the field names. With org.json, putting a null value removes the key, so null
     * fields are left out of the result rather than written as null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("username", username);
            jsonObject.put("userhead", userhead);
            jsonObject.put("birthday", birthday);
            jsonObject.put("sex", sex);
            jsonObject.put("className", className);
            jsonObject.put("dutyId", dutyId);
            jsonObject.put("dutyname", dutyname);
            jsonObject.put("positionId", positionId);
            jsonObject.put("positionName", positionName);
            jsonObject.put("relativeid", relativeid);
            jsonObject.put("relativename", relativename);
            jsonObject.put("schoolId", schoolId);
            jsonObject.put("status", status);
            jsonObject.put("signature", signature);
            jsonObject.put("mobile", mobile);
            jsonObject.put("isHaveValidChild", isHaveValidChild);
            jsonObject.put("classId", classId);
            jsonObject.put("gradeNum", gradeNum);
            jsonObject.put("areaCode", areaCode);
            jsonObject.put("email", email);
            jsonObject.put("emailStatus", emailStatus);
        } catch (JSONException e) {
            // If a put throws, the exception is only printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

}
