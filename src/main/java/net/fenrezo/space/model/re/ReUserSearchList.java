/*
 * Response of the search-filter lists: the RE_Result fields plus a nested bean with public lists
 * of resource types, grades and subjects, each left null unless set.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ExtType;
import net.fenrezo.space.model.M_Grade;

/**
 * circle/resource/getUserSearchList, getAllSubjectAndGrade: the grades, subjects and resource types.
 */
public class ReUserSearchList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ExtType> extTypes;
        public List<M_Grade> grades;
        public List<M_Subject> subjects;
    }
}
