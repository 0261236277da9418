/*
 * Receives JPush broadcasts and branches on the intent action. A registration id triggers
 * XLJPushHelper.regJPushId, and a custom message goes to dealCode. A received notification has its
 * title, alert and extra logged, and an opened one has its extra JSON parsed into an M_PUSH and
 * routed by login state, message type and function type. Routing starts SplashEdActivity, opens a
 * detail or routed page, or falls back to jumpDefault, which chooses by foreground state and the
 * activity ActivityCollector reports on top.
 */
package net.fenrezo.xueleed.common.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tinkerpatch.sdk.TinkerPatch;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.push.M_PUSH;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.im.activity.NotificationDetailActivity;
import net.fenrezo.im.util.Api;
import net.fenrezo.xueleed.common.activity.SplashEdActivity;
import net.fenrezo.xueleed.common.util.XLJPushHelper;
import net.fenrezo.xueleed.user.activity.MainActivity;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    public static final String FORMPUSH = "1";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception is caught and logged, so the receiver returns instead of crashing the
        // process. This includes a null extras bundle, which fails in printBundle.
        try {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // The id is only logged; regJPushId is called without it.
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                XLJPushHelper.regJPushId();
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String msgStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + msgStr);
                String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                dealCode(msg);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

                receivingNotification(context, bundle);

                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

                onNotificationClick(context, bundle); //点击通知跳转
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                Log.i(TAG, "用户点击平台推送的自定义消息类型！");
            }
            // This check runs apart from the chain above, so every action other than connection
            // change, handled or not, also reaches the unhandled debug line.
            if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed", e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Notification id and connection state are stored as int and boolean, so they are read
            // with matching getters; any other key is read as a String, and a non-String value
            // prints as null.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 打印通知内容
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.i(TAG, String.valueOf(title));

        String content = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.i(TAG, String.valueOf(content));

        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, String.valueOf(extra));
    }

    /**
     * Splits the message on underscores and uses the first piece, upper-cased, as the command;
     * only HOTFIX acts. For example hotfix_1.2.6 gives HOTFIX and 1.2.6 and asks TinkerPatch for a
     * patch update, while hotfix_1.2.7 or a bare HOTFIX does nothing.
     */
    public void dealCode(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String[] split = msg.split("_");
        // String.split drops trailing empty pieces, so a message made only of underscores such as
        // _ yields an empty array; this check stands between that case and reading split[0].
        if (CommonUtil.isEmpty(split)) {
            return;
        }
        String codeTag = split[0].toUpperCase();
        switch (codeTag) {
            case "HOTFIX": {
                if (split.length > 1) {
                    String hotVerCode = split[1];
                    // A doubled underscore, as in hotfix__x, leaves an empty second piece and
                    // returns here.
                    if (TextUtils.isEmpty(hotVerCode)) {
                        return;
                    }
                    // Only this exact version text triggers the fetch; any other value returns
                    // without action.
                    if (!TextUtils.equals(hotVerCode, "1.2.6")) {
                        return;
                    }
                    TinkerPatch.with().fetchPatchUpdate(true);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * 点击通知跳转
     *
     * @param bundle
     */
    public void onNotificationClick(Context context, Bundle bundle) {
        // Missing extras skip routing entirely, so opening such a notification does nothing here.
        String extrasStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (extrasStr != null) {
            M_PUSH push = JsonUtil.jsonToObject(extrasStr, M_PUSH.class);
            jumpToDetail(push, context);
        }
    }

    private void jumpToDetail(M_PUSH m_push, Context context) {
        if (m_push == null) {
            return;
        }
        // A logged-out user goes to SplashEdActivity whatever the message; NEW_TASK is needed
        // because a receiver's context is not an activity.
        if (!LoginManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, SplashEdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TextUtils.isEmpty(m_push.getMessageType())) {
            //跳转消息页
            jumpDefault(context);
        } else {
            // The map is filled only on the routed path of type 2 and is unused by the other
            // branches.
            Map<String, String> param = new HashMap<>();
            switch (m_push.getMessageType()) {
                case "0":
                    NotificationDetailActivity.show(context, m_push.getMessageId(), m_push.getMessageType());
                    break;
                case "2":
                    // For type 2 the inbox entry is marked read, with a null callback, before
                    // either jump, so it is marked even when the default page opens.
                    Api.ready.markRead(m_push.getInboxId(), "2").request(null);
                    if (TextUtils.equals("251", m_push.getFunctionType())) {
                        //跳转消息页
                        jumpDefault(context);
                    } else {
                        param.put("schoolId", m_push.getSchoolId()); //学校 id
                        param.put("inboxId", m_push.getInboxId());
                        param.put("functionType", m_push.getFunctionType());
                        // The route path is looked up from the function type, and the page
                        // receives school id, inbox id and function type as parameters.
                        XLRouteHelper.want(XLRouteConfig.getPath(m_push.getFunctionType()), param)
                                .by(context)
                                .go();
                    }
                    break;
                default:
                    //跳转消息页
                    jumpDefault(context);
                    break;
            }
        }
    }

    //跳转消息页
    void jumpDefault(Context context) {
        Activity ac = ActivityCollector.getTopActivity();
        // In the foreground, only a MainActivity on top is switched to the page named 消息; any
        // other top activity leaves the screen unchanged.
        if(DeviceUtil.isAppForeground(context)){
            //app 在前台
            if (ac != null && ac instanceof MainActivity) {
                ((MainActivity) ac).jumpToPage("消息");
            }
        }else {
            //app不在前台的情况
            if(ac == null){
                // app 未启动
                Intent intent = new Intent(context, SplashEdActivity.class);
                // No activity on record is treated as the app not running, so it starts from the
                // splash screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                //app 正处于后台
                try {
                    // Relaunches the class of the current top activity; SINGLE_TOP reuses that
                    // activity if it is already at the top of its task rather than creating a
                    // second one.
                    Intent intent = new Intent(context, Class.forName(ac.getClass().getName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    // A lookup failure is only printed, leaving the app where it is.
                    e.printStackTrace();
                }

            }

        }
    }
}
