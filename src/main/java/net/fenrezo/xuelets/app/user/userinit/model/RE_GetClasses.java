package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of member/GetClasses: grades, each with its classes and subjects.
 */
public class RE_GetClasses extends RE_Result {

    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }
}
