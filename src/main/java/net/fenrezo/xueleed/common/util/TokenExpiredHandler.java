/*
 * Shows a single blocking dialog when the HTTP layer reports an expired token, and on confirmation
 * logs the user out, finishes every tracked activity and starts the login screen in a fresh task.
 * The flag keeps a second report from stacking another dialog while one is already up.
 */
package net.fenrezo.xueleed.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;
import net.fenrezo.xueleed.common.activity.LoginActivity;

public class TokenExpiredHandler implements TokenInterceptor.ILoginHandler {

    /**
     * Set when the dialog is shown and cleared only by its confirm button; since the dialog cannot
     * be cancelled, that button is its only way out.
     */
    private boolean mIsTokenExpiredShowing;

    @Override
    public void handleTokenExpired() {

        if (mIsTokenExpiredShowing) {
            return;
        }

        final Activity topActivity = ActivityCollector.getTopActivity();
        // With no activity to host the dialog, or when the user is already on the login screen,
        // nothing is shown and the flag stays false.
        if (topActivity == null || topActivity instanceof LoginActivity) {
            return;
        }
        mIsTokenExpiredShowing = true;
        new AlertDialog.Builder(topActivity).setTitle((CharSequence) null)
                .setMessage("您的登录信息已过期，请重新登录。\n\n\n")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsTokenExpiredShowing = false;
                        BusinessHelper.logOut();
                        ActivityCollector.finishAll();
                        Intent intent = new Intent(XLApp.get(), LoginActivity.class);
                        // The application context is not an activity, so NEW_TASK is required;
                        // CLEAR_TASK drops whatever remains of the old back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        XLApp.get().startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    @Override
    public void handlePermission(String usable) {

    }
}
