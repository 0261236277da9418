/*
 * Blocks the "handWrite/handWrite" route for every user, since the base condition hook returns
 * true, and shows a bottom toast asking the user to finish the question on a computer.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;

import net.fenrezo.android.common.tools.ToastUtil;

public class LatexHandWriteInterceptor extends PathRouteInterceptor {

    public LatexHandWriteInterceptor() {
        super("handWrite/handWrite");
    }

    @Override
    protected void actionWhenIntercepted(Context context) {
        ToastUtil.toastBottom(context, "服务升级中，请到电脑上完成该题目");
    }
}
