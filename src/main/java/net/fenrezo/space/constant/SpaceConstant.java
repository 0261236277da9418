/*
 * Holds the shared codes for the space module: ints and strings for circle ranges, list and vote
 * layouts, space kinds, roles, follow and join states, action keys and paging. Nothing is computed
 * here; callers compare incoming values against these fields or pass them on as keys. Many values
 * repeat under different names: "1", for instance, is a space kind, a praise target, an image
 * filter and a join state. A value therefore has meaning only together with the group of fields it
 * is checked against.
 */
package net.fenrezo.space.constant;

public class SpaceConstant {
    /*
      圈组的类型
     */
    public static final String CIRCLE_PERSON = "动态";
    public static final String CIRCLE_SCHOOL = "学校动态";
    /**
     * Carries the number 5, the same as CIRCLE_RANGE_SPACE and SPACE_SCHOOL_SPACE, followed by the
     * colon that every SPACE_PRE_* value also ends with.
     */
    public static final String CIRCLE_PRE_SCHOOL = "5:";
    /**
     * Range codes are ints. Some have the same digits as a string space code, such as 13 with
     * SPACE_WORK and CIRCLE_MY_SPACE 8 with SPACE_PERSON, but nothing here converts between the
     * two forms.
     */
    public static final int CIRCLE_RANGE_MY = 0;
    public static final int CIRCLE_RANGE_CLASS = 1;
    public static final int CIRCLE_RANGE_SCHOOL = 2;
    public static final int CIRCLE_RANGE_TEACHER = 3;
    public static final int CIRCLE_RANGE_ACTIVITY = 4;
    public static final int CIRCLE_RANGE_SPACE = 5;
    public static final int CIRCLE_RANGE_WORK = 13;
    public static final int CIRCLE_MY_SPACE = 8;
    /**
     * Praise targets are the strings "1" to "3". These same strings also occur among the
     * CIRCLE_TYPE_* values, so a bare "1" says nothing until it is known which group it belongs
     * to.
     */
    public static final String CIRCLE_PRAISE_POST = "1";
    public static final String CIRCLE_PRAISE_COMMENT = "2";
    public static final String CIRCLE_PRAISE_FILE = "3";
    /*
      发布类型
     */
    public static final int LIST_TYPE_NORMAL = 1;
    public static final int LIST_TYPE_INTEREST = 2;
    /**
     * Has the same digits as the string CIRCLE_TYPE_MAY_INTERESTED, but as an int it never equals
     * that string without a conversion.
     */
    public static final int LIST_TYPE_MAY_INTEREST = 1002;
    /*
      投票显示类型
     */
    public static final int VOTE_TYPE_TEXT = 0;//文字投票
    public static final int VOTE_TYPE_TWO_IMAGE = 1;//一行两个图片,无背景
    public static final int VOTE_TYPE_SMALL_IMAGE = 2;//排版为图文混排、一行两个有背景
    public static final int VOTE_TYPE_BIG_IMAGE = 3;//单张大图、一行一个
    /**
     * Personal space sources run from 1 to 3 as ints, unlike the string codes around them.
     */
    public static final int PERSONAL_SPACE_SOURCE_DEFAULT = 1;//普通
    public static final int PERSONAL_SPACE_SOURCE_ATTENTION = 2;//关注
    public static final int PERSONAL_SPACE_SOURCE_SCHOOL = 3;//学校
    /**
     * Share types define only "1" and "3"; no "2" is declared here.
     */
    public static final String SHARE_SPACE_TYPE = "1";//空间
    public static final String SHARE_CHALLENGE_TYPE = "3";//挑战

    /*
        空间类型
     */
    public static final String SPACE_CLASS = "1";//班级
    /**
     * Each plain space code has a PRE_ form with a colon appended, e.g. "1" becomes "1:". An
     * equality check against one form therefore never matches the other.
     */
    public static final String SPACE_PRE_CLASS = "1:";//班级
    public static final String SPACE_SCHOOL = "2";//学校
    public static final String SPACE_PRE_SCHOOL = "2:";//学校
    public static final String SPACE_TEACHER = "3";
    public static final String SPACE_PRE_TEACHER = "3:";
    public static final String SPACE_SCHOOL_SPACE = "5";//校园
    /**
     * 活动动态
     */
    public static final String CIRCLE_TYPE_ACTIVITY = "6";
    public static final String SPACE_YUN = "12";
    public static final String SPACE_PRE_YUN = "12:";//云上课堂
    public static final String SPACE_WORK = "13";
    public static final String SPACE_PRE_WORK = "13:";//工作圈
    public static final String SPACE_PRE_PERSON = "8:";//个人
    public static final String SPACE_PRE_FAMOUS = "9:";//名师
    public static final String SPACE_ACT = "4";
    public static final String SPACE_PRE_ACT = "4:";//活动
    public static final String SPACE_PRE_WALK = "15:";//走班
    public static final String SPACE_FAMOUS = "9";//名师
    public static final String SPACE_EDU = "6";//教改专区
    public static final String SPACE_PRE_EDU = "6:";//教改专区
    public static final String SPACE_RESEARCH = "7";//教研专区
    public static final String SPACE_PRE_RESEARCH = "7:";//教研专区
    public static final String SPACE_PRE_KNOWLEDGE = "11:";//知识地图
    public static final String SPACE_KNOWLEDGE = "11";//知识地图
    public static final String SPACE_WALKING = "15";//走班
    public static final String SPACE_INTEREST = "10";//兴趣
    public static final String SPACE_PRE_INTEREST = "10:";//兴趣
    public static final String SPACE_PERSON = "8";//个人
    /**
     * 角色类型
     */
    public static final String TYPE_TEACHER = "TEACHER";//老师
    public static final String TYPE_STUDENT = "STUDENT";//学生
    public static final String TYPE_PARENT = "PARENT";//家长
    public static final String TYPE_MEMBER = "EDUCATION_STAFF";//校园通讯录
    /**
     * ATTENTION_IN is the int -1, while the other follow states are strings. ATTENTION_NOT_ALLOW
     * holds the same digits as text, so the two are equal only after conversion.
     */
    public static final int ATTENTION_IN = -1;
    public static final String ATTENTION_NO = "0";//无订阅关系
    public static final String ATTENTION_ALREADY = "1";//已关注
    public static final String ATTENTION_EACH_OTHER = "2";//互相关注
    public static final String ATTENTION_BE_CONCERNED = "3";//被关注
    public static final String ATTENTION_NOT_ALLOW = "-1";//不被允许关注
    /**
     * Space types here are word names, kept apart from the numeric SPACE_* codes above, so a check
     * against one set never matches the other.
     */
    public static final String SPACE_TYPE_WALK = "WalkingClass";//走班空间
    public static final String SPACE_TYPE_RESEARCH = "Research";//教研专区
    public static final String SPACE_TYPE_EDUCATION = "Education";//教改专区
    public static final String SPACE_TYPE_KNOWLEDGE = "Knowledge";//知识空间
    public static final String SPACE_TYPE_ACTIVITY = "Activity";//活动空间
    public static final String SPACE_TYPE_CLASS = "Class";//班级
    public static final String SPACE_TYPE_FAMOUS = "Famous";//名师空间
    public static final String SPACE_TYPE_PERSON = "Person";//个人空间
    public static final String SPACE_TYPE_TEAM = "Team";//部门
    public static final String SPACE_TYPE_TEACHER = "Teacher";//老师
    public static final String SPACE_TYPE_SCHOOL_SPACE = "SchoolSpace";//校园
    public static final String SPACE_TYPE_YUN_CLOUD_TEACH = "YunCloudTeach";//云课堂
    public static final String SPACE_TYPE_INTEREST = "Interest";//兴趣
    public static final String SPACE_TYPE_SCHOOL_CIRCLE = "SchoolCircle";//班级圈
    public static final String ACTION_JOIN = "ACTION_JOIN";
    public static final String CMD_SEND = "CMD_SEND";
    /**
     * "0" acts as the no-filter value alongside the two file marks "1" and "2".
     */
    public static final String TYPE_MARK_ALL = "0";
    public static final String TYPE_MARK_COMMON = "1";//普通文件
    public static final String TYPE_MARK_ESSENCE = "2";//精品文件
    public static final String CLASS_ID = "CLASS_ID";
    public static final String PARAM_ACT_TYPE_PRAISE = "praise";//点赞
    public static final String PARAM_ACT_TYPE_COMMENT = "comment";//评论
    public static final String PARAM_ACT_TYPE_BROWSE = "browse";//浏览
    public static final String PARAM_ACT_TYPE_PUBLISH = "publish";//发布
    public static final String PARAM_ACT_TYPE_WORK_CIRCLE = "workCircle";//工作圈
    /**
     * Post filters and post types share one numbering, with "6" (CIRCLE_TYPE_ACTIVITY) declared
     * above. "1" is both IMAGE and PRAISE, and "2" both VIDEO and COMMENT, so equal values cannot
     * tell these pairs apart.
     */
    public static final String CIRCLE_TYPE_ALL = "0";
    public static final String CIRCLE_TYPE_IMAGE = "1";
    public static final String CIRCLE_TYPE_VIDEO = "2";
    public static final String CIRCLE_TYPE_VOTE = "3";
    public static final String CIRCLE_TYPE_PRAISE = "1";
    public static final String CIRCLE_TYPE_COMMENT = "2";
    public static final String CIRCLE_TYPE_ENGLISH = "4";
    public static final String CIRCLE_TYPE_SHARE = "5";
    public static final String CIRCLE_TYPE_FILES = "7";
    /**
     * Values above 1000 ("1001", "1002", "1003") stay clear of the single-digit post types, so
     * they never collide with them.
     */
    public static final String CIRCLE_TYPE_SINGLE = "1001";
    public static final String CIRCLE_TYPE_DELETE = "1003";

    /*活动动态*/
    public static final String CIRCLE_ACT_TYPE_REGISTERED = "1";//已报名
    public static final String CIRCLE_ACT_TYPE_TOAPPROVE = "2";//待审批

    public static final String ARG_NEW_CIRCLE_POST = "ARG_NEW_CIRCLE_POST";

    public static final int PAGE_SIZE = 10;
    /*申请加入*/
    public static final String JOIN_REJECT = "0";//拒绝加入申请
    public static final String JOIN_PASS = "1";//通过加入申请
    public static final String JOIN_WAIT = "2";//等待审核
    public static final String JOIN_NOT = "3";//未申请
    public static final String JOIN_ALREADY = "1";//已加入
    public static final String JOIN_NO = "0";//未加入
    public static final String JOIN_CHECK = "2";
    public static final String PARAM_CURRENT_CIRCLE = "PARAM_CURRENT_CIRCLE";
    /**
     * Activity list types use "1" and "3" to "6"; no "2" is declared here.
     */
    public static final String ACT_TYPE_PUBLIC = "6";
    public static final String ACT_TYPE_JOIN = "5";
    public static final String ACT_TYPE_START = "4";
    public static final String ACT_TYPE_OFFICIAL = "3";//官方共享活动
    public static final String ACT_TYPE_MY = "1";//我的活动
    public static final String CIRCLE_TYPE_MAY_INTERESTED = "1002";//可能感兴趣的帖子类型

    public static final String ACTION_JUMP = "ACTION_JUMP";
    // 活动申请审核通过
    public static final String ACT_AUDIT_AGREE = "1";
    // 活动申请审核驳回
    public static final String ACT_AUDIT_DENY = "0";
    // 支持评价
    public static final String ALLOW_EVALUATION = "1";
    public static final String BANNER_VIEW_STATUS_USING = "2";//使用中
    public static final String BANNER_VIEW_STATUS_PERSONAL = "1";//个人模板
    public static final String BANNER_ORIGIN_ACHIEVE = "2";//成就
    public static final String PERMISSION_ROLE_TYPE_ALL = "ALL";
    /* 提交文字的类型*/
    public static final int BAN_TYPE_POST = 1;
    public static final int BAN_TYPE_EVALUATION = 2;
    /*录音最长时间*/
    public static final long POST_AUDIO_RECORD_MAX_TIME = 120;
    public static final String ACTION_REFRESH = "ACTION_REFRESH";

    /**
     * Unlike every other field in the class this one is not static, so it can only be read through
     * an instance of SpaceConstant.
     */
    public final String TYPE_SCHOOL_MANAGER = "SCHOOL_MANAGER";
}
