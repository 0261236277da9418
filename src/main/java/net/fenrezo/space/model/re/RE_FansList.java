/*
 * Fans list response that carries the raw fan entries and two public strings, with a helper that
 * converts the entries to UserInfo.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.UserInfo;

public class RE_FansList extends RE_Result {

    public String fansDefaultNum;
    public String areaName;
    ArrayList<FansUserInfo> fanList;

    public ArrayList<FansUserInfo> getFanList() {
        return fanList;
    }

    /**
     * Builds a new list on each call by running toUserInfo on every entry. When CommonUtil.isEmpty
     * reports fanList as empty, the result is an empty list, never null.
     */
    public ArrayList<UserInfo> getUserInfoList() {
        ArrayList<UserInfo> userInfos = new ArrayList<>();
        if (!CommonUtil.isEmpty(fanList)) {
            for (FansUserInfo fansUserInfo : fanList) {
                userInfos.add(fansUserInfo.toUserInfo());
            }
        }
        return userInfos;
    }

    public void setFanList(ArrayList<FansUserInfo> fanList) {
        this.fanList = fanList;
    }
}
