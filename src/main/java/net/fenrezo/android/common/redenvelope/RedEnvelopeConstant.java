/*
 * Integer codes for actions that can earn a red envelope, plus two red envelope kinds.
 */
package net.fenrezo.android.common.redenvelope;

public class RedEnvelopeConstant {
    /**
     * RedEnvelopeUtils turns these codes into strings with String.valueOf, so 13 becomes the
     * temp-variable key and request parameter "13".
     */
    public static final int ACTION_TYPE_COURSEWARE = 11;        // 课件
    public static final int ACTION_TYPE_TEACHING = 12;        // 老师讲解
    public static final int ACTION_TYPE_ASSIGN = 13;        // 老师布置作业
    public static final int ACTION_TYPE_TAKE = 14;
    public static final int ACTION_TYPE_NOTIFICATION = 15;        // 老师发通知
    public static final int ACTION_TYPE_UPLOAD_MATERIAL = 16;     //上传资料
    public static final int ACTION_TYPE_POST_DYNAMIC = 17;        // 老师发动态
    public static final int ACTION_TYPE_COMMENT_DYNAMIC = 18;     //评论动态
    public static final int ACTION_TYPE_HOMEWORK_PRAISE = 19;     //点赞学生作业

    public static final int RED_TYPE_NORMAL = 1;
    public static final int RED_TYPE_FIRST = 2;
}
