/*
 * Blocks routes under "space/" or "circle/" only while LoginManager reports the current user as
 * limited, with no extra action when blocked.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.support.annotation.NonNull;

import net.fenrezo.android.common.login.LoginManager;

public class CircleLimitInterceptor extends PathRouteInterceptor {

    public CircleLimitInterceptor() {
        super("space/",
                "circle/");
    }

    @Override
    protected boolean satisfyInterceptCondition(Context context, @NonNull String url, @NonNull Class targetActivity) {
        // Returning false here skips path matching entirely, so users who are not limited always
        // pass.
        return LoginManager.getInstance().isUserLimit();
    }

}
