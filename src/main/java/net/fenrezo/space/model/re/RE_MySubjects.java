/*
 * Response for the user's subjects: a list of M_Subject under wrapper.details.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.RE_Result;

public class RE_MySubjects extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<M_Subject> details;

    }
}
