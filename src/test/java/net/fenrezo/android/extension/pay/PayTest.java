package net.fenrezo.android.extension.pay;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H14: the payment base; the Alipay and WeChat stand-ins leave every order unpaid. */
public class PayTest extends AppTestBase {

    /** A paying screen, as the VIP screens are. */
    public static class PayingActivity extends BasePayActivity {
        final List<String> outcomes = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void initParams() {
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void onUserCancel() {
            outcomes.add("cancelled");
        }

        @Override
        protected void alipaySuccess(PayResult payResult) {
            outcomes.add("paid");
        }

        @Override
        protected void alipayFail(PayResult payResult) {
            outcomes.add("failed " + payResult.getResultStatus() + " " + payResult.getMemo());
        }
    }

    @Test
    public void anAlipayOrderStaysUnpaid() {
        PayingActivity screen = launch(PayingActivity.class);
        screen.alipay("out_trade_no=\"42\"&total_amount=\"30\"");
        waitUntil("Alipay's answer", () -> !screen.outcomes.isEmpty());
        assertEquals("[failed 4000 支付未完成]", screen.outcomes.toString());
    }

    @Test
    public void weChatPayNeedsWeChatAndGetsNoAnswer() {
        PayingActivity screen = launch(PayingActivity.class);
        int sentBefore = WXAPIFactory.sentRequests().size();
        screen.wxPay("wxapp", "1000000001", "wx42", "nonce", "1700000000", "Sign=WXPay", "SIGN", "");
        assertEquals("您的系统未安装微信", toast());
        assertEquals(sentBefore, WXAPIFactory.sentRequests().size());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        screen.wxPay("wxapp", "1000000001", "wx42", "nonce", "1700000000", "Sign=WXPay", "SIGN", "");
        idle();
        PayReq sent = (PayReq) WXAPIFactory.sentRequests().get(sentBefore);
        assertEquals("wx42", sent.prepayId);
        assertTrue(screen.outcomes.isEmpty());
    }
}
