/*
 * Shows the purchase page for the education information service. It loads the price, description
 * and images from the server, then lets the user pick Alipay or WeChat Pay from a sheet that
 * slides up. Picking a method creates an order, fetches that method's payment parameters and hands
 * them to the alipay or wxPay call inherited from BasePayActivity. WeChat results arrive through
 * an RxBus subscription and Alipay results through alipaySuccess or alipayFail, and both paths
 * open EducationVipResultActivity. A RESULT_OK from that screen marks the cached VIP record as
 * paid and closes this page. mCreateOrderInfo is written when an order is created and read by
 * every payment step after it, so those steps depend on an order having succeeded first.
 */
package net.fenrezo.xuelets.app.user.educationvip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.android.extension.pay.model.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.app.user.educationvip.model.EducationInfoMode;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.educationvip.util.VerificationPermissionHelper;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.vip.view.VipPayView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EducationVipActivity extends BasePayActivity implements DialogInterface.OnDismissListener {

    private static final String USABLE = "USABLE";
    private static final String PARAM_CAN_GO_BACK = "PARAM_CAN_GO_BACK";
    private TextView mTvGoPay;
    /**
     * Raw value of the USABLE extra, which defaults to 1. isUsable treats 1 as not usable.
     */
    private int usable;
    private LinearLayout mLlChoosePay;
    private LinearLayout mLlContainer;
    private Observable<WXPayResultEvent> mWXPayResultObservable;
    private TextView mTvEducationWait;
    private ReIsEiVIP mReIsEiVIP;
    private VipPayView mVipPayViewAliPay;
    private VipPayView mVipPayViewWeChat;
    private TextView mTvContent;
    private TextView mTvMoney;
    private XLCall mXLCall;
    private RE_CreateOrderInfo mCreateOrderInfo;
    /**
     * Passed as the third argument to PayApi.createOrder for every order made from this page.
     */
    private static final String EDUCATION_PAY = "3";
    private ObjectAnimator mAnimatorY;
    private ObjectAnimator mAnimatorAlpha;
    /**
     * True while the pay sheet is shown or sliding in. The animator listener reads it to decide
     * visibility at the start and end of a slide, and onBackPressed reads it too.
     */
    private boolean isShow = false;
    private LinearLayout mLlImageContainer;
    private EducationInfoMode mEducationInfo;
    /**
     * Screen width less 20dp. For example, a 1080 px wide screen at density 3 gives 1080 - 60 =
     * 1020 px, which is the display width of each image.
     */
    private int mImageContainerWidth;
    private int mImageVerticalMargin;
    private boolean mCanGoBack;

    /**
     * Sets a 5dp margin, applied above and below each loaded image.
     */
    public EducationVipActivity() {
        mImageVerticalMargin = DisplayUtil.dip2px(5);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        usable = intent.getIntExtra(USABLE, 1);
        // Snapshot of the cached VIP record. It may be null, and isUsable then returns false.
        mReIsEiVIP = VerificationPermissionHelper.getReEiVIP();
        mCanGoBack = intent.getBooleanExtra(PARAM_CAN_GO_BACK, false);
        mImageContainerWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(20);
    }

    @Override
    protected void initViews() {
        mLlImageContainer = bindView(net.fenrezo.xuelets.app.user.R.id.ll_educationVip_imgContainer);
        mTvGoPay = (TextView) bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.tv_education_go_pay);
        mLlChoosePay = (LinearLayout) bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.ll_pay_choose);
        mLlContainer = (LinearLayout) bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.ll_pay_container);
        mTvEducationWait = (TextView) bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.tv_education_wait);
        mVipPayViewAliPay = bindView(net.fenrezo.xuelets.app.user.R.id.rl_alipay);
        mVipPayViewWeChat = bindView(net.fenrezo.xuelets.app.user.R.id.rl_weChatPay);
        mTvContent = bindView(net.fenrezo.xuelets.app.user.R.id.tv_education_content);
        mTvMoney = bindView(net.fenrezo.xuelets.app.user.R.id.tv_education_pay_money);
        bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.rl_alipay);
        bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.rl_weChatPay);
        // The "wait" button is shown only when the page is usable; tapping it may start a trial.
        mTvEducationWait.setVisibility(isUsable() ? View.VISIBLE : View.GONE);
        UIUtils.trySetRippleBg(mTvEducationWait);

    }

    @Override
    public void bindDatas() {
        registerObservable();

        mVipPayViewAliPay.bindData(net.fenrezo.xuelets.app.user.R.mipmap.ic_alipay, "支付宝付款");
        mVipPayViewWeChat.bindData(net.fenrezo.xuelets.app.user.R.mipmap.ic_wx_pay, "微信付款");
        // The sheet container slides from the screen height up to 0. reverse() slides it back
        // down.
        mAnimatorY = AnimUtil.generateTranslationYAnim(mLlContainer, DisplayUtil.getScreenHeight(), 0);
        mAnimatorAlpha = AnimUtil.generateAlphaAnimator(mLlChoosePay, 500, 0, 1f);
        // The backdrop is made visible when a show starts and hidden only after a hide ends, so it
        // stays up for the whole slide. Outside clicks are re-enabled at the end of either
        // direction.
        mAnimatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setOutSideClickable(true);
                if (!isShow) {
                    mLlChoosePay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isShow) {
                    mLlChoosePay.setVisibility(View.VISIBLE);
                }
            }
        });
        // The info request runs last, after the views and animators it renders into are ready.
        getEiInfo();
    }

    /**
     * Disables the go-pay button and the backdrop while the sheet animates, so repeated taps
     * cannot restart the animators halfway.
     */
    private void setOutSideClickable(boolean clickable) {
        mTvGoPay.setClickable(clickable);
        mLlChoosePay.setClickable(clickable);
    }

    /**
     * True only when the USABLE extra is not 1 and a cached record exists. For example, usable=0
     * with a record gives true, and usable=1 gives false whatever the record.
     */
    private boolean isUsable() {
        return usable != 1 && mReIsEiVIP != null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == net.fenrezo.xuelets.app.user.R.id.tv_education_go_pay) {
            setOutSideClickable(false);
            animatorPlay(true);
        } else if (id == net.fenrezo.xuelets.app.user.R.id.ll_pay_choose) {
            // Same effect as setOutSideClickable(false).
            mTvGoPay.setClickable(false);
            mLlChoosePay.setClickable(false);
            animatorPlay(false);
        } else if (id == net.fenrezo.xuelets.app.user.R.id.title_left_image) {
            // The back arrow only closes the page when mCanGoBack is set or the user is a parent.
            // Otherwise it logs out, finishes every activity and routes to path "12".
            if (mCanGoBack) {
                finish();
            } else if (LoginManager.getInstance().isParent()) {
                finish();
            } else {
                LoginManager.getInstance().logout();
                ActivityCollector.finishAll();
                XLRouteHelper.want(XLRouteConfig.getPath("12")).by(this).go();
            }
        } else if (id == net.fenrezo.xuelets.app.user.R.id.rl_alipay) {
            createOrder(true);
        } else if (id == net.fenrezo.xuelets.app.user.R.id.rl_weChatPay) {
            createOrder(false);
        } else if (id == net.fenrezo.xuelets.app.user.R.id.tv_education_wait) {
            // The trial is requested only for a usable page whose cached isVIP is 2, and its
            // response is ignored. The page closes in every case.
            if (isUsable() && mReIsEiVIP.getIsVIP() == 2) {
                Api.ready.startTrial().request(null);
            }
            finish();
        }
    }

    /**
     * On success, dismisses the loading dialog and renders the result. On failure, it only shows
     * the error toast.
     */
    private void getEiInfo() {
        displayLoadingDlg("加载中...");
        Api.ready.getEiInfo(LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentId())
                .request(new ReqCallBack<EducationInfoMode>() {
                    @Override
                    public void onReqSuccess(EducationInfoMode result) {
                        dismissLoadingDlg();
                        render(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    /**
     * @param isAlipay true为支付宝付款，false为微信付款
     */
    private void createOrder(final boolean isAlipay) {
        // Does nothing until render has stored the info, since the order needs its asId and price.
        if (mEducationInfo == null) {
            return;
        }
        // Cancels any pending order request first, so only one callback can set mCreateOrderInfo.
        cancelLastCall();
        // This activity is the dialog's dismiss listener. Dismissing the dialog calls onDismiss,
        // which cancels the order request.
        displayLoadingDlg(getString(R.string.notify_Loading), this);
        mXLCall = PayApi.ready.createOrder(LoginManager.getInstance().getChildrenStudentId(), mEducationInfo.asId, EDUCATION_PAY, mEducationInfo.price)
                .request(new ReqCallBack<RE_CreateOrderInfo>() {
                    @Override
                    public void onReqSuccess(RE_CreateOrderInfo result) {
                        // Cleared so a later cancelLastCall does not touch a call that has already
                        // finished.
                        mXLCall = null;
                        mCreateOrderInfo = result;
                        if (isAlipay) {
                            doAlipay();
                        } else {
                            doWXPay();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mXLCall = null;
                        showOpenApiErrorToast(errorMsg);
                        // Re-enables the outside clicks after a failed order so the user can try
                        // again.
                        setOutSideClickable(true);
                    }
                });
    }

    private void cancelLastCall() {
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
            mXLCall = null;
        }
    }

    private void doAlipay() {
        // 获取alipay参数，并发起支付宝支付请求
        displayLoadingDlg();
        PayApi.ready.getAlipayInfo(mCreateOrderInfo.payCode).request(new ReqCallBack<RE_AlipayInfo>() {
            @Override
            public void onReqSuccess(RE_AlipayInfo result) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(result.orderInfo)) {
                    EducationVipResultActivity.startByFail(EducationVipActivity.this);
                    return;
                }
                // Strips every backslash from the order string before it is handed to alipay. For
                // example, a\"b becomes a"b.
                String info = result.orderInfo.replace("\\", "");
                alipay(info);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                EducationVipResultActivity.startByFail(EducationVipActivity.this);
            }
        });
    }

    private void doWXPay() {
        // 获取微信参数，并发起微信支付请求
        displayLoadingDlg();
        PayApi.ready.getWXPayInfo(mCreateOrderInfo.payCode).request(new ReqCallBack<RE_WXPayInfo>() {
            @Override
            public void onReqSuccess(RE_WXPayInfo result) {
                dismissLoadingDlg();
                // A missing payload is handled like a request failure, which opens the failure
                // screen.
                if (result.orderInfoJson == null) {
                    onReqFailed(null);
                    return;
                }
                WXPayModel wxPayInfo = result.orderInfoJson;
                wxPay(wxPayInfo.appid, wxPayInfo.partnerid, wxPayInfo.prepayid
                        , wxPayInfo.noncestr, wxPayInfo.timestamp, wxPayInfo.packageValue, wxPayInfo.sign, "");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                EducationVipResultActivity.startByFail(EducationVipActivity.this);
            }
        });

    }


    /**
     * Subscribes on the main thread to the WeChat results posted through RxBus. errCode 0 goes on
     * to server confirmation and -2 is a user cancel; -1 and every other code open the failure
     * screen. The subscription is registered in bindDatas and released in onDestroy.
     */
    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        mWXPayResultObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WXPayResultEvent>() {
                    @Override
                    public void call(WXPayResultEvent resultEvent) {
                        switch (resultEvent.resp.errCode) {
                            case 0:
                                confirmPayResult();
                                break;
                            case -1:
                                onPayFailure(resultEvent.resp.errStr);
                                break;
                            case -2:
                                onUserCancel();
                                break;
                            default:
                                onPayFailure(resultEvent.resp.errStr);
                                break;
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }

    private void onPayFailure(String errStr) {
        EducationVipResultActivity.startByFail(this);
    }

    @Override
    protected void onUserCancel() {
        ToastUtil.toastBottom(this, "您已经取消支付。");
    }

    @Override
    protected void alipaySuccess(PayResult payResult) {
        // The result screen polls the server with this payCode to confirm the payment.
        EducationVipResultActivity.start(this, mCreateOrderInfo.payCode);
    }

    @Override
    protected void alipayFail(PayResult payResult) {
        dismissLoadingDlg();
        String memo = TextUtils.isEmpty(payResult.getMemo()) ? "支付失败，请稍后再试！" : payResult.getMemo();
        // The failure screen and the memo toast appear only when the Alipay app is not installed.
        // Otherwise this only dismisses the loading dialog. The memo falls back to a default
        // message when it is empty.
        if (!isAliPayInstalled()) {
            EducationVipResultActivity.startByFail(this);
            ToastUtil.toastBottom(this, memo);
        }
    }

    private void confirmPayResult() {
        EducationVipResultActivity.start(this, mCreateOrderInfo.payCode);
    }

    /**
     * Sets isVIP to 1 and persists it through saveReIsEiVIP. Does nothing when no record was
     * cached.
     */
    private void changeVipStatus() {
        if (mReIsEiVIP != null) {
            mReIsEiVIP.setIsVIP(1);
            VerificationPermissionHelper.saveReIsEiVIP(mReIsEiVIP);
        }
    }


    @Override
    public void onBackPressed() {
        // Back only hides an open sheet. When the sheet is hidden, back does nothing, so the page
        // can be left only through its buttons.
        if (isShow) {
            animatorPlay(false);
        }
    }

    public static void start(Context context, int usable) {
        Intent intent = new Intent(context, EducationVipActivity.class);
        intent.putExtra(USABLE, usable);
        context.startActivity(intent);
    }

    public static void start(Context context, int usable, boolean canGoBack) {
        Intent intent = new Intent(context, EducationVipActivity.class);
        intent.putExtra(USABLE, usable);
        intent.putExtra(PARAM_CAN_GO_BACK, canGoBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.fenrezo.xuelets.app.user.R.layout.activity_educaion_vip);
        setStatusBarColor(getResources().getColor(net.fenrezo.xuelets.app.user.R.color.color507dda));
    }

    /**
     * The field is set before the animators start, so the listener's onAnimationStart sees the new
     * direction.
     */
    private void animatorPlay(boolean isShow) {
        this.isShow = isShow;
        if (isShow) {
            mAnimatorAlpha.start();
            mAnimatorY.start();
        } else {
            mAnimatorAlpha.reverse();
            mAnimatorY.reverse();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only EducationVipResultActivity.start opens the result screen for a result; startByFail
        // uses a plain startActivity and sends nothing back here.
        if (requestCode == EducationVipResultActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                changeVipStatus();
                // A student whose page was not usable is routed to path "10" before this page
                // finishes.
                if (LoginManager.getInstance().isStudent() && !isUsable()) {
                    XLRouteHelper.want(XLRouteConfig.getPath("10")).by(this).go();
                }
                finish();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelLastCall();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    /**
     * Price 98, for example, renders as "98元/年", with 年 shrunk by two nested small tags.
     */
    void render(EducationInfoMode mode) {
        mEducationInfo = mode;
        mTvMoney.setText(Html.fromHtml(mode.price + "元/<font><small><small>年</small></small></font>"));
        mTvContent.setText(mode.content);
        // Clears old images first, so rendering again does not add duplicates.
        mLlImageContainer.removeAllViews();
        if (CommonUtil.isEmpty(mode.imgList)) {
            return;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // The tag holds the image URL set in the loop below.
                if (tag != null && tag instanceof String) {
                    XLImagePreviewActivity.start(EducationVipActivity.this, v, (String) tag, null);
                }
            }
        };
        for (String url : mode.imgList) {
            // Empty URLs are skipped, so no blank image view is added for them.
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // Each view is added before its image loads, so the order on screen follows imgList.
            // It is sized when its bitmap arrives.
            ImageView img = new ImageView(this);
            img.setTag(url);
            img.setOnClickListener(clickListener);
            mLlImageContainer.addView(img);
            loadImage(img, url);
        }

    }

    void loadImage(final ImageView img, String imgUrl) {
        ImageManager.loadDrawable(this, imgUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                int displayWidth = mImageContainerWidth;
                // Scaled to the container width with the original aspect ratio. The displayed
                // height comes from the layout params below.
                Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, displayWidth,
                        BitmapUtil.calcRatioHeight(bitmap.getWidth(), bitmap.getHeight(), displayWidth));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
                // 按原图宽高比计算显示高度
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int height = BitmapUtil.calcRatioHeight(bitmapWidth, bitmapHeight, displayWidth);
                // Builds new layout params if the view has none; otherwise it resizes the existing
                // ones in place.
                if (params == null) {
                    params = new LinearLayout.LayoutParams(displayWidth, height);
                } else {
                    params.width = displayWidth;
                    params.height = height;
                }
                // The 5dp vertical margins separate stacked images.
                params.topMargin = mImageVerticalMargin;
                params.bottomMargin = mImageVerticalMargin;
                img.setImageBitmap(scaledBitmap);
                img.setLayoutParams(params);
            }

            @Override
            public void onFail() {

            }
        });
    }
}
