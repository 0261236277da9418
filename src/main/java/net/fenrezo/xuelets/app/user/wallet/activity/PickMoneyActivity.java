/*
 * Hosts a two-tab wallet screen: a pager whose page 0 withdraws the balance to Alipay and whose
 * page 1 tops up phone credit, with the tab strip bound to the pager. The balance read from the
 * launch intent is passed to each page when the pager builds it. The screen closes itself when the
 * title bar's left image is tapped. It also closes when a child screen started with
 * REQUEST_PAY_SUCCESS reports RESULT_OK.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.fragment.StartPickMoneyToAliPayFragment;
import net.fenrezo.xuelets.app.user.wallet.fragment.StartPickMoneyToPhoneFragment;

public class PickMoneyActivity extends XLBaseActivity {

    /**
     * Intent extra key under which start() stores the balance and initParams reads it back.
     */
    private static final String PARAM_BALANCE = "PARAM_BALANCE";

    ViewPager mViewPager;
    XLTabLayout mXLTabLayout;

    private float mBalance;
    /**
     * Request code checked in onActivityResult; a RESULT_OK under this code closes this whole
     * screen.
     */
    public static final int REQUEST_PAY_SUCCESS = 1;

    /**
     * Starts the screen with the balance as a float extra; it is not started for a result, so
     * nothing is returned to the caller.
     */
    public static void start(Context context, float balance) {
        Intent intent = new Intent(context, PickMoneyActivity.class);
        intent.putExtra(PARAM_BALANCE, balance);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, so the pages then receive a zero balance.
            mBalance = intent.getFloatExtra(PARAM_BALANCE, 0);
        }
    }

    @Override
    protected void initViews() {
        mXLTabLayout = bindView(R.id.ll_pickMoney_tab);
        mViewPager = bindView(R.id.vp_pickMoney_content);
        // Pages are created on demand from mBalance, so initParams must have run before the pager
        // first asks for a page.
        XLFragmentPagerAdapter xlFragmentPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment getFragmentItem(int position) {
                XLBaseFragment fragment = null;
                // Only positions 0 and 1 are requested because getCount returns 2; any other
                // position would yield null.
                switch (position) {
                    case 0:
                        fragment = StartPickMoneyToAliPayFragment.newInstance(mBalance);
                        break;
                    case 1:
                        fragment = StartPickMoneyToPhoneFragment.newInstance(mBalance);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same position order as getFragmentItem: position 0 is the
                // Alipay withdrawal tab, 1 the phone top-up tab.
                CharSequence pageTitle = "";
                switch (position) {
                    case 0:
                        pageTitle = "提现到支付宝";
                        break;
                    case 1:
                        pageTitle = "充话费";
                        break;
                }
                return pageTitle;
            }
        };
        mViewPager.setAdapter(xlFragmentPagerAdapter);
        // Binding after setAdapter lets the tab strip read the page count and titles from the
        // adapter.
        mXLTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY_SUCCESS && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }
}
