/*
 * Shows the details of one withdrawal, fetched from the Api by its serial number and bound into
 * PickMoneyDetailLayout. The loading indicator wraps that layout. It shows a loading state while
 * the request runs and reveals the layout on success. On failure it shows an error state whose
 * retry calls onErrorReLoadData, which repeats the same fetch. The type extra decides which
 * title-bar control is hidden, and tapping either the left image or the right text closes the
 * screen.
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
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;
import net.fenrezo.xuelets.app.user.wallet.view.PickMoneyDetailLayout;

public class PickMoneyDetailActivity extends XLBaseActivity implements View.OnClickListener,LoadingIndicatorView.IListener {
    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    /**
     * Type values for start(): 1 hides the title bar's left image, 2 hides its right text; any
     * other value leaves both visible.
     */
    public static final int TITLE_LEFT_IMAGE = 1;
    public static final int TITLE_RIGHT_TEXT = 2;
    PickMoneyDetailLayout mPickMoneyDetailLayout;
    LoadingIndicatorView loadingindicatorviewPickmoney;
    XLActionbarLayout mXlActionbarLayout;
    private int mType;
    private String mId;
    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Each call puts the indicator back into loading and issues a fresh request; success only
     * marks the indicator done and binds the result, so a repeated call simply re-binds the latest
     * data.
     */
    private void getDrawMoneyDetail(String transSerialNum){
        loadingindicatorviewPickmoney.loading();
        Api.ready.drawMoneyDetail(transSerialNum).request(new ReqCallBack<RE_DrawMoneyDetail>() {
            @Override
            public void onReqSuccess(RE_DrawMoneyDetail result) {
                loadingindicatorviewPickmoney.success();
                mPickMoneyDetailLayout.bindData(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                loadingindicatorviewPickmoney.error();
            }
        });
    }

    /**
     * type is expected to be TITLE_LEFT_IMAGE or TITLE_RIGHT_TEXT; transSerialNum identifies the
     * withdrawal record and is passed unchanged to the detail request.
     */
    public static void start(Context context, int type,String transSerialNum) {
        Intent intent = new Intent(context, PickMoneyDetailActivity.class);
        intent.putExtra(PARAM_DETAIL_TYPE, type);
        intent.putExtra(PARAM_DETAIL_ID, transSerialNum);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Absent extras give type 0, so neither title control is hidden, and a null id.
                mType = bundle.getInt(PARAM_DETAIL_TYPE);
                mId = bundle.getString(PARAM_DETAIL_ID);
            }
        }
    }

    @Override
    protected void initViews() {
        mXlActionbarLayout = bindView(R.id.actionbar_pickmoney);
        mPickMoneyDetailLayout = bindView(R.id.ll_pickmoneydetail);
        loadingindicatorviewPickmoney = bindView(R.id.loadingindicatorview_pickmoney);
        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();
        // Registers this activity as the retry listener and the detail layout as the wrapped
        // content before the first fetch calls loading().
        loadingindicatorviewPickmoney.readyForWork(this,mPickMoneyDetailLayout);
        getDrawMoneyDetail(mId);
        // For example, PickMoneyToAliPayActivity opens this screen with TITLE_LEFT_IMAGE, which
        // leaves the right text as the title-bar control that closes it.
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
        int id = v.getId();
        if (id == R.id.title_right_text || id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pickmoneydetail);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    /**
     * A retry from the indicator's error state reuses the id read in initParams.
     */
    @Override
    public void onErrorReLoadData() {
        getDrawMoneyDetail(mId);
    }
}
