package net.fenrezo.im.util.helper;

import android.app.Activity;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.activity.NotFriendActivity;
import net.fenrezo.im.model.RE_IsSpaceFriend;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.contact.ContactManger;

/**
 * What a tap on a person opens: a private chat with a contact, else the person's profile. Someone
 * not in the local contact book is asked about on the server (notify2/isInContacts).
 */
public class ContactListHelper {

    public static void isFriend(final Activity activity, final ContactUser user) {
        if (ContactManger.getInstance().isInContact(user.getUserId())) {
            XLRongYunHelper.startPrivateChat(activity, user.getUserId(), user.getUserName());
            return;
        }
        String childId = ContactManger.getInstance().getContactGroupDataHelper().getChildId();
        Api.ready.isInContacts(user.getUserId(), childId == null ? "" : childId).request(new ReqCallBack<RE_IsSpaceFriend>() {
            @Override
            public void onReqSuccess(RE_IsSpaceFriend result) {
                if ("1".equals(result.isInContacts)) {
                    XLRongYunHelper.startPrivateChat(activity, user.getUserId(), user.getUserName());
                } else {
                    NotFriendActivity.show(activity, user);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                NotFriendActivity.show(activity, user);
            }
        });
    }
}
