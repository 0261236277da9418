/*
 * Checks MyWalletActivity against the test server for the signed-in teacher: the balance and
 * ledger it loads, and the pay-password flow its title menu opens, where both entries must match
 * before the server's wallet record changes.
 */
package net.fenrezo.xuelets.app.user.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.SetPayPasswordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet, and setting a pay password from its menu. */
public class WalletTest extends UserTestBase {

    @Test
    public void theWalletShowsTheBalanceAndTheLedger() {
        signIn(TEACHER);
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        TextView amount = (TextView) wallet.findViewById(R.id.tv_amount);
        waitUntil("the balance", () -> "120.50".equals(amount.getText().toString()));
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.rv_my_wallet);
        // Waits for an adapter with at least two rows, since the ledger fills after the request
        // and listTexts reads only the rows that are there.
        waitUntil("the ledger", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        String shown = listTexts(list);
        assertTrue(shown, shown.contains("报销") && shown.contains("+100.00"));
        assertTrue(shown, shown.contains("鸿运红包") && shown.contains("+20.50"));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.bt_hongyun).getVisibility());
    }

    @Test
    public void aPayPasswordSetFromTheMenuIsSavedAndTheWalletStays() {
        signIn(TEACHER);
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        click(wallet, R.id.title_right_image);
        // Menu entry 1 opens SetPayPasswordActivity; the started intent is kept so returnResult
        // can later answer it as the wallet's own request.
        pickMenu(1);
        Intent started = awaitStarted(wallet);
        SetPayPasswordActivity set = (SetPayPasswordActivity) start(started);
        assertEquals("设置支付密码", ((TextView) set.findViewById(R.id.title_text)).getText().toString());
        type(set, R.id.et_pickMoney_pwd, "135790");
        // Idling between the two entries lets the screen move on to the repeat field before it is
        // typed into.
        idle();
        type(set, R.id.et_pickMoney_RepeatPWD, "135790");
        waitUntil("the password to be saved", set::isFinishing);
        assertEquals("135790", wallet(TEACHER).getString("payPassword"));

        // Once the result reaches the wallet, it must not go on to the withdrawal screen; starting
        // nothing also passes.
        returnResult(wallet, started, set);
        Intent next = nextStarted(wallet);
        assertTrue("the wallet went on to " + next, next == null || !PickMoneyActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aSecondEntryThatDiffersStartsOver() {
        signIn(TEACHER);
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        click(wallet, R.id.title_right_image);
        pickMenu(1);
        SetPayPasswordActivity set = followTo(wallet, SetPayPasswordActivity.class);
        type(set, R.id.et_pickMoney_pwd, "135790");
        idle();
        type(set, R.id.et_pickMoney_RepeatPWD, "135791");
        idle();
        // A differing second entry sends the screen back to the first field, shows a toast and
        // leaves the stored password empty.
        assertEquals("请输入支付密码", ((TextView) set.findViewById(R.id.tv_pickMoney_pwdText)).getText().toString());
        assertEquals(View.VISIBLE, set.findViewById(R.id.et_pickMoney_pwd).getVisibility());
        assertEquals("", wallet(TEACHER).getString("payPassword"));
        assertEquals("两次密码输入不一致", toast());
    }
}
