/*
 * Drives the red-envelope screens under Robolectric against the test server, signed in as the
 * teacher, whose balance is 120.50 when no envelope has been opened. Each test reaches a
 * BriberyMoneyActivity, taps open and advances the looper. It then checks the screen and the
 * server-side balance, so a claim is judged by the money moved and not only by what is drawn. The
 * cases are a repeated claim, leaving during the delayed open, the lucky-money page, and an
 * envelope brought by an action through the router.
 */
package net.fenrezo.xuelets.app.user.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RedEnvelopeConstant;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.UserTestBase;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneySchoolSituationActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a red envelope, the lucky-money page and the envelope after an action. */
public class RedEnvelopeTest extends UserTestBase {

    /**
     * Wraps a fresh M_RedEnvelope as the PARAM_ENTITY extra; only the id varies between calls, so
     * two calls with the same id ask for the same envelope.
     */
    private Intent envelope(String envelopeId) {
        M_RedEnvelope envelope = new M_RedEnvelope();
        envelope.redEnvelopeId = envelopeId;
        envelope.createTime = "60000";
        envelope.redType = "1";
        return new Intent(app(), BriberyMoneyActivity.class).putExtra(BriberyMoneyActivity.PARAM_ENTITY, envelope);
    }

    private BriberyMoneyActivity openScreen(String envelopeId) {
        return launch(BriberyMoneyActivity.class, envelope(envelopeId));
    }

    /**
     * Moves the main looper's clock 1100 ms forward after the click, so any step the tap posted
     * with a delay up to that has run before the screen is read.
     */
    private void tapOpen(BriberyMoneyActivity screen) {
        click(screen, R.id.btn_open_bribery_money);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void anOpenedEnvelopeAddsItsMoneyOnce() {
        signIn(TEACHER);
        BriberyMoneyActivity screen = openScreen("6001");
        tapOpen(screen);
        TextView amount = (TextView) screen.findViewById(R.id.tv_amount_bribery_money);
        // Polls until the amount reads 8.88; the balance then follows from it: 120.50 + 8.88 =
        // 129.38.
        waitUntil("the opened envelope", () -> "8.88".equals(amount.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bribery_money_open).getVisibility());
        assertEquals(new BigDecimal("129.38"), balance(TEACHER));

        // A second screen for the same id must be refused with a toast and leave the balance at
        // 129.38, so the money is added once.
        BriberyMoneyActivity again = openScreen("6001");
        tapOpen(again);
        waitUntil("the refusal", () -> "红包已领取".equals(toast()));
        assertEquals(new BigDecimal("129.38"), balance(TEACHER));
    }

    @Test
    public void anEnvelopeLeftDuringTheOpeningDelayStaysClosed() {
        signIn(TEACHER);
        // Built through a controller rather than launch so the test can take the lifecycle down by
        // hand.
        ActivityController<BriberyMoneyActivity> screen = Robolectric.buildActivity(BriberyMoneyActivity.class, envelope("6001")).setup();
        click(screen.get(), R.id.btn_open_bribery_money);
        // The activity is destroyed before the looper advances, so the delayed open step comes due
        // only after it is gone, and the balance must stay at 120.50.
        screen.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle(500);
        assertEquals(new BigDecimal("120.50"), balance(TEACHER));
    }

    @Test
    public void theLuckyMoneyPageListsTheSchoolAndOpensTheNextEnvelope() {
        signIn(TEACHER);
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        waitUntil("the lucky-money button", () -> wallet.findViewById(R.id.bt_hongyun).isShown());
        click(wallet, R.id.bt_hongyun);
        BriberyMoneySchoolSituationActivity page = followTo(wallet, BriberyMoneySchoolSituationActivity.class);
        TextView unopened = (TextView) page.findViewById(R.id.tv_no_open_red_num);
        waitUntil("the unopened count", () -> "X1".equals(unopened.getText().toString()));
        waitUntil("the school's envelopes", () -> page.findViewById(R.id.rv_bribery_money_list).isShown());
        String shown = listTexts((RecyclerView) page.findViewById(R.id.rv_bribery_money_list));
        // Passes when the 20.50 entry comes ahead of the 5.20 one in the rendered text and the
        // best-luck label is there; the whole text is printed on failure.
        assertTrue(shown, shown.indexOf("20.50元") < shown.indexOf("5.20元") && shown.contains("手气最佳"));

        // Tapping the open icon must start the envelope screen with id 6001 in its extra.
        click(page, R.id.iv_ico_open);
        BriberyMoneyActivity envelope = followTo(page, BriberyMoneyActivity.class);
        assertEquals("6001", ((M_RedEnvelope) envelope.getIntent().getSerializableExtra(BriberyMoneyActivity.PARAM_ENTITY)).redEnvelopeId);
    }

    @Test
    public void anActionWithARuleBringsOneEnvelopeADay() {
        signIn(TEACHER);
        // Maps the open-red route to BriberyMoneyActivity, the screen awaitNext then expects the
        // wallet to have started.
        XLRouteManager.getInstance().addRoute(XLRouteConfig.ROUTE_MONEY_OPEN_RED, BriberyMoneyActivity.class);
        MyWalletActivity from = launch(MyWalletActivity.class);
        RedEnvelopeUtils.requestRedEnvelope(from, RedEnvelopeConstant.ACTION_TYPE_ASSIGN);
        BriberyMoneyActivity screen = (BriberyMoneyActivity) awaitNext(from);
        tapOpen(screen);
        TextView amount = (TextView) screen.findViewById(R.id.tv_amount_bribery_money);
        waitUntil("the opened envelope", () -> "3.88".equals(amount.getText().toString()));
        // 120.50 + 3.88 = 124.38.
        assertEquals(new BigDecimal("124.38"), balance(TEACHER));

        // Counts the teacher's stored envelopes before a second request; afterwards no screen may
        // start and the count must not grow.
        int envelopes = server.store().findAll("redEnvelopes", "userId", TEACHER).size();
        RedEnvelopeUtils.requestRedEnvelope(from, RedEnvelopeConstant.ACTION_TYPE_ASSIGN);
        settle(500);
        assertNull(nextStarted(from));
        assertEquals(envelopes, server.store().findAll("redEnvelopes", "userId", TEACHER).size());
    }
}
