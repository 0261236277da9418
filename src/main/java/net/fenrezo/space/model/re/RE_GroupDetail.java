/*
 * Response with public fields only: wrapper holds the group's name and its list of child groups,
 * read directly without getters.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.LearnGroupChildBean;

/**
 * studygroup/teacher/viewGroup: a learning group and its child groups.
 */
public class RE_GroupDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String groupName;
        public List<LearnGroupChildBean> groupChilds;
    }
}
