/*
 * Collects the Alipay account and the real name for a withdrawal, then hands them to the amount
 * screen. bindDatas sends two independent requests. One pre-fills the two fields from the account
 * history, and the other caches the fee rate in mFeeRate. The next button checks the fields in
 * order (account, then name, then the fee rate being loaded), and only when all three pass does it
 * start PickMoneyToAliPayActivity with the name, account, balance and fee rate.
 */
package net.fenrezo.xuelets.app.user.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyToAliPayActivity;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetDrawHistoryAccount;
import net.fenrezo.xuelets.app.user.wallet.view.DoubleSideTextView;

/**
 * First step of a withdrawal to Alipay: the account and its holder's name (filled from the last
 * withdrawal), then the amount screen. That screen is started by the activity, so its result
 * (REQUEST_PAY_SUCCESS) closes PickMoneyActivity.
 */
public class StartPickMoneyToAliPayFragment extends XLBaseFragment {

    /**
     * Bundle key that newInstance writes and initParams reads, so the balance travels in the
     * fragment arguments the framework restores.
     */
    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    /**
     * payType of an Alipay withdrawal.
     */
    private static final String PAY_TYPE_ALIPAY = "1";

    private EditText mEtAccount;
    private EditText mEtName;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private float mBalance;
    /**
     * Null until getDrawFeeRate succeeds; while null, onClick refuses to continue and asks again.
     */
    private RE_DrawFeeRate mFeeRate;

    /**
     * Keeps the balance in the arguments rather than in a field, so it is read back in initParams.
     */
    public static StartPickMoneyToAliPayFragment newInstance(float balance) {
        StartPickMoneyToAliPayFragment fragment = new StartPickMoneyToAliPayFragment();
        Bundle args = new Bundle();
        args.putFloat(PARAM_BALANCE, balance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle args) {
        // A fragment made without newInstance has no arguments and keeps a balance of 0.
        if (args != null) {
            mBalance = args.getFloat(PARAM_BALANCE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_pick_money_to_ali_pay;
    }

    @Override
    protected void initViews() {
        mEtAccount = bindView(R.id.et_pickmoney_alipay_account);
        mEtName = bindView(R.id.et_pickmoney_alipay_name);
        DoubleSideTextView balance = bindView(R.id.ll_pickmoneytoalipay_money);
        // Two decimals with "%.2f": a balance of 12.5 shows as "钱包余额¥12.50", and 3.456 shows as
        // "¥3.46".
        balance.setRightText(String.format("钱包余额¥%.2f", mBalance));
        // Registers the button for clicks so that onClick receives it.
        bindViewWithClick(R.id.btn_pickmoney_alipay_next);
    }

    @Override
    public void bindDatas() {
        // The history lookup is only a convenience: a failure is ignored and the user types the
        // account by hand.
        Api.ready.getDrawHistoryAccount(PAY_TYPE_ALIPAY).request(new ReqCallBack<RE_GetDrawHistoryAccount>() {
            @Override
            public void onReqSuccess(RE_GetDrawHistoryAccount result) {
                // The last account is offered only while the user has typed nothing.
                if (result.accountList != null && !result.accountList.isEmpty()
                        && TextUtils.isEmpty(mEtAccount.getText()) && TextUtils.isEmpty(mEtName.getText())) {
                    // Takes the first entry, which the answer lists as the latest account used.
                    mEtAccount.setText(result.accountList.get(0).account);
                    mEtName.setText(result.accountList.get(0).accountName);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
        // Runs alongside the history request and does not wait for its answer.
        loadFeeRate();
    }

    private void loadFeeRate() {
        Api.ready.getDrawFeeRate(PAY_TYPE_ALIPAY).request(new ReqCallBack<RE_DrawFeeRate>() {
            @Override
            public void onReqSuccess(RE_DrawFeeRate result) {
                // Kept for onClick, which passes it on to the amount screen.
                mFeeRate = result;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // mFeeRate stays null, so the next tap on the button retries the request.
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pickmoney_alipay_next) {
            // Trimmed, so input made only of spaces counts as empty and is rejected.
            String account = mEtAccount.getText().toString().trim();
            String name = mEtName.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showToast("请输入支付宝账号");
            } else if (TextUtils.isEmpty(name)) {
                showToast("请输入真实姓名");
            } else if (mFeeRate == null) {
                showToast("正在加载数据，请稍后");
                // Retries the load; the user has to tap again once it arrives, because nothing
                // continues automatically.
                loadFeeRate();
            } else {
                // The request code comes from PickMoneyActivity, and the fee rate is passed as a
                // Serializable along with the user's input.
                PickMoneyToAliPayActivity.start(getActivity(), PickMoneyActivity.REQUEST_PAY_SUCCESS, name, account, mBalance, mFeeRate);
            }
        }
    }

    @Override
    public boolean doAction(String event, Object data) {
        // This fragment handles no actions from its host.
        return false;
    }
}
