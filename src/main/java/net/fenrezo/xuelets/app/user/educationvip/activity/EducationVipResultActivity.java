/*
 * Shows a payment's outcome. When opened with IS_SUCCESS false, it shows the failure view at once.
 * When IS_SUCCESS is true, it asks the server for the pay code's status after a 3 s delay,
 * retrying up to 3 times, so there are at most 4 requests and about 12 s in all. A payStatus of
 * "1" shows success with the expiry date. If the retries run out, the screen closes with no
 * result. After a success, the button returns RESULT_OK to a caller that opened it for result.
 * mDestroyed and the removal of pending handler callbacks keep late polls from touching views
 * after destroy.
 */
package net.fenrezo.xuelets.app.user.educationvip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.xuelets.app.user.R;

public class EducationVipResultActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Matched in EducationVipActivity.onActivityResult.
     */
    public static final int REQUEST_CODE = 3;
    private static final String PAY_CODE = "PAY_CODE";
    private static final String IS_SUCCESS = "IS_SUCCESS";
    public static final int DELAY_TIME = 3000;
    public static final int RETRY_COUNT = 3;
    private ImageView mIvPayResult;
    private TextView mTvPayResult;
    private TextView mTvPayDesc;
    private Button mBtPayResult;
    private String mPayCode;
    private boolean mIsSuccess;
    private LinearLayout mLlContainer;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Retries left after the first request. Each failed poll uses one until it reaches 0.
     */
    private int mRetryCount = RETRY_COUNT;
    /**
     * Created with the activity, so its delayed polls run on the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set in onDestroy. Network callbacks already in flight check it and stop.
     */
    private boolean mDestroyed;

    @Override
    protected void initParams() {
        mPayCode = getIntent().getStringExtra(PAY_CODE);
        mIsSuccess = getIntent().getBooleanExtra(IS_SUCCESS, false);
    }

    @Override
    protected void initViews() {
        mIvPayResult = bindView(R.id.iv_payResult);
        mBtPayResult = (Button) bindViewWithClick(R.id.bt_payResult);
        mTvPayResult = (TextView) bindView(R.id.tv_payResult);
        mTvPayDesc = (TextView) bindView(R.id.tv_payResultDesc);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view_education);
        mLlContainer = bindView(R.id.ll_container);
        mLoadingIndicatorView.readyForWork(this, mLlContainer);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        if (!mIsSuccess) {
            showFail();
        } else {
            getPayResult();
        }
    }

    /**
     * Each call schedules one request DELAY_TIME ms later. A failure calls this method again,
     * which produces the retry chain.
     */
    private void getPayResult() {
        mLoadingIndicatorView.loading();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi.ready.getPayResult(mPayCode).request(new ReqCallBack<RE_PayResult>() {
                    @Override
                    public void onReqSuccess(RE_PayResult result) {
                        if (mDestroyed) {
                            return;
                        }
                        // Any status other than "1" counts as a failed attempt and uses a retry.
                        if ("1".equals(result.payStatus)) {
                            showSuccess(result.endTime);
                            mLoadingIndicatorView.success();
                        } else {
                            onReqFailed(null);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (mDestroyed) {
                            return;
                        }
                        // When retries are exhausted, it stops the indicator and closes without
                        // setting a result, so the caller does not mark the user as paid.
                        if (mRetryCount == 0) {
                            mLoadingIndicatorView.success();
                            onConfirmPayResultFailure();
                        } else {
                            mRetryCount--;
                            getPayResult();
                        }
                    }
                });
            }
        },DELAY_TIME);
    }

    private void onConfirmPayResultFailure() {
        finish();
    }


    @Override
    public void onErrorReLoadData() {

    }

    private void showFail() {
        // Keeps mIsSuccess false, so the button only closes the screen and never returns
        // RESULT_OK.
        mIsSuccess = false;
        mIvPayResult.setImageResource(R.mipmap.ic_pay_fail);
        mBtPayResult.setText("重新购买");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_fe802c);
        mTvPayResult.setText("支付失败");
        mTvPayDesc.setText("支付遇到问题，请重新尝试支付");
    }

    private void showSuccess(long endTime) {
        mIsSuccess = true;
        mIvPayResult.setImageResource(R.mipmap.white_yellow_star);
        mBtPayResult.setText("马上体验");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_007bed);
        mTvPayResult.setText("已开通教育信息化服务");
        mTvPayDesc.setText("有效期至：" + DateTimeUtil.chineseYearMonthDay(endTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_vip_result);
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Drops any scheduled poll before the activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Opens the screen for a result, so RESULT_OK reaches the calling activity.
     */
    public static void start(Activity activity, String payCode) {
        Intent intent = new Intent(activity, EducationVipResultActivity.class);
        intent.putExtra(PAY_CODE, payCode);
        intent.putExtra(IS_SUCCESS, true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Opens the screen without a pay code and without asking for a result, so no result is
     * returned.
     */
    public static void startByFail(Context context) {
        Intent intent = new Intent(context, EducationVipResultActivity.class);
        intent.putExtra(IS_SUCCESS, false);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.bt_payResult) {
            // RESULT_OK is sent only after a confirmed payment; otherwise the screen just closes.
            if (mIsSuccess) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }
}
