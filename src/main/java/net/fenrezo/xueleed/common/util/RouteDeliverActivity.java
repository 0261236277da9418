/*
 * Routes an incoming notification or link to its screen. A chat notification carrying a sender id
 * wins first, then a rong conversation-list link, and anything else goes to the inherited
 * handleMainRoute. Both chat routes open their target directly when the main index page activity
 * is alive. Otherwise they store the request in XLGlobalManager temp variables and send the user
 * through the splash page instead. Each chat route then finishes this activity.
 */
package net.fenrezo.xueleed.common.util;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.router.XLBaseRouteDeliverActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.activity.NotificationListActivity;
import net.fenrezo.im.util.helper.XLRongYunHelper;

public class RouteDeliverActivity extends XLBaseRouteDeliverActivity {

    @Override
    protected void dispatchRoute(@Nullable Uri uri) {
        String rySenderId = getNotifyParam("RYSenderId");
        // A missing or empty sender id falls through to the link checks. The sender name and group
        // flag are read only when a sender id is present.
        if (!TextUtils.isEmpty(rySenderId)) {
            handleRYRoute(rySenderId, getNotifyParam("RYSenderName"), getNotifyParam("RYIsGroupChat"));
        } else if (uri != null && "rong".equals(uri.getScheme()) && "/conversationlist".equals(uri.getPath())) {
            //融云跳转 打开消息列表页面
            handleRYConversationListRoute();
        } else {
            handleMainRoute(uri);
        }
    }

    private void handleRYConversationListRoute() {
        if (ActivityCollector.containsActivity(XLRouteManager.getInstance().getRoute("main/indexPage"))) {
            //点进来的时候后台已经开启  直接打开  把消息列表放在堆栈里
            startActivity(new Intent(this, NotificationListActivity.class));
        } else {
            //后台未开启  可能需要选择身份  跳转MainActivity  然后再打开此页面(消息列表)
            XLGlobalManager.getInstance().putTempVariable("RYConversationList", true);
            XLRouteHelper.want("main/splashPage").by(this).go();
        }
        finish();
    }

    private void handleRYRoute(String senderId, String senderName, String isGroupChat) {
        if (ActivityCollector.containsActivity(XLRouteManager.getInstance().getRoute("main/indexPage"))) {
            // Only the string "1" opens a group chat; null or any other value opens a private
            // chat.
            if ("1".equals(isGroupChat)) {
                XLRongYunHelper.startGroupChat(this, senderId, senderName);
            } else {
                XLRongYunHelper.startPrivateChat(this, senderId, senderName);
            }
        } else {
            // Keys repeat the notification parameter names. The sender name and group flag are
            // stored even when null.
            XLGlobalManager.getInstance().putTempVariable("RYSenderId", senderId);
            XLGlobalManager.getInstance().putTempVariable("RYSenderName", senderName);
            XLGlobalManager.getInstance().putTempVariable("RYIsGroupChat", isGroupChat);
            XLRouteHelper.want("main/splashPage").by(this).go();
        }
        finish();
    }
}
