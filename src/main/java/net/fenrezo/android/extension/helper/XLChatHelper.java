package net.fenrezo.android.extension.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import net.fenrezo.android.common.tools.ToastUtil;

public class XLChatHelper {

    /**
     * Extra key under which the four-argument startPrivateChat stores isFriend.
     */
    public static final String IS_FRIEND = "IS_FRIEND";

    public static void startGroupChat(Context activity, @Nullable String identifier, @Nullable String title) {
        if (activity == null || TextUtils.isEmpty(identifier)) {
            ToastUtil.toastBottom(activity, "群ID为空");
            return;
        }

        RongIM.getInstance().startGroupChat(activity, identifier, title);
    }

    public static void startPrivateChat(Context activity, @Nullable String identifier, @Nullable String title) {
        if (activity == null || TextUtils.isEmpty(identifier)) {
            ToastUtil.toastBottom(activity, "用户ID为空");
            return;
        }

        startPrivateChat(activity, identifier, title, false);
    }

    /**
     * @param isFriend   是否好友
     */
    public static void startPrivateChat(Context activity, String identifier, String title, boolean isFriend) {
        if (activity == null || TextUtils.isEmpty(identifier)) {
            // Repeats the checks because callers can reach this overload directly, where a bad
            // input throws rather than toasts.
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        } else {

            Uri uri = Uri.parse("rong://" + activity.getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", identifier)
                    .appendQueryParameter("title", title == null ? "" : title)
                    .build();
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra(IS_FRIEND, isFriend);
            activity.startActivity(intent);
        }
    }
}
