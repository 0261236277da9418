/*
 * Carries a list of grades in a result and flattens the classes of every grade into one list
 * through toMClassList.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取学校的班级数据
 */

public class RE_GetClasses extends RE_Result {

    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }

    /**
     * Concatenates each grade's own copy in grade order; for example, grades A with classes [a1,
     * a2] and B with none give [a1, a2]. A null element inside grades would throw
     * NullPointerException here.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> mClasses = new ArrayList<>();
        // If CommonUtil.isEmpty reports grades as empty, the new list is returned empty rather
        // than null, so callers can iterate safely.
        if (CommonUtil.isEmpty(grades)) {
            return mClasses;
        }

        for (M_Grade grade : grades) {
            mClasses.addAll(grade.toMClassList());
        }

        return mClasses;
    }
}
