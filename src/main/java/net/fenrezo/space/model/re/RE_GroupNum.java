package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * studygroup/teacher/getGroupNum: how many learning groups a class has.
 */
public class RE_GroupNum extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int groupNum;
    }
}
