/*
 * Lets the user top up a mobile phone number from their wallet balance, using fixed amounts of 30,
 * 50 or 100. The balance arrives as a fragment argument, which onCreate reads and initViews shows
 * in a label. Typing an 11-character number that PhoneUtil accepts as a mobile number stores it
 * and enables the amount buttons. Tapping an amount checks it against the balance, then opens the
 * password screen. The password it returns drives chargePhone, and the server's result code
 * decides whether to open the charge detail screen, offer a retry or forgot-password dialog, or
 * show an error toast.
 */
package net.fenrezo.xuelets.app.user.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.activity.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.VerifyPhoneNoActivity;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChargePhone;
import net.fenrezo.xuelets.app.user.wallet.view.DoubleSideTextView;

public class StartPickMoneyToPhoneFragment extends XLBaseFragment {

    /**
     * Bundle key shared by newInstance, which writes the balance, and onCreate, which reads it
     * back into mFloat.
     */
    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    /**
     * 充值中
     */
    private static final String CODE_CHARGING = "1";
    /**
     * 充值失败
     */
    private static final String CODE_FAIL = "0";
    /**
     * 支付密码错误
     */
    private static final String CODE_PWD_WRONG = "3";

    /**
     * Request code matched in onActivityResult to pick up the password; 1002 is only handed to the
     * phone-verification screen from the wrong-password dialog.
     */
    private static final int REQUEST_GETPASSWORD = 1001;
    private static final int REQUEST_FORGETPASSWORD = 1002;


    /**
     * Bound in initViews, so these are null until the view is built.
     */
    EditText etPickmoneyPhone;
    Button btnMoney30;
    Button btnMoney50;
    Button btnMoney100;
    DoubleSideTextView llPickmoneytophoneMoney;
    TextView tvPickmoneytophoneBelong;

    /**
     * Amount string of the last tapped button: "30", "50" or "100". It is set even when the
     * balance check fails, and the retry in chargePhone reuses it.
     */
    private String mAmount;
    /**
     * Wallet balance from the arguments; it stays 0 when no arguments were set, so every amount
     * then fails the balance check.
     */
    private float mFloat;
    /**
     * Set only when the typed text is 11 characters and passes PhoneUtil.isMobileNum; shorter or
     * invalid input leaves the previous value in place.
     */
    private String mPhone;
    /**
     * Payment password handed back by the password screen; chargePhone sends it with mPhone and
     * mAmount.
     */
    private String mPassword;

    /**
     * Builds the fragment with the balance stored in its arguments, so onCreate can restore it
     * when the fragment is recreated.
     */
    public static StartPickMoneyToPhoneFragment newInstance(float money) {
        StartPickMoneyToPhoneFragment startPickMoneyToPhoneFragment = new StartPickMoneyToPhoneFragment();
        Bundle args = new Bundle();
        args.putFloat(PARAM_BALANCE, money);
        startPickMoneyToPhoneFragment.setArguments(args);
        return startPickMoneyToPhoneFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_phone;
    }

    @Override
    protected void initViews() {
        etPickmoneyPhone = bindView(R.id.et_pickmoney_phone);
        btnMoney30 = bindViewWithClick(R.id.btn_money_30);
        btnMoney50 = bindViewWithClick(R.id.btn_money_50);
        btnMoney100 = bindViewWithClick(R.id.btn_money_100);
        llPickmoneytophoneMoney = bindView(R.id.ll_pickmoneytophone_money);
        tvPickmoneytophoneBelong = bindView(R.id.tv_pickmoneytophone_belong);

        // Shows the balance with two decimals, e.g. a balance of 25.5 is shown as 25.50 after the
        // currency sign.
        llPickmoneytophoneMoney.setRightText(String.format("钱包余额¥%.2f", mFloat));

        etPickmoneyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length test runs first, so PhoneUtil.isMobileNum only checks 11-character
                // input.
                boolean phoneNumValid = s.toString().length() == 11;
                if (phoneNumValid) {
                    if (PhoneUtil.isMobileNum(s.toString())) {
                        // The carrier lookup and the later charge request both use this stored
                        // value, not the raw Editable.
                        mPhone = etPickmoneyPhone.getText().toString();
                        tvPickmoneytophoneBelong.setText(String.format("(%s)", PhoneUtil.getMobileOperatorName(mPhone)));
                        btnMoney30.setEnabled(true);
                        btnMoney50.setEnabled(true);
                        btnMoney100.setEnabled(true);
                    } else {
                        tvPickmoneytophoneBelong.setText("");
                        // The toast fires on every edit that leaves exactly 11 characters that are
                        // not a mobile number.
                        showToast("请输入正确手机号");
                        btnMoney30.setEnabled(false);
                        btnMoney50.setEnabled(false);
                        btnMoney100.setEnabled(false);
                    }
                } else {
                    // Any length other than 11 disables the buttons and also clears their selected
                    // state. The invalid 11-character branch above only disables them.
                    tvPickmoneytophoneBelong.setText("");
                    btnMoney30.setEnabled(false);
                    btnMoney50.setEnabled(false);
                    btnMoney100.setEnabled(false);
                    btnMoney30.setSelected(false);
                    btnMoney50.setSelected(false);
                    btnMoney100.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three branches follow one pattern: select only the tapped button, record the amount,
        // then either warn about the balance or ask for the password.
        if (v.getId() == R.id.btn_money_30) {
            btnMoney30.setSelected(true);
            btnMoney50.setSelected(false);
            btnMoney100.setSelected(false);
            mAmount = "30";
            // E.g. with a balance of 45, tapping 30 opens the password screen, while tapping 50
            // only shows the insufficient-balance toast.
            if (mFloat < 30) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
            } else {
                // The password screen receives the phone and amount for display; its result
                // returns through onActivityResult under REQUEST_GETPASSWORD.
                InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "30");
            }
        } else if (v.getId() == R.id.btn_money_50) {
            btnMoney30.setSelected(false);
            btnMoney50.setSelected(true);
            btnMoney100.setSelected(false);
            mAmount = "50";
            if (mFloat < 50) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
            } else {
                InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "50");
            }
        } else if (v.getId() == R.id.btn_money_100) {
            btnMoney30.setSelected(false);
            btnMoney50.setSelected(false);
            btnMoney100.setSelected(true);
            mAmount = "100";
            if (mFloat < 100) {
                ToastUtil.toastBottom(getActivity(), "钱包余额不足!");
            } else {
                InputPasswordActivity.show(this, REQUEST_GETPASSWORD, mPhone, "100");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mFloat keeps its default of 0.
        Bundle args = getArguments();
        if (args != null) {
            mFloat = args.getFloat(PARAM_BALANCE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the password request triggers a charge; a cancelled password
        // screen leaves the form as it is.
        if (requestCode == REQUEST_GETPASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                // The extra key must match the key the password screen uses to put its result.
                mPassword = data.getStringExtra("PARAM_RESULT_PWD");
                chargePhone();
            }
        }
    }


    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        return false;
    }

    /**
     * Sends the stored phone, amount and password, then branches on the code in the response's
     * isCharge field.
     */
    private void chargePhone() {
        Api.ready.chargePhone(mPhone, mAmount, mPassword)
                .request(new ReqCallBack<RE_ChargePhone>() {
                    @Override
                    public void onReqSuccess(RE_ChargePhone result) {
                        // "Charging" and "failed" are both treated as a finished request: the user
                        // goes to the detail screen for that record.
                        if (result.getIsCharge().equals(CODE_CHARGING) || result.getIsCharge().equals(CODE_FAIL)) {
                            //跳转充值详情
                            RxBusManager.getInstance().post(new PickMoneyEvent());
                            ChargePhoneDetailActivity.start(getActivity(), 1, result.getRelateId());
                            // Finishing the host activity after starting the detail screen removes
                            // this form from the back stack.
                            getActivity().finish();
                        } else if (result.getIsCharge().equals(CODE_PWD_WRONG)) {
                            //密码错误
                            showPayPasswordErrorDialog(result.getMessage(), btnMoney30, new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View view, boolean isPositive) {

                                    // The negative button (forgot password) opens phone
                                    // verification. The positive button (retry) reopens the
                                    // password screen with the same phone and amount, which leads
                                    // back into chargePhone.
                                    if (!isPositive) {
                                        VerifyPhoneNoActivity.start(getActivity(), REQUEST_FORGETPASSWORD);
                                    } else {
                                        InputPasswordActivity.show(StartPickMoneyToPhoneFragment.this, REQUEST_GETPASSWORD, mPhone, mAmount);
                                    }
                                }
                            });
                        } else {
                            //其他错误
                            showOpenApiErrorToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failure with an empty message is dropped without any feedback.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                });
    }

    //密码错误弹框
    public void showPayPasswordErrorDialog(String errorMsg, View originView, XLAlertPopup.IDialogClickListener listener) {
        // When the server sends no message, a default wrong-password text is shown instead.
        if (TextUtils.isEmpty(errorMsg))
            errorMsg = "支付密码错误，请重试！";
        // Negative and positive buttons map to "forgot password" and "retry"; the caller's
        // listener tells them apart by isPositive.
        new XLAlertPopup.Builder(getActivity(), originView)
                .setTitle("提醒")
                .setContent(errorMsg)
                .setNegativeText("忘记密码")
                .setPositiveText("重试")
                .setDialogClickListener(listener)
                .build()
                .show();
    }
}
