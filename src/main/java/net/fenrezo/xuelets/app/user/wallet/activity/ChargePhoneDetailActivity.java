/*
 * Shows the detail of one mobile-charge order, fetched by order id behind a loading indicator and
 * bound into ChargePhoneLayout. The caller passes a type that can hide one of the two title
 * buttons, and whichever buttons remain close the screen.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;
import net.fenrezo.xuelets.app.user.wallet.view.ChargePhoneLayout;

/**
 * 手机充值页面
 */
public class ChargePhoneDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    LoadingIndicatorView loadingIndicatorChargephone;
    XLActionbarLayout mXlActionbarLayout;
    ChargePhoneLayout mChargePhoneLayout;
    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    private String mOrderId;
    private int mType;
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Type value that hides the left title image; TITLE_RIGHT_TEXT hides the right title text
     * instead.
     */
    public static final int TITLE_LEFT_IMAGE = 1;
    public static final int TITLE_RIGHT_TEXT = 2;

    /**
     * from is stored as the detail type; see TITLE_LEFT_IMAGE and TITLE_RIGHT_TEXT.
     */
    public static void start(Context context, int from, String orderId) {
        Intent starter = new Intent(context, ChargePhoneDetailActivity.class);
        starter.putExtra(PARAM_DETAIL_TYPE, from);
        starter.putExtra(PARAM_DETAIL_ID, orderId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargephonedetail);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }


    @Override
    protected void initParams() {
        // With no intent or no extras, mType stays 0 and mOrderId stays null; type 0 hides neither
        // title button.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mType = bundle.getInt(PARAM_DETAIL_TYPE);
                mOrderId = bundle.getString(PARAM_DETAIL_ID);
            }
        }
    }

    @Override
    protected void initViews() {
        loadingIndicatorChargephone = (LoadingIndicatorView) bindView(R.id.loadingIndicator_chargephone);
        mXlActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_charagemoney);
        mChargePhoneLayout = (ChargePhoneLayout) bindView(R.id.ll_chargephonedetail);
        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();
        // The indicator covers the charge layout and routes its retry to onErrorReLoadData.
        loadingIndicatorChargephone.readyForWork(this, mChargePhoneLayout);
        getMobileChargeDetail(mOrderId);
        // Any type other than 1 or 2 leaves both title buttons visible.
        switch (mType) {
            case TITLE_LEFT_IMAGE:
                mImageView.setVisibility(View.GONE);
                break;
            case TITLE_RIGHT_TEXT:
                mTextView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Either title button closes the screen.
        if (v.getId() == R.id.title_left_image || v.getId() == R.id.title_right_text) {
            finish();
        }
    }

    public void getMobileChargeDetail(String orderId) {
        loadingIndicatorChargephone.loading();
        Api.ready.mobileChargeDetail(orderId).request(new ReqCallBack<RE_MobileCharge>() {
            @Override
            public void onReqSuccess(RE_MobileCharge result) {
                // The indicator is switched to success first, then the reply is handed to
                // ChargePhoneLayout.bindData as received.
                loadingIndicatorChargephone.success();
                mChargePhoneLayout.bindData(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The error state lets the user retry through onErrorReLoadData.
                loadingIndicatorChargephone.error();
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Retries with the same order id read in initParams.
        getMobileChargeDetail(mOrderId);
    }
}
