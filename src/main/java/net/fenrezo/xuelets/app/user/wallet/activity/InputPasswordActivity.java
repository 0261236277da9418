/*
 * Shows a dialog-style panel with a phone number and an amount, collects a password in a grid
 * input and returns it to the caller. A fragment starts it through show; initParams copies the two
 * extras into fields, initViews writes them into the labels and registers this activity as the
 * grid's input callback, and onFinish sends the password back under PARAM_RESULT_PWD with
 * RESULT_OK and closes with the same fade used to open it.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;

public class InputPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";
    public static final String PARAM_PHONE = "PARAM_PHONE";
    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    /*
        参数
     */
    private String mPhone;
    private String mAmount;

    /*
        控件
     */
    TextView tvPhoneInputPassword;
    TextView tvAmountInputPassword;
    GridPasswordView etPwdInputPassword;


    /**
     * The fragment's startActivityForResult is used, so the result comes back to that fragment
     * with the given request code; the fade is applied through its host activity.
     */
    public static void show(Fragment activity, int requestCode, String phone, String amount) {
        Intent intent = new Intent(activity.getActivity(), InputPasswordActivity.class);
        intent.putExtra(PARAM_PHONE, phone);
        intent.putExtra(PARAM_AMOUNT, amount);
        activity.startActivityForResult(intent, requestCode);
        activity.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra(PARAM_PHONE);
            mAmount = intent.getStringExtra(PARAM_AMOUNT);
        }
    }

    @Override
    protected void initViews() {
        tvPhoneInputPassword = bindView(R.id.tv_phone_input_password);
        tvAmountInputPassword = bindView(R.id.tv_amount_input_password);
        etPwdInputPassword = bindView(R.id.et_pwd_input_password);

        tvPhoneInputPassword.setText(mPhone);
        // mAmount must be a numeric string or Float.valueOf throws; for example "12.5" is shown as
        // ¥12.50.
        tvAmountInputPassword.setText(String.format("¥%.2f", Float.valueOf(mAmount)));

        etPwdInputPassword.setInputCallback(this);
        etPwdInputPassword.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        // Keeps the full width but only the content's height, so the screen shows as a panel
        // rather than filling the display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFinish(String password) {

        // Reached through the callback registered in initViews; the password is passed on as
        // entered, with no checks here.
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT_PWD, password);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

}
