/*
 * Shows a VIP membership screen: a list of member functions under a header whose description panel
 * changes with membership state, plus a button that opens service selection. Loading fetches the
 * service detail for the logged-in school and child student, then starts a separate price request
 * whose result the button passes on; both callbacks write fields shared with the click handler.
 * Scrolling the list switches the action bar between transparent and a solid colour. A payment
 * result either reloads the data or closes the screen, and finish returns RESULT_OK with the VIP
 * status and payment flag as extras.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.adpter.VipFunctionAdapter;
import net.fenrezo.xuelets.app.user.vip.model.ServiceDetailListDTO;
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO;
import net.fenrezo.xuelets.app.user.vip.util.VipApi;

public class VipCenterActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {
    /**
     * Request code that showVIPDetail passes to startActivityForResult.
     */
    public static final int REQ_VIP_CENTER = 98;
    /**
     * Extra key under which finish returns the raw isVIP value.
     */
    public static final String KEY_VIP_STATUS = "KEY_VIP_STATUS";
    private FrameLayout mFlDesc;
    private XLActionbarLayout mXLActionbarLayout;
    private XRecyclerView mXRecyclerView;
    private Button mBtService;
    private View mViewShadow;
    /**
     * Raw isVIP string from the last successful load; it stays null before one, so finish then
     * omits the extra.
     */
    private String mVipStatus;
    /**
     * Chosen by inflateRes and read by handleTittle, so inflateRes must set it before the header
     * is built.
     */
    private int mLayoutId;
    private String mVipDesc;
    /**
     * Filled together with mVipDesc by the price request; until it succeeds they stay null, and a
     * failed request keeps earlier values. The button passes whatever they hold at tap time.
     */
    private ArrayList<ServicePriceDTO.PriceDTO> mServiceDTOs;
    private LoadingIndicatorView mLoadingIndicatorView;
    private VipFunctionAdapter mVipFunctionAdapter;
    private BaseRecyclerScrollHelper baseRecyclerScrollHelper;
    private View headView;

    private String mAsId;
    /**
     * Set only when a payment result arrives while the screen was opened from a notification.
     */
    private boolean mIsPaySuccess;

    /**
     * Drops clicks within 1000 ms of the last accepted one. Rejected clicks do not move
     * preClickTime. Example: clicks at 5000, 5600 and 6100 ms give 600 (dropped) and then 1100
     * (accepted). The first click always passes because the start value is 0.
     */
    public abstract class SingleClickListener implements View.OnClickListener {
        public static final int CLICK_INTERVAL_TIME = 1000;
        private long preClickTime = 0;

        @Override
        public void onClick(View view) {
            long curClickTime = Calendar.getInstance().getTimeInMillis();
            if ((curClickTime - preClickTime) > CLICK_INTERVAL_TIME) {
                preClickTime = curClickTime;
                singleClick(view);
            }
        }

        protected abstract void singleClick(View view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vip_upgrade);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_vip);
        // Stays 0 below KitKat, so the action bar gets no top padding and the scroll threshold
        // keeps the full status-bar share.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            StatusBarUtil.setTransparent(VipCenterActivity.this);
            statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        }
        mXLActionbarLayout.setPadding(0, statusBarHeight, 0, 0);
        mViewShadow = bindView(R.id.shadow_vipCenter);
        mXRecyclerView = (XRecyclerView) bindView(R.id.xrv_vip);
        mBtService = (Button) bindView(R.id.bt_selectService);
        mBtService.setOnClickListener(new SingleClickListener() {
            @Override
            protected void singleClick(View view) {
                VipSelectServiceActivity.show(VipCenterActivity.this, mServiceDTOs, mAsId, mVipDesc);
            }
        });
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVipFunctionAdapter = new VipFunctionAdapter(new ArrayList<>());
        mXRecyclerView.setAdapter(mVipFunctionAdapter);
        headView = View.inflate(this, R.layout.header_vip_center, null);
        mFlDesc = (FrameLayout) headView.findViewById(R.id.fr_vipDesc_container);
        mXRecyclerView.addHeaderView(headView);
        // The threshold is the header background height minus the status bar and title bar
        // heights. For example, 600 − 60 − 112 = 428 px. The replace callback makes the bar solid
        // with a shadow, and the source callback makes it transparent again.
        baseRecyclerScrollHelper = new BaseRecyclerScrollHelper(mXRecyclerView,
                getResources().getDimensionPixelOffset(R.dimen.vip_center_bg_height) -
                        statusBarHeight - getResources().getDimensionPixelOffset(R.dimen.md_title_bar_height));
        baseRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
            @Override
            public void onChangeToReplace() {
                dismissTransparentBar();
            }

            @Override
            public void onChangeToSource() {
                transparentBar();
            }
        });

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_vipCenter);
        // Registers this activity as the retry listener, so an error-state retry reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.fl_buttonContainer), mXRecyclerView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void bindDatas() {
        // Used for the first load, for retries and after payment, so each step below must tolerate
        // running again.
        mLoadingIndicatorView.loading();
        VipApi.ready.serviceDetail(LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentId()).request(new ReqCallBack<ServiceDetailListDTO>() {
            @Override
            public void onReqSuccess(ServiceDetailListDTO result) {
                // A null body shows the error state and an empty service list shows the empty
                // state. In both cases no field or view is updated.
                if (result == null) {
                    mLoadingIndicatorView.error();
                    return;
                }
                if (CommonUtil.isEmpty(result.memberServiceList)) {
                    mLoadingIndicatorView.empty();
                    return;
                }
                mLoadingIndicatorView.success();
                mVipStatus = result.isVIP;
                mAsId = result.asId;
                // The price request runs on its own callback. The header and list are built
                // without waiting for it.
                getPriceDetail(mAsId);
                inflateRes(result);
                // Clearing first keeps a reload from appending duplicate rows.
                mVipFunctionAdapter.clear();
                mVipFunctionAdapter.addAll(result.memberServiceList);
                mVipFunctionAdapter.notifyDataSetChanged();
                // Resets the bar after each load, whatever the current scroll position.
                transparentBar();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicatorView.error(errorMsg);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    private void getPriceDetail(String asId) {
        VipApi.ready.servicePrice(asId, LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentId()).request(new ReqCallBack<ServicePriceDTO>() {
            @Override
            public void onReqSuccess(ServicePriceDTO result) {
                // Only success updates these fields; failures are ignored, leaving earlier values
                // in place.
                mServiceDTOs = result.priceList;
                mVipDesc = result.content;
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    private void dismissTransparentBar() {
        mViewShadow.setVisibility(View.VISIBLE);
        mXLActionbarLayout.setBackgroundColor(getResources().getColor(R.color.color507CDA));
    }

    private void transparentBar() {
        mViewShadow.setVisibility(View.GONE);
        mXLActionbarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void inflateRes(ServiceDetailListDTO result) {
        // A non-VIP opened from a notification gets the upgrade layout, the "选择服务" label and an
        // empty title. Any other non-VIP gets the detail layout with an upgrade prompt. A VIP
        // whose endTime is at or before now gets the expire layout. Otherwise, more than 7 days
        // left shows the end date. 1–7 days shows "N天后到期…" in the alternate colour, and 0 days
        // shows today's HH:mm.
        boolean unVipStatus = CommonUtil.isZero(result.isVIP);
        String operation = "升级VIP";
        String desc = "";
        int right = Color.parseColor("#99bfd6ff");
        if (unVipStatus) {
            if (mIsFromNotification) {
                operation = "选择服务";
                mLayoutId = R.layout.layout_vip_upgrade;
                mXLActionbarLayout.setTitle("");
            } else {
                desc = "升级VIP，免费享受特权功能";
                mLayoutId = R.layout.layout_vip_detail;
            }
        } else {
            operation = "延长服务";
            if (result.endTime <= Calendar.getInstance().getTimeInMillis()) {
                mLayoutId = R.layout.layout_vip_expire;
            } else {
                mLayoutId = R.layout.layout_vip_detail;
                int restDays = DateTimeUtil.daysDiff(Calendar.getInstance().getTimeInMillis(), result.endTime);
                if (restDays > 7) {
                    desc = "服务期至：" + DateTimeUtil.chineseYearMonthDay(result.endTime);
                } else {
                    right = Color.parseColor("#99f0ff00");
                    // Example: restDays 3 gives "3天后到期，请及时续费". restDays 0 gives "今天" plus the end
                    // time such as 18:30.
                    desc = restDays > 0 ? String.format("%d天后到期，请及时续费", restDays)
                            : String.format("今天%s到期，请及时续费", DateTimeUtil.longToDateStr(result.endTime, "HH:mm"));
                }
            }
        }
        // The tag icon shows VIP only when isVIP is one. The layout branch above tested isZero
        // instead.
        handleTittle(CommonUtil.isOne(result.isVIP), desc, right);
        mBtService.setText(operation);
    }

    private void handleTittle(boolean isVipStatus, String desc, int desColor) {
        // Removes the previous panel so a reload replaces it rather than stacking a second one.
        mFlDesc.removeAllViews();
        mFlDesc.addView(View.inflate(this, mLayoutId, null));
        // The expire and upgrade layouts stop here, so the desc and colour arguments are not used
        // for them.
        if (mLayoutId == R.layout.layout_vip_expire || mLayoutId == R.layout.layout_vip_upgrade) {
            return;
        }
        ImageView iv_vipHead = (ImageView) headView.findViewById(R.id.iv_vipHead);
        ImageView iv_vipTag = (ImageView) headView.findViewById(R.id.iv_vipTag);
        TextView tv_vipDesc = (TextView) headView.findViewById(R.id.tv_vipDesc);
        ImageManager.bindImage(iv_vipHead, LoginManager.getInstance().getUserIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());
        iv_vipTag.setImageResource(isVipStatus ? R.mipmap.ic_vip : R.mipmap.ic_no_vip);
        tv_vipDesc.setText(desc);
        tv_vipDesc.setTextColor(desColor);
    }


    /**
     * Starting from the fragment routes the result back to that fragment's onActivityResult.
     */
    public static void showVIPDetail(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), VipCenterActivity.class);
        fragment.startActivityForResult(intent, REQ_VIP_CENTER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scroll listening is paired with the resume/pause cycle, so the bar only reacts while the
        // screen is in front.
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.stopListen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.startListen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result code pair is handled; other results are ignored. From
        // a notification it records success and closes; otherwise it reloads so the header shows
        // the new state.
        if (120 == requestCode && 100 == resultCode) {
            if (mIsFromNotification) {
                mIsPaySuccess = true;
                finish();
            } else {
                //支付成功，直接强制刷新数据
                bindDatas();
            }
        }
    }

    private boolean isJumping;

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Each extra is added only when it has a value: status after a successful load, and the
        // payment flag only when true.
        if (!TextUtils.isEmpty(mVipStatus)) {
            intent.putExtra(KEY_VIP_STATUS, mVipStatus);
        }
        if (mIsPaySuccess) {
            intent.putExtra("KEY_PAY_STATUS", mIsPaySuccess);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
