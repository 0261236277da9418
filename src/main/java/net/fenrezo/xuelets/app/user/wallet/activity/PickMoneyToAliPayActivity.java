/*
 * Lets the user enter an amount to withdraw from the wallet balance to a given Alipay account. A
 * text watcher checks each edit against the balance and a minimum of 10, recomputes the clamped
 * fee into mFee, and enables or disables submit. Submitting first opens InputPayPasswordActivity
 * for a result, and the returned password drives the apply request. Depending on the result code,
 * the screen opens the withdrawal detail, returns RESULT_OK and finishes, or offers retry or
 * password recovery on a wrong password.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.util.EditInputFilter;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ApplyDrawMoney;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;

public class PickMoneyToAliPayActivity extends XLBaseActivity {
    public static final String PARAM_PICK_ACCOUNT_EMAIL = "PARAM_PICK_ACCOUNT_EMAIL";
    public static final String PARAM_PICK_MONEY = "PARAM_PICK_MONEY";
    public static final String PARAM_PICK_FEE_RATE = "PARAM_PICK_FEE_RATE";
    public static final String PARAM_PICK_ACCOUNT_NAME = "PARAM_PICK_ACCOUNT_NAME";

    TextView tvPickmoneytoalipayPaymoney;
    TextView tvPickmoneytoalipayEmail;
    EditText etPickmoneytoalipayMoney;
    TextView tvPickmoneytoalipayAllmoney;
    TextView tvPickmoneytoalipayPickall;
    Button btnPickmoneytoalipaySubmit;

    private String mAccountEmail;
    private String mAccountName;
    /**
     * Wallet balance from the launch intent; it is the upper limit for the amount, the value
     * filled in by pick-all, and the figure in the balance label.
     */
    private float mMoney;
    private RE_DrawFeeRate mFeeRate;
    /**
     * Fee for the text currently in the amount field; the watcher updates it, and both submit
     * steps read it, so the fee shown, confirmed and sent is the same.
     */
    private float mFee;
    /**
     * Applied to the amount field in initViews; EditInputFilter decides which input is accepted.
     */
    private InputFilter[] filters = {new EditInputFilter()};
    /**
     * Multiplies the amount by the rate, passes the product through ConvertUtil.toFloatWithPoint,
     * then clamps it to [min, max]; e.g. rate 0.01, min 2, max 25: 100 gives 1, raised to 2; 1000
     * gives 10, kept; 5000 gives 50, capped at 25. mFeeRate must be non-null here.
     */
    private float calcFee(Float money){
        float fee = money*mFeeRate.rate;
        fee = ConvertUtil.toFloatWithPoint(fee);
        if(fee <mFeeRate.min){
            fee = mFeeRate.min;
        }else if(fee>mFeeRate.max){
            fee = mFeeRate.max;
        }
        return fee;
    }

    /**
     * Request codes for this screen's own child activities; onActivityResult acts only on
     * REQUEST_INPUT_PASSWORD.
     */
    private static final int REQUEST_FORGET_PASSWORD = 1002;
    private static final int REQUEST_INPUT_PASSWORD = 1001;

    /**
     * Started for a result so the caller receives RESULT_OK after an accepted withdrawal; feeRate
     * travels as a Serializable extra and initParams reads it back with getSerializable.
     */
    public static void start(Activity activity, int requestCode, String accountName, String accountEmail, float money, RE_DrawFeeRate feeRate) {
        Intent intent = new Intent(activity, PickMoneyToAliPayActivity.class);
        intent.putExtra(PARAM_PICK_ACCOUNT_EMAIL, accountEmail);
        intent.putExtra(PARAM_PICK_MONEY, money);
        intent.putExtra(PARAM_PICK_FEE_RATE, feeRate);
        intent.putExtra(PARAM_PICK_ACCOUNT_NAME, accountName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the password screen with the net amount and the fee, both to two decimals; e.g. an
     * input of 100 with a fee of 2 shows 98.00 and 2.00. The field must hold a parsable number;
     * submit is enabled only for non-empty text that passed the watcher's checks.
     */
    private void submitMoney(){
        InputPayPasswordActivity.show(this, REQUEST_INPUT_PASSWORD, String.format("%.2f", Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()) - mFee), String.format("%.2f", mFee));
    }

    /**
     * Runs with the password returned by InputPayPasswordActivity; the gross amount and the fee
     * are each rounded with ConvertUtil.toFloatWithPoint, and the net amount sent is their
     * difference.
     */
    private void submitPickMoney(String pwd) {
        displayLoadingDlg(R.string.notify_Loading);
        float drawMoney = ConvertUtil.toFloatWithPoint(Float.parseFloat(etPickmoneytoalipayMoney.getText().toString()));
        float cost = ConvertUtil.toFloatWithPoint(mFee);
        Api.ready.applyDrawMoney("1", mAccountEmail, mAccountName,  drawMoney, cost, drawMoney - cost,pwd).request(new ReqCallBack<RE_ApplyDrawMoney>() {
            @Override
            public void onReqSuccess(RE_ApplyDrawMoney result) {
                dismissLoadingDlg();
                // Result codes 1 and 2 count as accepted. PickMoneyEvent notifies subscribers, and
                // the detail screen opens with its left title image hidden. RESULT_OK then goes
                // back to whoever started this screen, and the screen finishes.
                if ("1".equals(result.result) || "2".equals(result.result)) {
                    RxBusManager.getInstance().post(new PickMoneyEvent());
                    PickMoneyDetailActivity.start(PickMoneyToAliPayActivity.this, PickMoneyDetailActivity.TITLE_LEFT_IMAGE, result.id);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if ("3".equals(result.result)) {
                    showPayPasswordErrorDialog(result.getMessage(), btnPickmoneytoalipaySubmit, new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isConfirm) {
                            if (!isConfirm) {
                                VerifyPhoneNoActivity.start(PickMoneyToAliPayActivity.this, REQUEST_FORGET_PASSWORD);
                            } else {
                                submitMoney();
                            }
                        }
                    });
                } else {
                    // Any other code shows the server message as a toast and leaves the screen
                    // open for another attempt.
                    showOpenApiErrorToast(result.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The loading dialog is dismissed on both the success and failure paths before any
                // feedback appears.
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mAccountName = bundle.getString(PARAM_PICK_ACCOUNT_NAME);
                mAccountEmail = bundle.getString(PARAM_PICK_ACCOUNT_EMAIL);
                // Missing extras leave null strings and a zero balance; the fee-rate extra is
                // required because calcFee reads its fields.
                mMoney = bundle.getFloat(PARAM_PICK_MONEY);
                mFeeRate =(RE_DrawFeeRate) bundle.getSerializable(PARAM_PICK_FEE_RATE);
            }
        }
    }

    @Override
    protected void initViews() {
        tvPickmoneytoalipayPaymoney = bindView(R.id.tv_pickmoneytoalipay_paymoney);
        tvPickmoneytoalipayEmail = bindView(R.id.tv_pickmoneytoalipay_email);
        etPickmoneytoalipayMoney = bindView(R.id.et_pickmoneytoalipay_money);
        tvPickmoneytoalipayAllmoney = bindView(R.id.tv_pickmoneytoalipay_allmoney);
        tvPickmoneytoalipayPickall = bindViewWithClick(R.id.tv_pickmoneytoalipay_pickall);
        btnPickmoneytoalipaySubmit = bindViewWithClick(R.id.btn_pickmoneytoalipay_submit);
        // The account label reads as the email followed by the account name in parentheses.
        tvPickmoneytoalipayEmail.setText(String.format("%s (%s)", mAccountEmail, mAccountName));
        etPickmoneytoalipayMoney.setFilters(filters);
        // Balance label; e.g. a balance of 25.5 shows 钱包余额¥25.50. The watcher restores this text
        // whenever the input is valid or empty.
        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
        etPickmoneytoalipayMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String moneyText = s.toString();
                // The button is first enabled for any non-empty text, then switched off again
                // below if the amount fails a check.
                boolean isPickDisable = moneyText.length() == 0;   //提现按钮是否不可用
                btnPickmoneytoalipaySubmit.setEnabled(!isPickDisable);
                // A lone dot is removed. The deletion re-runs this watcher on the empty text,
                // which resets the labels, so this pass stops here.
                if (moneyText.startsWith(".") && moneyText.length() == 1) {
                    s.delete(0, 1);
                    return;
                }
                // A leading zero is dropped unless the dot follows it directly: 05 becomes 5, 00.5
                // becomes 0.5, and 0.5 stays. The deletion re-runs the watcher on the new text.
                // This pass then continues with the old string, which parses to the same number.
                if (moneyText.startsWith("0") && moneyText.length() > 1) {
                    int dot = moneyText.indexOf(".");
                    if ((!moneyText.contains(".")) || (dot != 1)) {
                        s.delete(0, 1);
                    }
                }
                if (!TextUtils.isEmpty(moneyText)) {
                    mFee = calcFee(Float.parseFloat(moneyText));
                    tvPickmoneytoalipayPaymoney.setText(String.format("手续费%.2f元", mFee));
                    tvPickmoneytoalipayPaymoney.setVisibility(View.VISIBLE);
                    // The balance check comes first, so with a balance of 5 an input of 8 reports
                    // exceeding the balance, not the minimum; with a balance of 50, 60 exceeds the
                    // balance, 8 is below 10, and 20 enables submit.
                    if (Float.valueOf(moneyText) > mMoney) {
                        tvPickmoneytoalipayAllmoney.setText("输入金额超出钱包余额");
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                        tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                        btnPickmoneytoalipaySubmit.setEnabled(false);
                    } else if (Float.valueOf(moneyText) < 10) {
                        tvPickmoneytoalipayAllmoney.setText("提现金额不得低于10元");
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#f03c3c"));
                        tvPickmoneytoalipayPickall.setVisibility(View.GONE);
                        btnPickmoneytoalipaySubmit.setEnabled(false);
                    } else {
                        tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                        tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                        tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                        btnPickmoneytoalipaySubmit.setEnabled(true);
                    }
                } else {
                    // With an empty field the fee label turns INVISIBLE, keeping its space, and
                    // the button stays disabled from the first step above.
                    tvPickmoneytoalipayPickall.setVisibility(View.VISIBLE);
                    tvPickmoneytoalipayPaymoney.setVisibility(View.INVISIBLE);
                    tvPickmoneytoalipayAllmoney.setText(String.format("%s%.2f", "钱包余额¥", mMoney));
                    tvPickmoneytoalipayAllmoney.setTextColor(Color.parseColor("#212121"));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful password entry continues; its data intent must carry the password
        // under PARAM_RESULT_PWD.
        if ((requestCode == REQUEST_INPUT_PASSWORD && resultCode == RESULT_OK)) {
            submitPickMoney(data.getStringExtra("PARAM_RESULT_PWD"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_pickmoneytoalipay_pickall) {
            // Filling the field with the balance fires the watcher, so the fee and the button
            // state update; the cursor is then moved to the end.
            etPickmoneytoalipayMoney.setText(String.format("%.2f", mMoney));
            etPickmoneytoalipayMoney.setSelection(etPickmoneytoalipayMoney.getText().toString().length());
        }else if(id == R.id.btn_pickmoneytoalipay_submit){
            submitMoney();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money_to_ali_pay);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    /**
     * An empty message falls back to a default wrong-password text. The popup is anchored to the
     * given view, with a positive button labelled retry and a negative one labelled forgot
     * password.
     */
    public void showPayPasswordErrorDialog(String content, View anchor, XLAlertPopup.IDialogClickListener dialogClickListener) {
        if(TextUtils.isEmpty(content)){
            content = "支付密码错误，请重试！";
        }
        new XLAlertPopup.Builder(this, anchor)
                .setTitle("提醒")
                .setContent(content)
                .setNegativeText("忘记密码")
                .setPositiveText("重试")
                .setDialogClickListener(dialogClickListener)
                .build()
                .show();
    }
}
