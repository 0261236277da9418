/*
 * Wraps the subject list in the shared RE_Result answer type; the list is stored and returned as
 * is, null until set.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of member/GetCourses: the subjects.
 */
public class RE_GetCourses extends RE_Result {

    private List<M_Subject> subjects;

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }
}
