/*
 * Paged response listing spaces that may interest the user, with the page index, a total count and
 * the entries for this page.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_InterestedSpaces extends RE_Result {


    public int pageIndex;
    public int allcount;
    public List<InterestedSpace> wrapper;

    /**
     * One space entry, Serializable with a fixed version id. Every field is a public string,
     * including the counts and status values, so callers convert them before use.
     */
    public static class InterestedSpace implements Serializable {
        /**
         * 防止序列化 版本出现问题
         */
        private static final long serialVersionUID = 7486280484869033094L;


        public String type;
        public String banner;
        public String dutyName;
        public String icon;
        public String userIcon;
        public String id;
        public String userName;
        public String name;
        public String fcount;
        public String weightcount;
        public String isCert;
        public String dcount;

        public String unit;
        public String smallIcon;
        public String attentionStatus;
        public String smallIconInfo;
    }
}
