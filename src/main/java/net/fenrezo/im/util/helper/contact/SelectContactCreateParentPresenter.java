/*
 * Picker for activating a parent group chat for a class. initData loads the candidate members for
 * the class and school, puts them into the group and checks all of them. create then sends the
 * checked ids together with the group's class, school, name and icon. On success, the parent-group
 * list is reloaded, the new chat is opened and the activity finishes.
 */
package net.fenrezo.im.util.helper.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.model.RE_CreateParentGroup;
import net.fenrezo.im.model.ReGetParentGroupCandidate;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLRongYunHelper;

public class SelectContactCreateParentPresenter extends SelectContactSingleGroupPresenter {


    /**
     * Non-null while a create request is pending. It is reset in both callbacks, so create can be
     * retried.
     */
    private XLCall<RE_CreateParentGroup> mCall;
    private ContactParentGroupChat contactGroup;

    public SelectContactCreateParentPresenter(ContactParentGroupChat contactGroup, Context context) {
        super(contactGroup, context);
        this.contactGroup = contactGroup;
    }

    public void create(final Activity activity) {
        // The activity must be an XLBaseActivity, otherwise the cast throws.
        final XLBaseActivity xlBaseActivity = (XLBaseActivity) activity;
        xlBaseActivity.displayLoadingDlg("正在创建...");
        // A second create while a request is pending sends nothing.
        if (mCall == null) {
            mCall = Api.ready.createParentGroup(contactGroup.getClassId(),
                    contactGroup.getSchoolId(), contactGroup.getName(),
                    contactGroup.getIcon(), getCheckedIds()).request(new ReqCallBack<RE_CreateParentGroup>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    xlBaseActivity.dismissLoadingDlg();
                    // Falls back to the fixed message when the server gives no error text.
                    ToastUtil.toastBottom(mContext, TextUtils.isEmpty(errorMsg) ? "加入群失败" : errorMsg);
                    mCall = null;
                }

                @Override
                public void onReqSuccess(RE_CreateParentGroup response) {
                    xlBaseActivity.dismissLoadingDlg();
                    // Forces a background reload of parent groups so the newly activated one
                    // appears in the cache.
                    ContactManger.getInstance().changeParenGroup();
                    XLRongYunHelper.startGroupChat(activity, response.groupId, contactGroup.getName());
                    activity.finish();
                    mCall = null;
                }
            });
        }
    }

    @Override
    public int getResultCode() {
        return Activity.RESULT_OK;
    }

    @Override
    public String getTitle() {
        return "激活群聊";
    }

    @Override
    public String getTitleRightText() {
        return "确定";
    }

    @Override
    public void initData() {
        Api.ready.getParentGroupCandidate(contactGroup.getClassId(), contactGroup.getSchoolId())
                .request(new ReqCallBack<ReGetParentGroupCandidate>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mOnDataStatusListener.onError();
                    }

                    @Override
                    public void onReqSuccess(ReGetParentGroupCandidate response) {
                        // Replaces the group's users with the candidates and checks all of them
                        // before telling the view the data is ready.
                        contactGroup.setUsers(response.getContacts(), "");
                        contactGroup.checkAll();
                        if (mOnDataStatusListener != null) {
                            mOnDataStatusListener.onPrepared();
                        }
                    }
                });
    }
}
