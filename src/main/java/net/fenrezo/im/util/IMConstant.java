/*
 * String codes for the normal, system and interactive message types.
 */
package net.fenrezo.im.util;

public class IMConstant {
    // 普通消息
    public static final String MSG_TYPE_NORMAL = "0";
    // 系统消息
    public static final String MSG_TYPE_SYSTEM = "1";
    // 交互消息
    public static final String MSG_TYPE_INTERACTIVE = "2";
}
