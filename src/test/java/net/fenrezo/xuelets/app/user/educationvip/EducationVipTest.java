/*
 * Drives the education-service gate against the test server. checkParent signs in a parent, runs
 * the permission check over a wallet screen and returns the sale screen once its price has loaded,
 * and each test goes on from there. Outcomes are read from the UI and from the server store's
 * payOrders and eiMembers tables, found by the parent's id. A cashier set on PayTask through its
 * static setter can replace the payment answer, and it is cleared after every test.
 */
package net.fenrezo.xuelets.app.user.educationvip;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipActivity;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipResultActivity;
import net.fenrezo.xuelets.app.user.educationvip.util.VerificationPermissionHelper;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The education-service check, buying the service (it stays unpaid); the trial stays closed. */
public class EducationVipTest extends UserTestBase {

    /**
     * Runs after every test, so a cashier installed by one test through the static setter does not
     * carry into the next one.
     */
    @After
    public void unpaidCashier() {
        PayTask.setCashier(null);
    }

    /** The check runs for a parent on top of an open screen; without the service it opens the sale. */
    private EducationVipActivity checkParent() {
        signInParent();
        MyWalletActivity top = launch(MyWalletActivity.class);
        new VerificationPermissionHelper().start();
        EducationVipActivity sale = (EducationVipActivity) awaitNext(top);
        // The helper's cached status must already exist and still be unset; that status is what
        // sent the parent to the sale screen.
        assertNotNull(VerificationPermissionHelper.getReEiVIP());
        assertEquals(VerificationPermissionHelper.VIP_UN_INIT, VerificationPermissionHelper.getReEiVIP().getIsVIP());
        TextView price = (TextView) sale.findViewById(R.id.tv_education_pay_money);
        // The price arrives after the screen opens, so the test waits for it; the "98元" shown here
        // matches the 98.00 stored on the order later.
        waitUntil("the service", () -> price.getText().toString().startsWith("98元"));
        return sale;
    }

    /**
     * Reads the parent's payment order from the server store on every call rather than keeping it,
     * so each assertion sees the row as it is now.
     */
    private JSONObject order() {
        return server.store().find("payOrders", "userId", PARENT);
    }

    @Test
    public void aPurchaseOfTheServiceStaysUnpaid() {
        EducationVipActivity sale = checkParent();
        click(sale, R.id.tv_education_go_pay);
        click(sale, R.id.rl_alipay);
        EducationVipResultActivity result = (EducationVipResultActivity) awaitNext(sale);
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.tv_payResult)).getText().toString());
        // The order records the shown price with two decimals and type "3".
        assertEquals("98.00", order().getString("money"));
        assertEquals("3", order().getString("type"));
        // With the order unpaid, no membership row may appear in eiMembers.
        assertFalse(order().getBooleanValue("paid"));
        assertTrue(server.store().table("eiMembers").isEmpty());
    }

    @Test
    public void anSdkSuccessTheServerNeverConfirmsChangesNothing() {
        // The stub answers with only a resultStatus of 9000, so the client sees a finished payment
        // while the server's order stays unpaid.
        PayTask.setCashier(orderInfo -> {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        });
        EducationVipActivity sale = checkParent();
        click(sale, R.id.tv_education_go_pay);
        click(sale, R.id.rl_alipay);
        EducationVipResultActivity result = (EducationVipResultActivity) awaitNext(sale);
        // The result screen keeps asking the server; the test waits until it closes on its own.
        waitUntil("the polling to give up", result::isFinishing);
        // Closing without RESULT_OK tells whoever opened it that nothing was bought.
        assertNotEquals(android.app.Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertFalse(order().getBooleanValue("paid"));
        assertEquals(VerificationPermissionHelper.VIP_UN_INIT, VerificationPermissionHelper.getReEiVIP().getIsVIP());
    }

    @Test
    public void laterLeavesTheParentBehindTheGate() {
        EducationVipActivity sale = checkParent();
        // The "later" button closes the sale screen at once.
        click(sale, R.id.tv_education_wait);
        assertTrue(sale.isFinishing());
        // After a second of settling, running the check again must open the sale screen again,
        // because the status is still unset.
        settle(1000);
        checkParent();
        assertTrue(server.store().table("eiMembers").isEmpty());
    }
}
