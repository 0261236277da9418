/*
 * Runs the payment screen for a VIP order. It reads the price, description and created order from
 * the launching intent, lets the user pay through Alipay or WeChat Pay, and then confirms the
 * outcome with the server. Both payment routes first fetch signed order data from PayApi using the
 * order's payCode, then hand it to the base class's alipay or wxPay. Alipay reports back through
 * the alipaySuccess and alipayFail overrides, while WeChat results arrive as WXPayResultEvent on
 * the Rx bus subscribed in onCreate. A reported success starts delayed server polling, and the
 * shared mIsSuccess flag decides whether finish() returns REQ_CODE_SUCCESS to the caller.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.android.extension.pay.model.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO;
import net.fenrezo.xuelets.app.user.vip.view.VipPayView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VipPayActivity extends BasePayActivity {
    /**
     * Keys for the intent extras that show writes and initParams reads, so both sides must use the
     * same constants.
     */
    public static final String PARAM_PRICE＿DATA = "PARAM_PRICE_DATA";
    public static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    public static final String PARAM_ORDER = "PARAM_ORDER";
    /**
     * Request code passed to startActivityForResult by show.
     */
    public static final int REQ_CODE_START = 120;
    /**
     * Result code set in finish() instead of Activity.RESULT_OK, so the caller must compare
     * against this value.
     */
    public static final int REQ_CODE_SUCCESS = 100;

    /**
     * Poll budget. With 3, getPayResult sends up to four status requests, at counts 3, 2, 1 and 0,
     * before giving up.
     */
    public static final int RETRY_COUNT = 3;
    /**
     * Milliseconds waited before every status request, the first included. A fully failed run
     * therefore waits about 4 × 3000 = 12 seconds plus request time.
     */
    public static final int DELAY_TIME = 3000;

    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTextViewPrice;
    private TextView mTextViewService;
    private TextView mTextViewPayContent;
    private VipPayView mVipPayViewAliPay;
    private VipPayView mVipPayViewWeChat;

    private LinearLayout mllPayResult;
    private Button mBtPayResult;
    private ImageView mIvPayResult;
    private TextView mTvPayResult;
    private TextView mTvPayDesc;

    private RE_CreateOrderInfo mOrderInfo;
    private ServicePriceDTO.PriceDTO mPriceDTO;
    private String mVipDesc = "";
    /**
     * True from a client-side success report until showFail or a failed confirmation clears it.
     * Only finish() reads it.
     */
    private boolean mIsSuccess;
    private Observable<WXPayResultEvent> mWXPayResultObservable;

    /**
     * Remaining retries. It is reset to RETRY_COUNT each time confirmation starts and decremented
     * by each failed poll.
     */
    private int mRetryCount = RETRY_COUNT;

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the view id picks the action. The result button and the
        // title back arrow both finish, which reports success if mIsSuccess is still set.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_alipay) {
            doAlipay();
        } else if (id == R.id.rl_weChatPay) {
            doWXPay();
        } else if (id == R.id.tv_userKnow) {
            CommonWebViewActivity.start(this, "", "http://help.vendor.example/protocol/vip_protocol.html");
        } else if (id == R.id.bt_payResult) {
            finish();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    private void doAlipay() {
        // The loading dialog is dismissed on both callback paths before any result view is shown.
        // mOrderInfo comes from the intent and must be non-null here.
        displayLoadingDlg();
        PayApi.ready.getAlipayInfo(mOrderInfo.payCode)
                .request(new ReqCallBack<RE_AlipayInfo>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        showFail();
                    }

                    @Override
                    public void onReqSuccess(RE_AlipayInfo result) {
                        dismissLoadingDlg();
                        // An empty order string from the server is treated as a failure and is not
                        // passed to the SDK.
                        if (TextUtils.isEmpty(result.orderInfo)) {
                            showFail();
                            return;
                        }
                        String orderInfo = result.orderInfo;
                        // strip escaping backslashes before handing the order string to Alipay
                        orderInfo = orderInfo.replace("\\", "");
                        alipay(orderInfo);
                    }
                });
    }

    private void doWXPay() {
        displayLoadingDlg();
        PayApi.ready.getWXPayInfo(mOrderInfo.payCode)
                .request(new ReqCallBack<RE_WXPayInfo>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        showFail();

                    }

                    @Override
                    public void onReqSuccess(RE_WXPayInfo result) {
                        dismissLoadingDlg();
                        // A missing payload reuses the failure path, so dismissLoadingDlg runs
                        // twice and the fail view is shown.
                        if (result.orderInfoJson == null) {
                            onReqFailed(null);
                            return;
                        }
                        WXPayModel orderInfo = result.orderInfoJson;
                        // The server model's fields are passed unchanged in the order wxPay takes
                        // them, and the last argument is an empty string.
                        wxPay(orderInfo.appid, orderInfo.partnerid, orderInfo.prepayid, orderInfo.noncestr,
                                orderInfo.timestamp, orderInfo.packageValue, orderInfo.sign, "");
                    }
                });
    }


    @Override
    protected void alipaySuccess(PayResult result) {
        // The flag is set before the server confirms the payment. From here on, finish() reports
        // REQ_CODE_SUCCESS unless showFail() or a poll that runs out of retries clears it first.
        mIsSuccess = true;
        displayLoadingDlg("支付结果确认中", false, true);
        // Resetting here gives every confirmation a full retry budget, even after an earlier run.
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    @Override
    protected void alipayFail(PayResult result) {
        dismissLoadingDlg();
        // Falls back to a fixed message when the result's memo is empty.
        String errorMsg = TextUtils.isEmpty(result.getMemo()) ? "支付失败，请稍后再试！" : result.getMemo();
        // The fail view and toast appear only when Alipay is not installed. Otherwise only the
        // loading dialog is closed and the screen stays as it was.
        if (!isAliPayInstalled()) {
            showFail();
            ToastUtil.toastBottom(this, errorMsg);
        }
    }

    /**
     * WeChat counterpart of alipaySuccess, called for errCode 0. It sets the same flag and starts
     * the same polling.
     */
    private void confirmPayResult() {
        mIsSuccess = true;
        displayLoadingDlg("支付结果确认中", false, true);
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    // polls the server for the order status, retrying after a delay until the retry budget is used up
    private void getPayResult() {
        // Each attempt schedules a fresh delayed Runnable on a new Handler, so a retry is only
        // scheduled after the previous response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi.ready.getPayResult(mOrderInfo.payCode)
                        .request(new ReqCallBack<RE_PayResult>() {
                            @Override
                            public void onReqFailed(String errorMessage) {
                                // A count of 0 means the budget is spent, so confirmation fails.
                                // Otherwise the count drops and a new poll is scheduled. Starting
                                // from 3, failures at 3, 2 and 1 reschedule, and a failure at 0
                                // ends the run.
                                if (mRetryCount == 0) {
                                    onConfirmPayResultFailure();
                                } else {
                                    --mRetryCount;
                                    getPayResult();
                                }
                            }

                            @Override
                            public void onReqSuccess(RE_PayResult result) {
                                // Only payStatus "1" counts as paid. Any other status is handled
                                // like a failed request and uses up a retry. On success mIsSuccess
                                // stays true, so closing the screen afterwards reports success.
                                if ("1".equals(result.payStatus)) {
                                    dismissLoadingDlg();
                                    showSuccess(result.endTime);
                                } else {
                                    onReqFailed(null);
                                }
                            }
                        });
            }
        }, DELAY_TIME);
    }

    @Override
    protected void initParams() {
        // Price data and order are Serializable extras put by show. mVipDesc is null if its extra
        // is absent.
        mPriceDTO = (ServicePriceDTO.PriceDTO) getIntent().getSerializableExtra(PARAM_PRICE＿DATA);
        mVipDesc = getIntent().getStringExtra(PARAM_VIP_DESC);
        mOrderInfo = (RE_CreateOrderInfo) getIntent().getSerializableExtra(PARAM_ORDER);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_pay);
        mXLActionbarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));
        mTextViewPrice = bindView(R.id.tv_payPrice);
        mTextViewService = bindView(R.id.tv_payService);
        mTextViewPayContent = bindView(R.id.tv_payContent);
        // Relies on initParams having already filled mVipDesc.
        mTextViewPayContent.setText(mVipDesc);
        TextView textViewUserKnow = bindViewWithClick(R.id.tv_userKnow);
        mVipPayViewAliPay = bindViewWithClick(R.id.rl_alipay);
        mVipPayViewWeChat = bindViewWithClick(R.id.rl_weChatPay);

        mllPayResult = bindView(R.id.ll_payStatus);
        mIvPayResult = bindView(R.id.iv_payResult);
        mBtPayResult = bindViewWithClick(R.id.bt_payResult);
        mTvPayResult = bindView(R.id.tv_payResult);
        mTvPayDesc = bindView(R.id.tv_payResultDesc);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, textViewUserKnow);
        if (mPriceDTO != null) {
            // The price text comes from the order's money, not from the price data, with a smaller
            // currency sign: money "30" renders as a small ¥ followed by 30. A durationTime of 12
            // gives the 12-month service line.
            mTextViewPrice.setText(Html.fromHtml(String.format("<small>¥</small>%s", mOrderInfo.money)));
            mTextViewService.setText(String.format("%s个月VIP服务", mPriceDTO.durationTime));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
        // Subscribes to WeChat results as soon as the activity is created. The subscription is
        // dropped in onDestroy.
        registerObservable();
    }

    @Override
    public void bindDatas() {
        mVipPayViewAliPay.bindData(R.mipmap.ic_alipay, "支付宝付款");
        mVipPayViewWeChat.bindData(R.mipmap.ic_wx_pay, "微信付款");
    }

    private void onConfirmPayResultFailure() {
        // The server never confirmed the payment, so the caller is not told it succeeded.
        mIsSuccess = false;
        dismissLoadingDlg();
        // Closes the screen directly without showing the fail view. Since the flag is cleared, no
        // result code is set.
        finish();
    }

    /**
     * Shows the generic fail view. The error message is not displayed.
     */
    private void onPayFailure(String errorMessage) {
        showFail();
    }

    @Override
    protected void onUserCancel() {
        // Only shows a toast. The page and the flag are left unchanged, so the user can pay again.
        ToastUtil.toastBottom(this, "您已经取消支付。");
    }

    private void showFail() {
        // Clearing the flag here cancels any earlier client-side success, so finish() sets no
        // result.
        mIsSuccess = false;
        mXLActionbarLayout.setTitle("支付结果");
        mllPayResult.setVisibility(View.VISIBLE);
        mIvPayResult.setImageResource(R.mipmap.ic_pay_fail);
        mBtPayResult.setText("重新购买");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_fe802c);
        mTvPayResult.setText("支付失败");
        mTvPayDesc.setText("支付遇到问题，请重新尝试支付");
    }

    private void showSuccess(long endTime) {
        mXLActionbarLayout.setTitle("支付结果");
        mllPayResult.setVisibility(View.VISIBLE);
        mIvPayResult.setImageResource(R.mipmap.ic_pay_ok);
        mBtPayResult.setText("马上体验");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_007bed);
        mTvPayResult.setText("恭喜，您已升级为VIP家庭");
        // endTime is the expiry from the confirmed pay result, shown as a Chinese year-month-day
        // date.
        mTvPayDesc.setText("有效期至：" + DateTimeUtil.chineseYearMonthDay(endTime));
    }

    @Override
    public void finish() {
        // When there was no success no result is set, so the caller receives the default cancelled
        // result.
        if (mIsSuccess) {
            setResult(REQ_CODE_SUCCESS);
        }
        super.finish();
    }

    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        // Events are delivered on the main thread because the handlers update views.
        mWXPayResultObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WXPayResultEvent>() {
                    @Override
                    public void call(WXPayResultEvent event) {
                        // errCode 0 starts server confirmation and -2 is a user cancel. Every
                        // other code, -1 included, shows the fail view.
                        switch (event.resp.errCode) {
                            case 0:
                                confirmPayResult();
                                break;
                            case -2:
                                onUserCancel();
                                break;
                            case -1:
                                onPayFailure(event.resp.errStr);
                                break;
                            default:
                                onPayFailure(event.resp.errStr);
                                break;
                        }

                    }
                });
    }

    private void unRegisterObservable() {
        // The null check covers the case where registration never happened.
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    /**
     * Starts this screen for a result with REQ_CODE_START, and the caller should treat
     * REQ_CODE_SUCCESS as a successful payment. The parameter named orderId carries the whole
     * created order.
     */
    public static void show(Activity activity, ServicePriceDTO.PriceDTO dto, RE_CreateOrderInfo orderId, String vipDesc) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_PRICE＿DATA, dto);
        intent.putExtra(PARAM_VIP_DESC, vipDesc);
        intent.putExtra(PARAM_ORDER, orderId);
        intent.setClass(activity, VipPayActivity.class);
        activity.startActivityForResult(intent, REQ_CODE_START);
    }

}
