package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * studygroup/student/getMyPraiseList: a page of the student's score records.
 */
public class RE_MyScoreList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<MyScoreRow> rows;

        /**
         * The scores one lesson (beginTime..endTime, millis) gave.
         */
        public static class MyScoreRow {
            public String subjectName;
            public String userName;
            public long beginTime;
            public long endTime;
            public List<DetailListBean> detailList;

            /**
             * One score: what it was given for, and the points (negative when taken away).
             */
            public static class DetailListBean {
                public String praiseName;
                public int score;
            }
        }
    }
}
