/*
 * RE_Result subclass that carries a list of grades; toMClassList flattens them into one class
 * list.
 */
package net.fenrezo.xueleed.common.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClasses extends RE_Result {

    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }

    /**
     * Concatenates the grades' lists in grade order, so grades with 2 and 3 classes give 5, the
     * first grade's two first; no grades give an empty list.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> mClasses = new ArrayList<>();
        if (!CommonUtil.isEmpty(grades)) {
            for (M_Grade grade : grades) {
                mClasses.addAll(grade.toMClassList());
            }
        }
        return mClasses;
    }
}
