/*
 * Groups textbooks under one grade by grade name and id. It has only getters and setters, and
 * books stays null until set.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

public class MaterialDTO {

    private String gradeName;
    private String gradeId;
    private List<M_Book> books;

    public List<M_Book> getBooks() {
        return books;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
