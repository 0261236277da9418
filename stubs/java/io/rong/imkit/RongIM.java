// Stand-in for RongCloud's IMKit (io.rong.imkit.RongIM), which no public registry serves. The IM
// service is held in this process: init keeps the application context, and logout ends the
// connection and forgets the connected user.
package io.rong.imkit;

import android.content.Context;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private Context context;
    private String currentUserId;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        currentUserId = null;
    }
}
