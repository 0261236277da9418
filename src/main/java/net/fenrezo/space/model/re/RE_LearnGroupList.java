/*
 * Response for learning groups, nested as wrapper, then details, each giving the group id, name,
 * colour string and child count.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnGroupList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<LearnGroupInfo> details;

        public static class LearnGroupInfo {

            public int groupChildNum;
            public String groupColor;
            public String groupId;
            public String groupName;

        }
    }
}
