/*
 * Contract for a check that can veto navigation to a target activity for a given URL before the
 * launch.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.support.annotation.NonNull;

public interface RouteInterceptor {

    /**
     * 检测是否执行拦截
     *
     * @return true 拦截，false 不拦截
     */
    boolean onIntercept(Context context, @NonNull String url, @NonNull Class targetActivity);
}
