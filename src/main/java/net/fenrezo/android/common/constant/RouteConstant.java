package net.fenrezo.android.common.constant;

public class RouteConstant {

    //职责：route常量定义，参数key通常包含静态字符串，页面名称
    //      route参数意义：每个参数一般表述同样的含义
    //      route路由来源：
    //          登录过程获取
    //              RouteConstant.PARAM_USER_ICON_URL
    //              RouteConstant.PARAM_USER_ID
    //              RouteConstant.PARAM_USER_NAME
    //              RouteConstant.PARAM_USER_SCHOOL_NAME

    //region 知校圈动态相关页面需求参数
    //存储公共用户信息字段
    public static final String PARAM_USER_ICON_URL = "PARAM_USER_ICON_URL";    //用户ICON URL
    /**
     * Each value equals its constant name. Keep values distinct, or two parameters would share one
     * key.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";                //用户ID
    public static final String PARAM_USER_NAME = "PARAM_USER_NAME";            //用户NAME
    public static final String PARAM_USER_SCHOOL_NAME = "PARAM_USER_SCHOOL_NAME";  //用户学校名称
    //endregion
}
