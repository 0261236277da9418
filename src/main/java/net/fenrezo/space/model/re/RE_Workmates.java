/*
 * Response of a colleague search: the RE_Result fields plus the matching users, held in one list
 * that the getter hands back exactly as stored.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.UserInfo;

/**
 * circle/space/search: colleagues matching a search.
 */
public class RE_Workmates extends RE_Result {

    private ArrayList<UserInfo> userInfoList;

    public ArrayList<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(ArrayList<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
