/*
 * Exercises the school manager's withdrawal and phone top-up against the test server, starting
 * PickMoneyActivity with a balance extra of 200 that matches the stored 200.00. Each flow goes
 * from the tabs to an amount or price, then to a password pad whose result is handed back by
 * returnResult, and ends on a detail screen. Balances are then read from the server.
 * openAmountScreen is shared by the Alipay tests and leaves the amount screen ready for typing,
 * and the amount field's input rules are checked by editing its Editable directly.
 */
package net.fenrezo.xuelets.app.user.wallet;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.wallet.activity.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPayPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyToAliPayActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdrawing to Alipay, topping up a phone and their detail screens. */
public class WithdrawTest extends UserTestBase {

    /**
     * The manager's pay password, which the server accepts; 111111 is refused.
     */
    private static final String PAY_PASSWORD = "246810";

    /** From the Alipay tab to the amount screen of a withdrawal of the manager's 200 yuan. */
    private PickMoneyToAliPayActivity openAmountScreen() {
        logIn(SCHOOL_MANAGER);
        // The balance goes in as a float extra under PARAM_BALANCE.
        Intent intent = new Intent(app(), PickMoneyActivity.class).putExtra("PARAM_BALANCE", 200f);
        PickMoneyActivity tabs = launch(PickMoneyActivity.class, intent);
        type(tabs, R.id.et_pickmoney_alipay_account, "chen@pay.example");
        type(tabs, R.id.et_pickmoney_alipay_name, "陈国华");
        // Until the fee rate has come, the button only asks to wait.
        final Intent[] next = new Intent[1];
        // Clicks again on each poll until the tabs screen starts something; the one-slot array
        // carries that intent out of the lambda.
        waitUntil("the amount screen", () -> {
            click(tabs, R.id.btn_pickmoney_alipay_next);
            return (next[0] = nextStarted(tabs)) != null;
        });
        return (PickMoneyToAliPayActivity) start(next[0]);
    }

    @Test
    public void aWithdrawalWithThePayPasswordLowersTheBalance() {
        PickMoneyToAliPayActivity amount = openAmountScreen();
        assertEquals("chen@pay.example (陈国华)", ((TextView) amount.findViewById(R.id.tv_pickmoneytoalipay_email)).getText().toString());
        type(amount, R.id.et_pickmoneytoalipay_money, "50");
        // The 2.00 fee on 50 comes out of the amount: the pad shows 50 - 2 = 48.00, while the
        // balance falls by the full 50, from 200.00 to 150.00.
        assertEquals("手续费2.00元", ((TextView) amount.findViewById(R.id.tv_pickmoneytoalipay_paymoney)).getText().toString());
        click(amount, R.id.btn_pickmoneytoalipay_submit);
        Intent padIntent = awaitStarted(amount);
        InputPayPasswordActivity pad = (InputPayPasswordActivity) start(padIntent);
        assertEquals("¥48.00", ((TextView) pad.findViewById(R.id.tv_amount_input_pay_password)).getText().toString());
        type(pad, R.id.et_pwd_input_pay_password, PAY_PASSWORD);
        // The pad's result goes back to the amount screen, which then finishes and opens the
        // withdrawal detail.
        returnResult(amount, padIntent, pad);

        PickMoneyDetailActivity detail = followTo(amount, PickMoneyDetailActivity.class);
        assertTrue(amount.isFinishing());
        assertEquals(new BigDecimal("150.00"), balance(SCHOOL_MANAGER));
        // The stored withdrawal must carry the account typed on the tabs screen.
        JSONObject withdrawal = server.store().find("withdrawals", "userId", SCHOOL_MANAGER);
        assertEquals("chen@pay.example", withdrawal.getString("account"));
        waitUntil("the withdrawal detail", () -> describe(detail).contains("提现申请已提交"));
        String shown = describe(detail);
        // The detail lists the amount, the fee and the net sum: 50, 2 and 48.
        assertTrue(shown, shown.contains("¥50.00") && shown.contains("¥2.00") && shown.contains("¥48.00"));
    }

    @Test
    public void aWrongPayPasswordOffersRetryAndTakesNothing() {
        PickMoneyToAliPayActivity amount = openAmountScreen();
        type(amount, R.id.et_pickmoneytoalipay_money, "20");
        click(amount, R.id.btn_pickmoneytoalipay_submit);
        Intent padIntent = awaitStarted(amount);
        InputPayPasswordActivity pad = (InputPayPasswordActivity) start(padIntent);
        type(pad, R.id.et_pwd_input_pay_password, "111111");
        // A wrong password brings up a prompt and moves no money; answerAlert(true) starts the pad
        // again for a retry.
        returnResult(amount, padIntent, pad);
        waitUntil("the wrong-password prompt", () -> dialogTexts() != null && dialogTexts().contains("支付密码错误"));
        assertEquals(new BigDecimal("200.00"), balance(SCHOOL_MANAGER));
        answerAlert(true);
        assertEquals(InputPayPasswordActivity.class.getName(), awaitStarted(amount).getComponent().getClassName());
    }

    @Test
    public void anAmountOverTheBalanceOrUnderTenCannotBeSubmitted() {
        PickMoneyToAliPayActivity amount = openAmountScreen();
        TextView hint = (TextView) amount.findViewById(R.id.tv_pickmoneytoalipay_allmoney);
        // 500 is over the 200 balance and 5 is under the 10 minimum; each shows its own hint and
        // leaves submit disabled.
        type(amount, R.id.et_pickmoneytoalipay_money, "500");
        assertEquals("输入金额超出钱包余额", hint.getText().toString());
        assertFalse(amount.findViewById(R.id.btn_pickmoneytoalipay_submit).isEnabled());
        type(amount, R.id.et_pickmoneytoalipay_money, "5");
        assertEquals("提现金额不得低于10元", hint.getText().toString());
        assertFalse(amount.findViewById(R.id.btn_pickmoneytoalipay_submit).isEnabled());
    }

    @Test
    public void theAmountTakesOnePointAndTwoDecimals() {
        PickMoneyToAliPayActivity amount = openAmountScreen();
        EditText field = (EditText) amount.findViewById(R.id.et_pickmoneytoalipay_money);
        // Keys are appended one at a time: 1, 2, point and 5 give 12.5, the second point is
        // dropped, 6 gives 12.56 and 7 is dropped as a third decimal.
        for (String key : new String[]{"1", "2", ".", "5", ".", "6", "7"}) {
            field.getText().append(key);
        }
        assertEquals("12.56", field.getText().toString());
    }

    @Test
    public void aTypedDigitReplacesTheSelectedDigits() {
        PickMoneyToAliPayActivity amount = openAmountScreen();
        EditText field = (EditText) amount.findViewById(R.id.et_pickmoneytoalipay_money);
        type(amount, R.id.et_pickmoneytoalipay_money, "50");
        // Replacing 0..2 of 50 with 3 leaves 3; in 12.56 the range 3..5 covers 56, so 7 gives
        // 12.7.
        field.getText().replace(0, 2, "3");
        assertEquals("3", field.getText().toString());
        type(amount, R.id.et_pickmoneytoalipay_money, "12.56");
        field.getText().replace(3, 5, "7");
        assertEquals("12.7", field.getText().toString());
    }

    @Test
    public void aPhoneTopUpWithThePayPasswordLowersTheBalance() {
        logIn(SCHOOL_MANAGER);
        Intent intent = new Intent(app(), PickMoneyActivity.class).putExtra("PARAM_BALANCE", 200f);
        PickMoneyActivity tabs = launch(PickMoneyActivity.class, intent);
        ((ViewPager) tabs.findViewById(R.id.vp_pickMoney_content)).setCurrentItem(1);
        // Idling after the switch to pager page 1, the phone tab, lets it settle before the number
        // is typed.
        idle();
        type(tabs, R.id.et_pickmoney_phone, "13800000003");
        // With the number typed, the 30 button is enabled, and tapping it starts the password pad
        // for ¥30.00.
        assertTrue(tabs.findViewById(R.id.btn_money_30).isEnabled());
        click(tabs, R.id.btn_money_30);
        Intent padIntent = awaitStarted(tabs);
        InputPasswordActivity pad = (InputPasswordActivity) start(padIntent);
        assertEquals("¥30.00", ((TextView) pad.findViewById(R.id.tv_amount_input_password)).getText().toString());
        type(pad, R.id.et_pwd_input_password, PAY_PASSWORD);
        returnResult(tabs, padIntent, pad);

        ChargePhoneDetailActivity detail = followTo(tabs, ChargePhoneDetailActivity.class);
        // The top-up takes the full 30: 200.00 - 30 = 170.00.
        assertEquals(new BigDecimal("170.00"), balance(SCHOOL_MANAGER));
        waitUntil("the top-up detail", () -> describe(detail).contains("话费充值处理中"));
        assertTrue(describe(detail), describe(detail).contains("13800000003") && describe(detail).contains("¥30"));
    }
}
