/*
 * Base activity that starts payments through two SDKs and hands results to subclass hooks. alipay
 * runs PayTask.payV2 on a new thread and posts the result map to mHandler, which turns
 * resultStatus into a call to alipaySuccess, alipayConfirm, onUserCancel or alipayFail. wxPay
 * checks the IWXAPI client, registers appId and sends a PayReq built from its arguments; no result
 * handling for it appears here. isAliPayInstalled asks whether the VIEW intent for a fixed URI can
 * be handled.
 */
package net.fenrezo.android.extension.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.pay.alipay.PayResult;

public abstract class BasePayActivity extends XLBaseActivity {
    private static final String ALIPAY_RESULT_SUCCESS = "9000";// 支付成功
    private static final String ALIPAY_RESULT_CONFIRM = "8000";// 由于支付结果需要查询最终结果，请交易双方放心，商户系统可以认定为支付成功
    private static final String ALIPAY_RESULT_CANCEL = "6001";// 用户取消支付
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructed the activity, the main thread, which lets the hooks touch UI after the
     * background payment thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map returned by payV2; the cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, ALIPAY_RESULT_SUCCESS)) {
                        alipaySuccess(payResult);
                    } else if (TextUtils.equals(resultStatus, ALIPAY_RESULT_CONFIRM)) {
                        alipayConfirm(payResult);
                    } else if (TextUtils.equals(resultStatus, ALIPAY_RESULT_CANCEL)) {
                        // 用户中途取消
                        onUserCancel();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        alipayFail(payResult);
                    }
                    break;
            }
        }
    };

    protected abstract void onUserCancel();

    //sdk 8000返回
    protected void alipayConfirm(PayResult payResult) {
        // Defaults to treating the confirm status as success; override it to handle that status
        // separately.
        alipaySuccess(payResult);
    }

    //sdk 9000返回
    protected abstract void alipaySuccess(PayResult payResult);

    //其他结果
    protected abstract void alipayFail(PayResult payResult);

    protected void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePayActivity.this);
                // payV2 blocks until the SDK returns, so it runs here rather than on the handler's
                // thread.
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    protected void wxPay(String appId, String partnerId, String prepayId, String nonce_str, String timeStamp, String packageValue, String sign, String extData) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), appId);
        // On failure checkWXApi has already shown a toast, so this just returns without sending
        // anything.
        if (!checkWXApi(wxapi)) {
            return;
        }

        wxapi.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonce_str;
        request.timeStamp = timeStamp;
        request.packageValue = packageValue;
        request.sign = sign;
        request.extData = extData;
        wxapi.sendReq(request);
    }

    protected boolean isAliPayInstalled() {
        // 获取 alipayclient 的URI
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean installed = DoAction.checkIntentAvailable(this, intent);

        return installed;
    }

    private boolean checkWXApi(IWXAPI wxapi) {
        boolean result = false;

        // Installation is checked before API support, so the user sees only the first problem
        // found; the result is true only when both pass.
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.shortShow(this, "您的系统未安装微信");
        } else if (!wxapi.isWXAppSupportAPI()) {
            ToastUtil.shortShow(this, "您的系统不支持微信支付，请检查微信以及系统版本是否过低");
        } else {
            result = true;
        }

        return result;
    }

}
