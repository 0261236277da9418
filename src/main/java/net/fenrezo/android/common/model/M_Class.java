/*
 * Holds one class record with a selection flag and passes it between Android components through
 * Parcelable or Java serialization. Identity rests on classid alone, since equals and hashCode
 * both read only it. Two records with the same id but different names therefore compare equal.
 * Only part of the state survives a Parcel round trip. toJson builds a map with its own key names,
 * and getUserAmount turns the text count into a number.
 */
package net.fenrezo.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 班级 model
 */
public class M_Class implements Parcelable,Serializable{

    private String classid;
    private String classname;
    private String gradeNum;
    private String usercount;
    private boolean isChecked = false;
    private String isManager;
    private String type;

    private List<M_Subject> mySubjects;
    private int classType;

    public M_Class() {
    }

    /**
     * Copies six fields from another record. mySubjects, classType and type stay at their defaults
     * of null, 0 and null.
     */
    public M_Class(M_Class mClass) {
        this.classid = mClass.getClassid();
        this.classname = mClass.getClassname();
        this.gradeNum = mClass.getGradeNum();
        this.usercount = mClass.getUsercount();
        this.isChecked = mClass.isChecked();
        this.isManager = mClass.getIsManager();
    }

    /**
     * Reads in the exact order writeToParcel writes: classid, classname, usercount, then the flag
     * byte, where any non-zero byte means checked. Changing one side without the other shifts
     * every later read.
     */
    protected M_Class(Parcel in) {
        classid = in.readString();
        classname = in.readString();
        usercount = in.readString();
        isChecked = in.readByte() != 0;
    }

    public static final Creator<M_Class> CREATOR = new Creator<M_Class>() {
        @Override
        public M_Class createFromParcel(Parcel in) {
            return new M_Class(in);
        }

        @Override
        public M_Class[] newArray(int size) {
            return new M_Class[size];
        }
    };

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getDecorateClassName() {
        // classType is turned into text first, so a classType of 1 is passed as "1". When
        // CommonUtil.isOne accepts it, the fixed label is put before the name; otherwise the plain
        // name is returned.
        return CommonUtil.isOne(classType + "") ? "(走班制班级)" + classname : classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public List<M_Subject> getMySubjects() {
        return mySubjects;
    }

    public void setMySubjects(List<M_Subject> mySubjects) {
        this.mySubjects = mySubjects;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // gradeNum, isManager, type, mySubjects and classType are not written, so they come back
        // as null or 0 on the receiving side.
        dest.writeString(classid);
        dest.writeString(classname);
        dest.writeString(usercount);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int hashCode() {
        // classid must be set before hashing or comparing, because a null id here throws
        // NullPointerException. In equals, a null id on the other side only yields false.
        return classid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof M_Class)) {
            return false;
        }

        M_Class in = (M_Class) obj;

        return this.classid.equals(in.classid);
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    public HashMap<String, Object> toJson() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("classId", classid);
        info.put("gradeNum", gradeNum);
        info.put("className", classname);
        info.put("className", classname);
        return info;
    }

    public int getUserAmount() {
        int i = 0;
        try {
            // For example "35" gives 35. Null, empty or non-numeric text such as "abc" throws
            // NumberFormatException, which is printed, and 0 is returned.
            i = Integer.parseInt(usercount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return i;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
