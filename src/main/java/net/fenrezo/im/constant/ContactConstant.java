/*
 * Defines contact category numbers, Intent extra keys, screen-mode identifiers, request and result
 * codes, and the group chat size limit, shared by the contact and group chat code. The category
 * numbers also serve as indexes into the label array.
 */
package net.fenrezo.im.constant;

public class ContactConstant {

    public static final String CONTACT_GROUP_TYPE = "CONTACT_GROUP_TYPE";
    //标识班级学员
    public static final int CONTACT_TEACHER = 1;//教师通讯录
    /**
     * Categories 1 to 6 and 8 each have a label at the same index in TEACHER_CONTACT_STRINGS. ALL
     * (0) stands for every category and GROUP_CHAT (7) for group chats.
     */
    public static final int CONTACT_CLASSMATE = 2;//同学
    public static final int CONTACT_FAMILY = 3;//家人
    public static final int CONTACT_PARENT = 4; //班级家长
    public static final int CONTACT_WOKE_MATE = 5; //同事
    public static final int CONTACT_STUDENT = 6; //学生
    public static final int CONTACT_SPACE = 8;//空间好友
    public static final int ALL = 0;
    public static final int GROUP_CHAT = 7;

    //通讯录 组类型
    public static final String CONTACT_GROUP = "CONTACT_GROUP";
    //分组Id
    public static final String CONTACT_GROUP_ID = "CONTACT_GROUP_ID";
    //分组名称
    public static final String CONTACT_GROUP_NAME = "CONTACT_GROUP_NAME";
    //分组成员
    public static final String CONTACT_GROUP_USER = "CONTACT_GROUP_USER";
    //分组成员ids
    public static final String CONTACT_GROUP_IDS = "CONTACT_GROUP_IDS";
    //删除分组
    public static final String CONTACT_GROUP_DELETE = "CONTACT_GROUP_DELETE";
    //判断是否为新建群聊还是群聊中添加人
    public static final String IS_ADD_GROUP = "IS_ADD_GROUP";


    //判断从分组界面返回后是否跳转下一界面
    public static final String IS_TO_NEXT = "IS_TO_NEXT";

    public static final String CONTACT_TYPE = "CONTACT_TYPE";
    //dataHelper标识
    public static final String CONTACT_GROUP_DATA_HELPER = "ConstantsGroupDataHelper";

    /**
     * Mode identifiers run from 321 to 326, with 333 as the default. Each value is distinct, so a
     * screen can switch on it.
     */
    public static final int TYPE_WORK_MATE_LIST = 321;                //同事列表的标识;
    public static final int TYPE_CONTACT_LIST = 322;                 //群聊中添加人物的标识;
    public static final int TYPE_GROUP_CHAT_MEMBERS = 323;          //管理群成员的标识;
    public static final int TYPE_CONTACT_SUB_GROUP = 324;
    public static final int TYPE_CONTACT_CHAT_GROUP = 325;

    public static final int TYPE_FROM_SHARE = 326;
    public static final int TYPE_DEFAULT = 333;
    /**
     * 班级选择的intent标识;
     */
    public static final String TEACHER_CLASS_GROUPS = "TEACHER_CLASS_GROUPS";    //班级列表;
    public static final String TEACHER_CLASS_CHECK_IDS = "TEACHER_CLASS_CHECK_IDS";   //班级选择的group ids;

    /**
     * Request code for the class selection screen. At 100, it stays clear of the 1000-range result
     * codes below.
     */
    public static final int TEACHER_CLASS_SELECT_RESULT = 100;              //班级选择返回码

    public static final int GROUP_CHAT_MAX_COUNT = 200;                      //群聊最大人数

    /**
     * Indexed by category number, so TEACHER_CONTACT_STRINGS[5] gives the colleague label. Slots 0
     * and 7 are empty because ALL and GROUP_CHAT have no label here.
     */
    public static final String[] TEACHER_CONTACT_STRINGS =
            new String[]{"", "教师", "同学", "家庭", "班级家长", "同事", "学生", "", "空间好友"};

    //signId
    public static final int GROUP_CHAT_DELETE = 111;
    public static final int GROUP_CHAT_ADD = 112;
    public static final int GROUP_CHAT_LIST = 113;

    //群聊的数据变化
    public static final int RESULT_DATA_CHANGE = 1000;
    //群聊的人数删除
    public static final int RESULT_MEMBER_DELETE = 1001;
    //群聊的人数添加
    public static final int RESULT_MEMBER_ADD = 1002;

}
