/*
 * Describes a grade with its classes, subjects, books and a selection flag, and can be sent
 * between Android components as a Parcelable or as a Serializable. The protected Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together. toMClassList hands out a separate list of the grade's classes for callers such as
 * RE_GetClasses to merge.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class M_Grade implements Parcelable, Serializable {
    private String gradeName;
    private String gradeId;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;
    /**
     * Starts false on a new instance; toggle and setChecked change it, and it travels through the
     * parcel as a single byte.
     */
    private boolean isChecked = false;

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the protected Parcel
     * constructor and sizes arrays for typed reads.
     */
    public static final Creator<M_Grade> CREATOR = new Creator<M_Grade>() {
        @Override
        public M_Grade createFromParcel(Parcel in) {
            return new M_Grade(in);
        }

        @Override
        public M_Grade[] newArray(int size) {
            return new M_Grade[size];
        }
    };

    public M_Grade() {
    }

    /**
     * The read order (name, id, classes, subjects, books, flag) must mirror writeToParcel; a
     * mismatch makes every later read pick up the wrong data.
     */
    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        // Pairs with writeTypedList, so classes written as null come back as null.
        classes = in.createTypedArrayList(M_Class.CREATOR);
        // readList fills an existing list, so a new empty ArrayList is created first; as a result
        // subjects and books are never null right after unparcelling.
        subjects = new ArrayList<>();
        in.readList(subjects, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 written for the flag.
        isChecked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the bit mask is 0.
        return 0;
    }


    public List<M_Book> getBooks() {
        return books;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    /**
     * Builds a new list holding the same M_Class references, so callers can add or remove entries
     * without changing this grade's classes, though each element object is still shared.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> mClasses = new ArrayList<>();
        // If CommonUtil.isEmpty reports classes as empty, the new list is returned empty rather
        // than null, so callers can iterate without a null check.
        if (CommonUtil.isEmpty(classes)) {
            return mClasses;
        }
        for (M_Class aClass : classes) {
            mClasses.add(aClass);
        }
        return mClasses;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        // writeTypedList is used because classes are read back with M_Class.CREATOR, while
        // subjects and books use writeList and are read back through the class loaders.
        dest.writeTypedList(classes);
        dest.writeList(subjects);
        dest.writeList(books);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
