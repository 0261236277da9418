/*
 * Textbook record as received from the server, holding ids, names, grade and semester info, units
 * and several flags stored as strings. The boolean getters treat only the string "1" as true, so
 * null or any other value reads as false. Parcel support carries just the book id, book name,
 * subject name and grade name. Every other field comes back null after a round trip through a
 * Parcel.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class M_Book implements Parcelable {
    private String bookid;
    private String bookname;
    private String subjectid;
    private String subjectname;
    private String smallurl;
    private String gradeNum;
    private String semesterNume;
    private String semesterDesc;
    private String gradename;
    private String isHaveSyncClass; //是否有同步班
    private String isSyncClass; //班级是否跟随教师同步备课
    private String isHaveMagicWork; //是否可发送魔法作业

    /**
     * Main-book flag, read through getIsMain, which feeds InitSubjectModel's selection.
     */
    private String ismain;

    private List<M_Unit> units;

    private String lastLessonId; //上次进入时保存的lesson id

    private String canSendSpoken;//是否可发送口语作业

    public M_Book() {
    }

    /**
     * Reads the same four fields in the order writeToParcel writes them; a null Parcel gives an
     * empty book.
     */
    public M_Book(Parcel in) {
        if (in != null){
            bookid = in.readString();
            bookname =in.readString();
            subjectname = in.readString();
            gradename = in.readString();
        }

    }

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

    public String getBookname() {
        return bookname;
    }

    /**
     * True only for "1".
     */
    public boolean getCanSendSpoken() {
        return "1".equals(canSendSpoken);
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getGradename() {
        return gradename;
    }

    public boolean getIsHaveMagicWork() {
        return "1".equals(isHaveMagicWork);
    }

    public boolean getIsHaveSyncClass() {
        return "1".equals(isHaveSyncClass);
    }

    public boolean getIsMain() {
        return "1".equals(ismain);
    }

    /**
     * Unlike the other flags, this returns the raw string.
     */
    public String getIsSyncClass() {
        return isSyncClass;
    }

    public String getLastLessonId() {
        return lastLessonId;
    }

    public String getSemesterDesc() {
        return semesterDesc;
    }

    public String getSemesterNume() {
        return semesterNume;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public List<M_Unit> getUnits() {
        return units;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setCanSendSpoken(String canSendSpoken) {
        this.canSendSpoken = canSendSpoken;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public void setIsHaveMagicWork(String isHaveMagicWork) {
        this.isHaveMagicWork = isHaveMagicWork;
    }

    public void setIsHaveSyncClass(String isHaveSyncClass) {
        this.isHaveSyncClass = isHaveSyncClass;
    }

    public void setIsSyncClass(String isSyncClass) {
        this.isSyncClass = isSyncClass;
    }

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public void setLastLessonId(String lastLessonId) {
        this.lastLessonId = lastLessonId;
    }

    public void setSemesterDesc(String semesterDesc) {
        this.semesterDesc = semesterDesc;
    }

    public void setSemesterNume(String semesterNume) {
        this.semesterNume = semesterNume;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setUnits(List<M_Unit> units) {
        this.units = units;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor: bookid, bookname, subjectname,
            // gradename. Adding a field needs matching read and write lines.
            dest.writeString(bookid);
            dest.writeString(bookname);
            dest.writeString(subjectname);
            dest.writeString(gradename);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }
}
