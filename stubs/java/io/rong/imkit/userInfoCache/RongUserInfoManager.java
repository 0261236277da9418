// Stand-in for RongCloud's io.rong.imkit.userInfoCache.RongUserInfoManager (IMKit, not served by any
// public registry): the info of users and group members a conversation shows. An answer is
// kept once known; an unknown id is asked of the app's provider once, off the main thread, and the
// open conversations are told when an answer comes.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongUserInfoManager {

    /** Told when info about a user or group has come in. */
    public interface OnInfoChangedListener {
        void onInfoChanged();
    }

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, UserInfo> groupUsers = new ConcurrentHashMap<>();
    private final Set<String> asked = ConcurrentHashMap.newKeySet();
    private final Set<OnInfoChangedListener> listeners = ConcurrentHashMap.newKeySet();
    private volatile RongIM.UserInfoProvider userInfoProvider;
    private volatile RongIM.GroupUserInfoProvider groupUserInfoProvider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        users.clear();
        groupUsers.clear();
        asked.clear();
        listeners.clear();
        userInfoProvider = null;
        groupUserInfoProvider = null;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider) {
        groupUserInfoProvider = provider;
    }

    public void addOnInfoChangedListener(OnInfoChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnInfoChangedListener(OnInfoChangedListener listener) {
        listeners.remove(listener);
    }

    /** The known info, or null while it is being asked of the provider. */
    public UserInfo getUserInfo(final String userId) {
        UserInfo known = userId == null ? null : users.get(userId);
        final RongIM.UserInfoProvider provider = userInfoProvider;
        if (known == null && provider != null && userId != null) {
            ask("u:" + userId, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    UserInfo info = provider.getUserInfo(userId);
                    if (info != null) {
                        users.put(userId, info);
                    }
                    return info != null;
                }
            });
        }
        return known;
    }

    public UserInfo getGroupUserInfo(final String groupId, final String userId) {
        final String key = groupId + "/" + userId;
        UserInfo known = groupUsers.get(key);
        final RongIM.GroupUserInfoProvider provider = groupUserInfoProvider;
        if (known == null && provider != null && groupId != null && userId != null) {
            ask("gu:" + key, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    UserInfo info = provider.getGroupUserInfo(groupId, userId);
                    if (info != null) {
                        groupUsers.put(key, info);
                    }
                    return info != null;
                }
            });
        }
        return known;
    }

    /** Asks once per key; the listeners are told on the main thread when an answer has come. */
    private void ask(final String key, final Callable<Boolean> question) {
        if (!asked.add(key)) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean answered;
                try {
                    answered = question.call();
                } catch (Exception e) {
                    answered = false;
                }
                if (answered) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnInfoChangedListener listener : listeners) {
                                listener.onInfoChanged();
                            }
                        }
                    });
                }
            }
        });
    }
}
