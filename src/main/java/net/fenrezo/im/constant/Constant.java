/*
 * Shared constant codes: an int flag for whether deleting messages also clears them, string codes
 * for message categories and chat actions, and string codes for kinds of interactive message
 * content.
 */
package net.fenrezo.im.constant;

public class Constant {

    public static final int DEL_MSG_CLEAR = 1;
    public static final int DEL_MSG_NOCLEAR = 0;

    /**
     * Category codes are decimal strings, so they must be compared with equals. "101" and "102"
     * sit outside the 0 to 7 run, and "-1" marks an empty message.
     */
    public static final String PARAM_RECEIVE_MESSAGE = "0";//接收信息
    public static final String PARAM_SYSTEM_MESSAGE = "1";//系统私信
    public static final String PARAM_INTERACTIVE_MESSAGE = "2";//互动消息
    public static final String PARAM_SEND_MESSAGE = "3";//发送信息
    public static final String PARAM_ALL_MESSAGE = "4";//获取所有信息数量总数
    public static final String PARAM_PRIVATE_CHAT = "5";//发起单聊
    public static final String PARAM_GROUP_CHAT = "6";//发起群聊
    public static final String PARAM_PARENT_GROUP_CHAT = "7";//发起家长群群聊
    public static final String PARAM_EDUCATION_BEHAVIOR_MESSAGE = "101";//发起家校互动通知
    public static final String PARAM_CHILD_LEARN_REPORT = "102";
    public static final String PARAM_EMPTY_MESSAGE = "-1";

    //互动消息界面使用;
    public static final String INTERACTIVE_MESSAGE_TEXT = "1";              //文字
    public static final String INTERACTIVE_MESSAGE_IMAGE = "2";             //图片
    public static final String INTERACTIVE_MESSAGE_VEDIO = "3";             //视频
    public static final String INTERACTIVE_MESSAGE_INVITE = "4";            //作业邀请


}
