/*
 * Holds one class member's profile as received from the server, serializable with Java
 * serialization. Identity rests on userId alone, because equals and hashCode both use it, so
 * copies that differ in other fields count as one member in sets and maps.
 */
package net.fenrezo.xueleed.user.model;

import java.io.Serializable;

/**
 * 班级成员用户信息
 */

public class M_Member implements Serializable{
    public String educationalId;//体系id,
    public String educationalName;//体系名,
    public String dutyId;//职务id,
    public String dutyName;//职务名,
    public String icon;//头像,
    public String mobile;// 手机号码
    public String realName;//真实姓名,
    public String schoolId;//学校id,
    public String userId;//用户id
    public String updateTime;//更新时间
    public int status;
    public String lastLoginTime;//用户最后登录时间

    @Override
    public boolean equals(Object obj) {
        return obj instanceof M_Member && ((M_Member) obj).userId.equals(userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode() * 31;
    }
}
