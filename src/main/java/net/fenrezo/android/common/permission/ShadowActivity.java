/*
 * Asks the system for the permissions in the intent's "permissions" string array, using request
 * code 42, and forwards the answer to RxPermissions before finishing. A new intent to a running
 * instance triggers another request. onDestroy always calls RxPermissions.onShadowActivityStop,
 * whether or not a result arrived.
 */
package net.fenrezo.android.common.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * activity 拦截回调 进行权限管理
 */
@TargetApi(Build.VERSION_CODES.M)
public class ShadowActivity extends Activity {

    private void handleIntent(Intent intent) {
        ActivityCompat.requestPermissions(this, intent.getStringArrayExtra("permissions"), 42);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation, so an activity recreated with saved state does not ask
        // again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxPermissions.getInstance().onShadowActivityStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
