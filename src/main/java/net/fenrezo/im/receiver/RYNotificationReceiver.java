/*
 * Handles push notification events. Arrival is left to the push library by returning false. On a
 * click, if the activity registered for the main index route is not among the collected
 * activities, the app routes to the deliver page with the sender or group details and consumes the
 * click. Otherwise it closes any chat activity the helper tracks and returns false, so the library
 * handles the click.
 */
package net.fenrezo.im.receiver;

import android.content.Context;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.im.util.helper.XLRongYunHelper;

//Notification消息点击接收者
public class RYNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        return false; // 返回 false，由融云处理通知
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        boolean result;
        // The route string is resolved through the route manager, and the result is looked up
        // among the activities ActivityCollector currently holds.
        if (!ActivityCollector.containsActivity(XLRouteManager.getInstance().getRoute("main/indexPage"))) {
            Map<String, String> params = new HashMap<>();
            // For a group, the target id and target user name identify the group. For a private
            // chat, the sender fields are used instead. The flag is passed as the string "1" or
            // "0" because the map holds only strings.
            if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP) {
                params.put("RYSenderId", pushNotificationMessage.getTargetId());                    //群id
                params.put("RYSenderName", pushNotificationMessage.getTargetUserName());      //群名称
                params.put("RYIsGroupChat", "1");                        //是否是聊天群组 0，不是；1，是
            } else {
                params.put("RYSenderId", pushNotificationMessage.getSenderId());                    //发送者的id
                params.put("RYSenderName", pushNotificationMessage.getSenderName());      //发送者的姓名
                params.put("RYIsGroupChat", "0");                                                  //是否是聊天群组 0，不是；1，是
            }
            XLRouteHelper.want("main/deliverPage", params).by(context).go();
            // True marks the click as consumed, so the library does not open its own page.
            result = true;
        } else {
            // Chat activities are closed before the library takes over the click.
            XLRongYunHelper.finishChatActivity();
            result = false;//处理融云
        }

        return result;
    }

}
