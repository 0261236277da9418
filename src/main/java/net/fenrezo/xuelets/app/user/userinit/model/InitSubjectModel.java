/*
 * Selectable textbook entry for the subject picker, built from an M_Book or filled through
 * setters. isSelect carries the selection that UserInitSubjectHelper moves. isVisibilityGrade is
 * the grade-header flag that its sortByGrade rewrites.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.io.Serializable;

public class InitSubjectModel implements Serializable {
    private String gradeName;
    private String subjectName, bookName, subjectId, bookId;
    private boolean isUpdateLoad, isSelect;
    /**
     * True by default, so a model never passed through sortByGrade shows its grade header.
     */
    private boolean isVisibilityGrade = true;

    public InitSubjectModel() {
    }

    public InitSubjectModel(M_Book book) {
        subjectId = book.getSubjectid();
        subjectName = book.getSubjectname();
        gradeName = book.getGradename();
        bookName = book.getBookname();
        bookId = book.getBookid();
        // True only when the book's ismain is "1".
        isSelect = book.getIsMain();
        // Marks entries that came from the server; the no-argument constructor leaves it false.
        isUpdateLoad = true;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isUpdateLoad() {
        return isUpdateLoad;
    }

    public boolean isVisibilityGrade() {
        return isVisibilityGrade;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setUpdateLoad(boolean updateLoad) {
        isUpdateLoad = updateLoad;
    }

    public void setVisibilityGrade(boolean visibilityGrade) {
        isVisibilityGrade = visibilityGrade;
    }
}
