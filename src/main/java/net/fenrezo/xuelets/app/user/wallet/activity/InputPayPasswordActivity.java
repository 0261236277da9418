/*
 * Asks for the pay password before a payment, showing the amount and fee passed in, and hands the
 * entered password back to whoever started it. The two show overloads start it for a result from
 * an activity or from a fragment with the same extras. initParams copies the extras, initViews
 * writes them into the labels and hooks the password grid's callback to this activity. onFinish
 * hides the keyboard, returns the password under PARAM_RESULT_PWD with RESULT_OK and finishes with
 * the opening fade.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.widget.custom.GridPasswordView;
import net.fenrezo.xuelets.app.user.R;

public class InputPayPasswordActivity extends XLBaseActivity implements GridPasswordView.InputCallback {

    public static final String PARAM_AMOUNT = "PARAM_AMOUNT";
    public static final String PARAM_FEE = "PARAM_FEE";
    public static final String PARAM_RESULT_PWD = "PARAM_RESULT_PWD";

    private String mAmount;
    private String mFee;
    /*
        控件
     */
    TextView mTvAmount;
    TextView mTvFee;
    GridPasswordView mEtPassword;

    /**
     * The result goes to the given activity's onActivityResult under requestCode.
     */
    public static void show(Activity activity, int requestCode, String amount, String fee) {
        Intent intent = new Intent(activity, InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Starting through the fragment routes the result to that fragment's onActivityResult; the
     * transition still has to be set on its host activity.
     */
    public static void show(Fragment activity, int requestCode, String amount, String fee) {
        Intent intent = new Intent(activity.getContext(), InputPayPasswordActivity.class);
        intent.putExtra(PARAM_AMOUNT, amount);
        intent.putExtra(PARAM_FEE, fee);
        activity.startActivityForResult(intent, requestCode);
        activity.getActivity().overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getStringExtra(PARAM_AMOUNT);
            mFee = intent.getStringExtra(PARAM_FEE);
        }
    }

    @Override
    protected void initViews() {
        mTvAmount = bindView(R.id.tv_amount_input_pay_password);
        mTvFee = bindView(R.id.tv_fee_input_pay_password);
        mEtPassword = bindView(R.id.et_pwd_input_pay_password);

        // Both strings are inserted as given, with no numeric parsing: amount "8.00" and fee
        // "0.50" show as ¥8.00 and 手续费 0.50元, and a missing extra is printed as "null".
        mTvAmount.setText(String.format("¥%s", mAmount));
        mTvFee.setText(String.format("手续费 %s元", mFee));

        // After this, a completed password reaches onFinish below.
        mEtPassword.setInputCallback(this);
        mEtPassword.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_password);
        ButterKnife.bind(this);
        // Full width but content height, so the screen shows as a panel over the caller.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFinish(String password) {
        // The keyboard is hidden first, while the grid view it was opened for is still on screen.
        SoftKeyboardUtil.hideSoftKeyboard(this, mEtPassword);

        Intent intent = new Intent();
        intent.putExtra(PARAM_RESULT_PWD, password);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

}
