/*
 * Response carrying the member list under userInfoList, on top of RE_Result's common fields.
 */
package net.fenrezo.xueleed.user.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xueleed.user.model.M_Member;

public class RE_MemberList extends RE_Result {
    private List<M_Member> userInfoList;

    public List<M_Member> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<M_Member> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
