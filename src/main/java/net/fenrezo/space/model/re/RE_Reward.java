/*
 * Reward response with one public WrapperBean of post, teacher and student text fields; it does
 * not extend RE_Result.
 */
package net.fenrezo.space.model.re;

public class RE_Reward {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public String id;
        public String postId;
        public String teacherName;
        public String studentName;
        public String studentNameDesc;
        public String studentIcon;
        public String wish;
    }
}
