/*
 * Empty subclass of the UMeng WeChat callback activity; all behaviour is inherited.
 */
package net.fenrezo.xueleed.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
