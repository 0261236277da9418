package net.fenrezo.xuelets.app.user.vip;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipPayActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipSelectServiceActivity;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parent VIP center and buying VIP, which stays unpaid. */
public class VipTest extends UserTestBase {

    @After
    public void unpaidCashier() {
        PayTask.setCashier(null);
    }

    /**
     * Walks from the VIP center through the service list to the pay screen, checking the offer,
     * title and price on the way.
     */
    private VipPayActivity buyTwelveMonths() {
        signInParent();
        VipCenterActivity center = launch(VipCenterActivity.class);
        // describe() is passed as the message, so a missing label prints what the center showed.
        waitUntil("the VIP functions", () -> describe(center).contains("学情报告"));
        assertTrue(describe(center), describe(center).contains("升级VIP"));
        // the prices come with a second answer; the button waits for a click that finds them
        settle(300);
        click(center, R.id.bt_selectService);
        VipSelectServiceActivity select = followTo(center, VipSelectServiceActivity.class);
        ListView prices = (ListView) select.findViewById(R.id.list_selectService);
        // A ListView creates its row views only during layout, so it is measured and laid out at
        // 1080 by 1920 before getChildAt or texts can see rows.
        prices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        prices.layout(0, 0, 1080, 1920);
        assertTrue(texts(prices), texts(prices).contains("12个月会员") && texts(prices).contains("¥96"));
        // The buy button stays disabled until a price row is chosen.
        assertFalse(select.findViewById(R.id.bt_buyService).isEnabled());
        // Row 1 is the twelve-month offer, as the pay screen's title confirms; idle lets the
        // choice enable the button.
        assertTrue(prices.getChildAt(1).performClick());
        idle();
        click(select, R.id.bt_buyService);
        Intent payIntent = awaitStarted(select);
        VipPayActivity pay = (VipPayActivity) start(payIntent);
        assertEquals("12个月VIP服务", ((TextView) pay.findViewById(R.id.tv_payService)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.tv_payPrice)).getText().toString().contains("96"));
        return pay;
    }

    private JSONObject order() {
        return server.store().find("payOrders", "userId", PARENT);
    }

    @Test
    public void aVipPurchaseStaysUnpaidAndShowsTheFailure() {
        VipPayActivity pay = buyTwelveMonths();
        click(pay, R.id.rl_alipay);
        // The result shows in place in ll_payStatus, rather than on a new screen as in the
        // education flow.
        waitUntil("the pay result", () -> pay.findViewById(R.id.ll_payStatus).isShown());
        assertEquals("支付失败", ((TextView) pay.findViewById(R.id.tv_payResult)).getText().toString());
        // The order stores the "¥96" price with two decimals.
        assertEquals("96.00", order().getString("money"));
        assertFalse(order().getBooleanValue("paid"));
        assertTrue(server.store().table("vipMembers").isEmpty());
    }

    @Test
    public void anSdkSuccessTheServerNeverConfirmsIsNotReportedAsBought() {
        // The stub reports resultStatus 9000, so the client takes the payment as done while the
        // server order stays unpaid.
        PayTask.setCashier(orderInfo -> {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("memo", "");
            return result;
        });
        VipPayActivity pay = buyTwelveMonths();
        click(pay, R.id.rl_alipay);
        // The pay screen closes when its server polling stops, and its result code must not be
        // REQ_CODE_SUCCESS.
        waitUntil("the polling to give up", pay::isFinishing);
        assertNotEquals(VipPayActivity.REQ_CODE_SUCCESS, shadowOf(pay).getResultCode());
        assertFalse(order().getBooleanValue("paid"));
    }
}
