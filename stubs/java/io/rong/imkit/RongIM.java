// Stand-in for RongCloud's IMKit (io.rong.imkit.RongIM), which no public registry serves. The IM
// service is held in this process: init starts it empty and keeps the application context; connect
// takes a token issued by the app's server (chat/getRongyunToken on the backend stand-in: Base64 of
// "userId;nonce") and makes that user the connected one; conversations and their messages are kept in
// memory per user. Sending stores the message in the sender's conversation (and, unread, in the
// receiver's of a private chat or in every other member's of a group, the members being those the app's
// server holds for it), then tells the callbacks and the listeners. The registration calls
// (message types, item templates, info providers, listeners) keep what they are given; the
// conversation screen (fragment.ConversationFragment) and the sends use it. logout ends the
// connection and forgets the connected user.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Unlike the SDK, which sends through RongCloud's servers and keeps messages in a local database,
 * nothing here leaves the process: every user's conversations sit in the stores map of this one
 * object, and a send writes the receivers' copies straight into their stores. A message therefore
 * reaches another user only within this process, and all of it is gone when the process ends or
 * init runs again.
 */
public class RongIM {

    /** Answers a user's id with the info a conversation shows for them (called off the main thread). */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Answers a member of a group with the info a group conversation shows for them. */
    public interface GroupUserInfoProvider {
        UserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Told when the messages of a conversation of the connected user change (sent, deleted, recalled). */
    public interface OnMessagesChangedListener {
        void onMessagesChanged(Conversation.ConversationType type, String targetId);
    }

    /** One conversation as one user's store holds it. */
    private static class StoredConversation {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;

        StoredConversation(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final RongIM INSTANCE = new RongIM();

    /** The members of a group, as the app's server tells RongCloud (its group sync); none until told. */
    private static volatile Function<String, List<String>> groupMembers = id -> Collections.<String>emptyList();

    private String currentUserId;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;
    private RongIMClient.ConnectionStatusListener.ConnectionStatus status =
            RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private RongIMClient.ConnectionStatusListener connectionStatusListener;
    private RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private final Map<String, Map<String, StoredConversation>> stores = new HashMap<>();
    private final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();
    private final List<OnMessagesChangedListener> messagesChangedListeners = new CopyOnWriteArrayList<>();
    private int lastMessageId;

    /** Starts the service empty (as a new process does) with the SDK's own types, template and input module. */
    public static void init(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = null;
            INSTANCE.currentUserInfo = null;
            INSTANCE.attachUserInfo = false;
            INSTANCE.status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            INSTANCE.connectionStatusListener = null;
            INSTANCE.receiveMessageListener = null;
            INSTANCE.stores.clear();
            INSTANCE.messageTypes.clear();
            INSTANCE.messageTypes.addAll(Arrays.asList(TextMessage.class, ImageMessage.class, FileMessage.class,
                    VoiceMessage.class, InformationNotificationMessage.class, GroupNotificationMessage.class));
            INSTANCE.templates.clear();
            INSTANCE.messagesChangedListeners.clear();
        }
        RongContext.init(context.getApplicationContext());
        RongUserInfoManager.getInstance().clear();
        RongExtensionManager.getInstance().clear();
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        registerMessageTemplate(new FileMessageItemProvider());
    }

    /** Where the IM service asks a group's members when a message is sent to it (set by the app's server stand-in). */
    public static void setGroupMembers(Function<String, List<String>> members) {
        groupMembers = members;
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the user the token names. A token that is not Base64 of "userId;nonce" is refused
     * (onTokenIncorrect) and leaves the connection as it was.
     */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final String userId = userIdOf(token);
        if (userId == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        // The SDK reaches CONNECTED only after a network handshake and can fail on the way; here
        // any well-formed token reaches CONNECTED at once. The listener gets CONNECTING and then
        // CONNECTED, posted in that order to the main looper. Connecting a second token while a
        // user is connected switches users without any DISCONNECTED in between.
        INSTANCE.setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = userId;
        }
        INSTANCE.setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    private static String userIdOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        try {
            String text = new String(Base64.decode(token, Base64.NO_WRAP), StandardCharsets.UTF_8);
            int split = text.indexOf(';');
            return split > 0 && split < text.length() - 1 ? text.substring(0, split) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    /** isCacheUserInfo: the answers are kept in memory either way; this stand-in has no disk cache. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        // As with setUserInfoProvider, the cache flag is ignored, and answers are kept only in
        // memory.
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(provider);
    }

    /** Only registered content types (and the SDK's own) can be sent. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.add(type);
        }
    }

    /** The template draws the content class its @ProviderTag names; a later one for the same class replaces it. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException("ProviderTag not def MessageContent type");
        }
        synchronized (INSTANCE) {
            INSTANCE.templates.put(tag.messageContent(), provider);
        }
    }

    public synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentType) {
        return templates.get(contentType);
    }

    public void addOnMessagesChangedListener(OnMessagesChangedListener listener) {
        messagesChangedListeners.add(listener);
    }

    public void removeOnMessagesChangedListener(OnMessagesChangedListener listener) {
        messagesChangedListeners.remove(listener);
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Sent messages carry this info when setMessageAttachedUserInfo(true). */
    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public synchronized void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public synchronized RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Local clock minus server clock: both are this device's clock here. */
    public long getDeltaTime() {
        return 0;
    }

    public void logout() {
        synchronized (this) {
            currentUserId = null;
            currentUserInfo = null;
        }
        setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(final RongIMClient.ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            status = newStatus;
        }
        final RongIMClient.ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(newStatus);
                }
            });
        }
    }

    /** Opens the group's conversation screen (the activity that handles rong://<package>/conversation/group). */
    public void startGroupChat(Context context, String targetGroupId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", targetGroupId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- sending

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are dropped here, while the SDK hands them on to its push
        // service for the receiver's notification. With no push service, a receiver gets no
        // notification text.
        send(message, callback, null, null);
    }

    /** The file stays where it is: its local address is the address the message is sent with. */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        if (message.getContent() instanceof FileMessage) {
            FileMessage file = (FileMessage) message.getContent();
            file.setFileUrl(file.getLocalPath());
        }
        send(message, callback, callback, null);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData,
                                 RongIMClient.SendImageMessageCallback callback) {
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            // Nothing is uploaded, unlike the SDK, which uploads the image and then sets the
            // remote address to the uploaded copy. Here the local address is simply copied over,
            // so the image can only be opened on this device.
            image.setRemoteUri(image.getLocalUri());
        }
        send(Message.obtain(targetId, type, content), null, null, callback);
    }

    private void send(final Message message, final IRongCallback.ISendMessageCallback callback,
                      final IRongCallback.ISendMediaMessageCallback mediaCallback,
                      final RongIMClient.SendImageMessageCallback imageCallback) {
        final RongIMClient.ErrorCode error;
        Message received = null;
        synchronized (this) {
            if (currentUserId == null) {
                error = RongIMClient.ErrorCode.NOT_CONNECTED;
            } else if (message.getContent() == null || message.getTargetId() == null
                    || !messageTypes.contains(message.getContent().getClass())) {
                error = RongIMClient.ErrorCode.PARAMETER_ERROR;
            } else {
                error = null;
                long now = System.currentTimeMillis();
                message.setMessageId(++lastMessageId);
                message.setSenderUserId(currentUserId);
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSentStatus(Message.SentStatus.SENT);
                message.setSentTime(now);
                if (attachUserInfo && currentUserInfo != null) {
                    message.getContent().setUserInfo(currentUserInfo);
                }
                conversation(currentUserId, message.getConversationType(), message.getTargetId()).messages.add(message);
                boolean group = message.getConversationType() == Conversation.ConversationType.GROUP;
                List<String> receivers = group ? new ArrayList<>(groupMembers.apply(message.getTargetId()))
                        : message.getConversationType() == Conversation.ConversationType.PRIVATE
                        ? Collections.singletonList(message.getTargetId()) : Collections.<String>emptyList();
                for (String receiver : receivers) {
                    if (group && receiver.equals(currentUserId)) {
                        continue;
                    }
                    Message copy = message.copy();
                    copy.setTargetId(group ? message.getTargetId() : currentUserId);
                    copy.setMessageDirection(Message.MessageDirection.RECEIVE);
                    copy.setSentStatus(Message.SentStatus.RECEIVED);
                    copy.setReceivedTime(now);
                    StoredConversation other = conversation(receiver, message.getConversationType(), copy.getTargetId());
                    other.messages.add(copy);
                    other.unread++;
                    if (receiver.equals(currentUserId)) {
                        received = copy;
                    }
                }
            }
        }
        final Message arrived = received;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    if (callback != null) {
                        callback.onError(message, error);
                    }
                    if (imageCallback != null) {
                        imageCallback.onError(message, error);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAttached(message);
                }
                if (mediaCallback != null) {
                    // Progress jumps straight to 100 because there is no upload, whereas the SDK
                    // reports it in steps while the file goes up.
                    mediaCallback.onProgress(message, 100);
                }
                if (imageCallback != null) {
                    imageCallback.onAttached(message);
                    imageCallback.onProgress(message, 100);
                }
                notifyChanged(message.getConversationType(), message.getTargetId());
                if (callback != null) {
                    callback.onSuccess(message);
                }
                if (imageCallback != null) {
                    imageCallback.onSuccess(message);
                }
                // The receive listener fires only when the connected user is one of the receivers,
                // which is a private chat with their own id. Messages the connected user gets from
                // other users are written into its store by those users' sends and raise no
                // onReceived, unlike the SDK, which reports every incoming message. The second
                // argument, the count of messages still to come, is always 0 here.
                if (arrived != null && receiveMessageListener != null) {
                    receiveMessageListener.onReceived(arrived, 0);
                }
            }
        });
    }

    // ---- conversations and messages of the connected user

    private StoredConversation conversation(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, StoredConversation> store = stores.get(userId);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(userId, store);
        }
        String key = type.getName() + ":" + targetId;
        StoredConversation conversation = store.get(key);
        if (conversation == null) {
            conversation = new StoredConversation(type, targetId);
            store.put(key, conversation);
        }
        return conversation;
    }

    private Map<String, StoredConversation> currentStore() {
        Map<String, StoredConversation> store = currentUserId == null ? null : stores.get(currentUserId);
        return store == null ? Collections.<String, StoredConversation>emptyMap() : store;
    }

    /** The connected user's conversations of these types that hold messages, latest first. */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        final List<Conversation> result = new ArrayList<>();
        final boolean connected;
        synchronized (this) {
            connected = currentUserId != null;
            List<Conversation.ConversationType> wanted = Arrays.asList(types);
            for (StoredConversation stored : currentStore().values()) {
                if (!stored.messages.isEmpty() && (wanted.isEmpty() || wanted.contains(stored.type))) {
                    Message latest = stored.messages.get(stored.messages.size() - 1);
                    Conversation conversation = new Conversation(stored.type, stored.targetId);
                    conversation.setLatestMessage(latest.getContent());
                    conversation.setReceivedTime(latest.getSentTime());
                    conversation.setUnreadMessageCount(stored.unread);
                    conversation.setNotificationStatus(stored.status);
                    result.add(conversation);
                }
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getReceivedTime(), a.getReceivedTime()));
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (connected) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                }
            }
        });
    }

    /** The messages of one conversation of the connected user, oldest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId,
                                   final RongIMClient.ResultCallback<List<Message>> callback) {
        final List<Message> result;
        synchronized (this) {
            StoredConversation stored = currentStore().get(type.getName() + ":" + targetId);
            result = stored == null ? new ArrayList<Message>() : new ArrayList<>(stored.messages);
        }
        answer(callback, result);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            StoredConversation stored = currentStore().get(type.getName() + ":" + targetId);
            found = stored != null;
            if (found) {
                stored.unread = 0;
            }
        }
        answer(callback, found);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = currentStore().remove(type.getName() + ":" + targetId) != null;
        }
        answer(callback, removed);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus result;
        synchronized (this) {
            StoredConversation stored = currentStore().get(type.getName() + ":" + targetId);
            result = stored == null ? Conversation.ConversationNotificationStatus.NOTIFY : stored.status;
        }
        answer(callback, result);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            if (currentUserId != null) {
                conversation(currentUserId, type, targetId).status = notificationStatus;
            }
        }
        answer(callback, notificationStatus);
    }

    /** Deletes the connected user's copies of these messages. */
    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) {
            ids.add(id);
        }
        final List<StoredConversation> changed = new ArrayList<>();
        synchronized (this) {
            for (StoredConversation stored : currentStore().values()) {
                for (Iterator<Message> it = stored.messages.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getMessageId())) {
                        it.remove();
                        changed.add(stored);
                    }
                }
            }
        }
        for (StoredConversation stored : changed) {
            notifyChangedLater(stored.type, stored.targetId);
        }
        answer(callback, !changed.isEmpty());
    }

    /** The sender takes a message back: every copy of it becomes a notice that it was recalled. */
    public void recallMessage(Message message) {
        StoredConversation changed = null;
        synchronized (this) {
            if (currentUserId == null || !currentUserId.equals(message.getSenderUserId())) {
                return;
            }
            for (Map.Entry<String, Map<String, StoredConversation>> store : stores.entrySet()) {
                boolean own = store.getKey().equals(currentUserId);
                for (StoredConversation stored : store.getValue().values()) {
                    for (Message copy : stored.messages) {
                        if (copy.getMessageId() == message.getMessageId()) {
                            copy.setContent(InformationNotificationMessage.obtain(own ? "你撤回了一条消息" : "对方撤回了一条消息"));
                            if (own) {
                                changed = stored;
                            }
                        }
                    }
                }
            }
        }
        if (changed != null) {
            notifyChangedLater(changed.type, changed.targetId);
        }
    }

    private void notifyChanged(Conversation.ConversationType type, String targetId) {
        for (OnMessagesChangedListener listener : messagesChangedListeners) {
            listener.onMessagesChanged(type, targetId);
        }
    }

    private void notifyChangedLater(final Conversation.ConversationType type, final String targetId) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyChanged(type, targetId);
            }
        });
    }

    private static <T> void answer(final RongIMClient.ResultCallback<T> callback, final T result) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /** Callbacks come on the main thread, after the call returns, as the SDK's do. */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
