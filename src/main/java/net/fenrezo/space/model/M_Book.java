/*
 * A book with subject, grade, semester, flag and unit data, passed between components as a
 * Parcelable. Only bookid, bookname, subjectname and gradename are written to and read from a
 * Parcel. Every other field, including units, comes back null after parceling. Several flag
 * getters turn a raw string into a boolean that is true only for "1".
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class M_Book implements Parcelable {

    private String bookid;
    private String bookname;
    private String semesterNume;
    private String semesterDesc;
    private String ismain;
    private String subjectname;
    private String gradename;
    private String gradeNum;
    private String subjectid;
    private String smallurl;
    private String lastLessonId;
    private String isHaveSyncClass;
    private String isSyncClass;
    private String isHaveMagicWork;
    private String canSendSpoken;
    private List<M_Unit> units;

    public M_Book() {
    }

    /**
     * Reads the four fields in the same order writeToParcel writes them; a null Parcel leaves all
     * fields null.
     */
    public M_Book(Parcel in) {
        if (in != null) {
            bookid = in.readString();
            bookname = in.readString();
            subjectname = in.readString();
            gradename = in.readString();
        }
    }


    /**
     * Standard Parcelable factory; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<M_Book> CREATOR = new Creator<M_Book>() {
        @Override
        public M_Book createFromParcel(Parcel in) {
            return new M_Book(in);
        }

        @Override
        public M_Book[] newArray(int size) {
            return new M_Book[size];
        }
    };

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getSemesterNume() {
        return semesterNume;
    }

    public void setSemesterNume(String semesterNume) {
        this.semesterNume = semesterNume;
    }

    public String getSemesterDesc() {
        return semesterDesc;
    }

    public void setSemesterDesc(String semesterDesc) {
        this.semesterDesc = semesterDesc;
    }


    /**
     * True only for the exact string "1"; null, "0" or any other value gives false.
     * getIsHaveSyncClass, getIsHaveMagicWork and getCanSendSpoken use the same rule.
     */
    public boolean getIsMain() {
        return "1".equals(ismain);
    }

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public String getLastLessonId() {
        return lastLessonId;
    }

    public void setLastLessonId(String lastLessonId) {
        this.lastLessonId = lastLessonId;
    }

    public boolean getIsHaveSyncClass() {
        return "1".equals(isHaveSyncClass);
    }

    public void setIsHaveSyncClass(String isHaveSyncClass) {
        this.isHaveSyncClass = isHaveSyncClass;
    }

    /**
     * Unlike the other flags, this returns the raw string, not a boolean.
     */
    public String getIsSyncClass() {
        return isSyncClass;
    }

    public void setIsSyncClass(String isSyncClass) {
        this.isSyncClass = isSyncClass;
    }

    public boolean getIsHaveMagicWork() {
        return "1".equals(isHaveMagicWork);
    }

    public void setIsHaveMagicWork(String isHaveMagicWork) {
        this.isHaveMagicWork = isHaveMagicWork;
    }

    public void setCanSendSpoken(String canSendSpoken) {
        this.canSendSpoken = canSendSpoken;
    }

    public boolean getCanSendSpoken() {
        return "1".equals(canSendSpoken);
    }

    public List<M_Unit> getUnits() {
        return units;
    }

    public void setUnits(List<M_Unit> units) {
        this.units = units;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order, or the fields would be read
        // into the wrong slots.
        dest.writeString(bookid);
        dest.writeString(bookname);
        dest.writeString(subjectname);
        dest.writeString(gradename);
    }
}
