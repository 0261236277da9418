package net.fenrezo.im.util.helper;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.helper.XLChatHelper;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.event.ConnectSuccessEvent;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.RE_GetRongcloudToken;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.rongyun.CustomExtensionModule;
import net.fenrezo.im.rongyun.message.CustomCloudMessageItemProvider;
import net.fenrezo.im.rongyun.message.CustomFileMessageItemProvider;
import net.fenrezo.im.rongyun.message.CustomGroupNotificationMsgItemProvider;
import net.fenrezo.im.rongyun.message.XLVideoMessageItemProvider;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.contact.ContactManger;

/**
 * The app's glue to RongIM: initRongYun sets the chat service up at start (the app's message types
 * and their bubbles, the input bar plugins, who the people and group members are, and the RxBus
 * events on a received message or a connection); connect joins it as the logged-in user; the start
 * methods open a conversation.
 */
public class XLRongYunHelper {

    public static void initRongYun(Application application) {
        RongIM.init(application);
        RongIM.registerMessageType(CloudMessage.class);
        RongIM.registerMessageType(VideoMessage.class);
        RongIM.registerMessageTemplate(new CustomCloudMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomFileMessageItemProvider());
        RongIM.registerMessageTemplate(new XLVideoMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomGroupNotificationMsgItemProvider());
        // The app's plugins (album, camera, video, file, cloud) replace the SDK's default input module.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                ContactUser user = ContactManger.getInstance().getContactUserByIdSync(userId);
                if (user == null) {
                    List<ContactUser> users = ContactManger.getInstance().getUsersByIdsSync(Collections.singletonList(userId));
                    user = CommonUtil.isEmpty(users) ? null : users.get(0);
                }
                return toUserInfo(user);
            }
        }, true);
        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
            @Override
            public UserInfo getGroupUserInfo(String groupId, String userId) {
                return toUserInfo(ContactManger.getInstance().getChatGroupUserByIdSync(userId, groupId));
            }
        }, true);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                RxBusManager.getInstance().post(new MessageEvent(message.getObjectName()));
                return false;
            }
        });
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                if (status == ConnectionStatus.CONNECTED) {
                    RxBusManager.getInstance().post(new ConnectSuccessEvent());
                }
            }
        });
    }

    /**
     * Connects the logged-in user with the token chat/getRongyunToken issues; sent messages carry the
     * user's name and avatar.
     */
    public static void connect() {
        Api.ready.getRongCloudToken().request(new ReqCallBack<RE_GetRongcloudToken>() {
            @Override
            public void onReqSuccess(RE_GetRongcloudToken result) {
                RongIM.connect(result.getToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        RongIM.getInstance().setCurrentUserInfo(toUserInfo(ContactManger.getInstance().getUserSelf()));
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogManager.e("XLRongYunHelper", "connect: " + errorCode.getMessage());
                    }

                    @Override
                    public void onTokenIncorrect() {
                        LogManager.e("XLRongYunHelper", "connect: token incorrect");
                    }
                });
            }

            @Override
            public void onReqFailed(String errorMessage) {
                LogManager.e("XLRongYunHelper", "getRongyunToken: " + errorMessage);
            }
        });
    }

    private static UserInfo toUserInfo(ContactUser user) {
        if (user == null) {
            return null;
        }
        String icon = user.getUserIcon();
        return new UserInfo(user.getUserId(), user.getUserName(), TextUtils.isEmpty(icon) ? null : Uri.parse(icon));
    }

    /** IS_FRIEND tells the chat screen that the person is a contact, so it need not ask the server. */
    public static void startPrivateChat(Context context, String userId, String title) {
        if (context == null || TextUtils.isEmpty(userId)) {
            XLChatHelper.startPrivateChat(context, userId, title);
        } else {
            XLChatHelper.startPrivateChat(context, userId, title, ContactManger.getInstance().isInContact(userId));
        }
    }

    public static void startGroupChat(Context context, String groupId, String title) {
        XLChatHelper.startGroupChat(context, groupId, title);
    }

    /**
     * Uploads the videos as one task of the chat screen of targetId (RYChatActivity shows its
     * progress and sends each uploaded video as a VideoMessage to the conversation).
     */
    public static void sendVideoMessage(List<M_Resource> resources, String targetId) {
        if (CommonUtil.isEmpty(resources)) {
            return;
        }
        IUploadTask task = new IUploadTask.Builder().firstList(resources).build();
        IUpload.Fetcher.getInstance().addTask(RYChatActivity.class.getName() + targetId, task);
    }

    /** Closes the open chat screens, so that a tapped push opens its conversation on a fresh one. */
    public static void finishChatActivity() {
        ActivityCollector.removeActivity(RYChatActivity.class);
    }
}
