/*
 * Grade entry holding its classes, subjects and books, plus a checked flag toggled in a selection
 * list. It can travel either as a Serializable or through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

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
     * Selection state; toggle flips it, and it is parceled as one byte.
     */
    private boolean isChecked = false;

    public M_Grade() {
    }

    /**
     * Reads in the order writeToParcel writes. subjects and books are always rebuilt as new lists,
     * using the element classes' class loader.
     */
    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        classes = in.createTypedArrayList(M_Class.CREATOR);
        subjects = new ArrayList<>();
        in.readList(subjects, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        isChecked = in.readByte() != 0;
    }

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

    /**
     * Returns a new list with the same M_Class objects, empty when classes is null or empty, so
     * callers can add or remove items without changing the grade.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> classList = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class classes2 : classes) {
                classList.add(classes2);
            }
        }
        return classList;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        // Classes go as a typed list and are read back with M_Class.CREATOR. Subjects and books go
        // through writeList, so each book is parceled by M_Book.writeToParcel and keeps only its
        // four parceled fields.
        dest.writeTypedList(classes);
        dest.writeList(subjects);
        dest.writeList(books);
        // One byte, 1 for checked, read back as checked when non-zero.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
