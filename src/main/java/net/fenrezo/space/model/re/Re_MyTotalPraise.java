/*
 * Response with praise score totals: group and my scores, overall and for today, plus a
 * per-subject list carrying the same four scores.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.adapter.M_EmptyHolderFeature;

public class Re_MyTotalPraise extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {

        /**
         * int fields default to 0, so a missing score reads as 0.
         */
        public int groupScore;
        public int myScore;
        public int todayGroupScore;
        public int todayMyScore;
        /**
         * Can be null, and nothing here sums these entries into the totals above.
         */
        public List<SubjectScoreDTO> subjectScore;

        public static class SubjectScoreDTO extends M_EmptyHolderFeature {
            public int groupScore;
            public int myScore;
            public String subjectId;
            public String subjectName;
            public int todayGroupScore;
            public int todayMyScore;
        }
    }
}
