// Stand-in for the UMeng share SDK's WeChat callback screen (the SDK is not served on Maven
// Central). WeChat never calls back in this build; if started, the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
