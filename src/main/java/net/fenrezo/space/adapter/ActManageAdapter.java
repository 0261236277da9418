/*
 * Reuses the member search list from MemberContactAdapter but changes where results come from.
 * searchColleague queries the registration search for the post id fixed at construction, turns
 * each returned wrapper entry into a UserInfo, and hands the list back through the parent's
 * searchResult or searchResultError hooks. getTitle supplies the screen heading.
 */
package net.fenrezo.space.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.ReSearchRegister;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class ActManageAdapter extends MemberContactAdapter {

    private String mPostId;

    public ActManageAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener listener, String postId, int role) {
        // Empty strings fill the parent's two string arguments; the post id is kept in this
        // subclass instead.
        super(context, listener, "", "", role);
        mPostId = postId;
    }


    /**
     * toAll and fromHistory play no part in the request; they are only passed through to
     * searchResult so the parent can finish the search as it does for its own.
     */
    @Override
    protected void searchColleague(String keyWord, String spaceId, final boolean toAll, final boolean fromHistory) {
        Api.ready.searchRegister(spaceId, mPostId, keyWord)
                .request(new ReqCallBack<ReSearchRegister>() {
                    @Override
                    public void onReqSuccess(ReSearchRegister result) {
                        ArrayList<UserInfo> userInfos = new ArrayList<>();
                        if (!CommonUtil.isEmpty(result.getWrapper())) {
                            for (ReSearchRegister.WrapperBean wrapperBean : result.getWrapper()) {
                                userInfos.add(new UserInfo(wrapperBean));
                            }
                        }
                        // searchResult is called even when nothing matched, with an empty list
                        // plus the message to show in place of rows.
                        searchResult(userInfos, "暂无成员可邀请", toAll, fromHistory);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        searchResultError();
                    }
                });
    }

    @Override
    public String getTitle() {
        return "添加管理成员";
    }
}
