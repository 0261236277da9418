/*
 * Shows a bottom panel listing VIP service price options for one service id, lets the user pick
 * one, and creates a payment order for it. The price list comes from the launching intent or, when
 * that list is empty, from a network request; either path builds the list adapter and then
 * animates the panel open. The selected row index is the shared state: row clicks set it, it
 * enables the buy button, and createOrder reads it. Closing always runs through a collapse
 * animation whose end calls finish, and a successful payment result is passed back to the caller.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO;
import net.fenrezo.xuelets.app.user.vip.util.VipApi;

public class VipSelectServiceActivity extends XLBaseActivity implements DialogInterface.OnDismissListener, LoadingIndicatorView.IListener {

    /**
     * Extra keys read back in initParams; the description extra uses its own inline key rather
     * than a constant.
     */
    public static final String PARAM_DATA = "PARAM_DATA";
    public static final String PARAM_ASID = "PARAM_ASID";
    /**
     * Prefix of the original-price label built in convert; its length is where the strike-through
     * starts.
     */
    public static final String PRE_PRICE = "(原价：¥";

    /**
     * In-flight order request, kept so it can be cancelled; null when none is pending.
     */
    private XLCall mXLCall;
    private CommonAdapter<ServicePriceDTO.PriceDTO> commonAdapter;
    private LinearLayout mLinearLayout;
    private ListView mListView;
    private Button mButton;
    private List<ServicePriceDTO.PriceDTO> mServiceDTOs;
    /**
     * Index of the selected row in mServiceDTOs, or -1 while nothing is selected.
     */
    private int mCurrentPosition = -1;
    /**
     * Direction most recently requested from showOrHiddenPop; read when an animation ends to
     * decide whether to finish.
     */
    private boolean mIsShowPop;
    private String mVipDesc = "";
    private LoadingIndicatorView mLoadingIndicatorView;
    private String asId;


    /**
     * Starts this screen for a result with request code 120, the same code onActivityResult
     * checks.
     */
    public static void show(Activity activity, ArrayList<ServicePriceDTO.PriceDTO> servicePriceList, String asId, String vipDesc) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_DATA, servicePriceList);
        intent.putExtra(PARAM_ASID, asId);
        intent.putExtra("PARAM_VIP_DESC", vipDesc);
        intent.setClass(activity, VipSelectServiceActivity.class);
        activity.startActivityForResult(intent, 120);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == net.fenrezo.xuelets.app.user.R.id.bt_buyService) {
            buyService();

        } else if (i == net.fenrezo.xuelets.app.user.R.id.rl_vipContainer) {
            showOrHiddenPop(false);

        }
    }

    @Override
    public void bindDatas() {
        //判断是否有数据
        if (CommonUtil.isEmpty(mServiceDTOs)) {
            mLoadingIndicatorView.loading();
            // No list came with the intent, so prices are fetched with the current school and
            // child student ids.
            VipApi.ready.servicePrice(asId, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentId())
                    .request(new ReqCallBack<ServicePriceDTO>() {
                        @Override
                        public void onReqSuccess(ServicePriceDTO result) {
                            mServiceDTOs = result.priceList;
                            if (CommonUtil.isEmpty(mServiceDTOs)) {
                                mLoadingIndicatorView.empty();
                            } else {
                                mLoadingIndicatorView.success();
                                // The description is replaced only when the response has at least
                                // one price; an empty response keeps the intent value.
                                mVipDesc = result.content;
                                initCommonAdapter();
                                showOrHiddenPop(true);

                            }
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            // The error state offers a retry that comes back through
                            // onErrorReLoadData.
                            mLoadingIndicatorView.error(errorMessage);
                        }
                    });

        } else {
            initCommonAdapter();
            showOrHiddenPop(true);
        }
    }

    @Override
    protected void initViews() {
        mLinearLayout = (LinearLayout) bindView(net.fenrezo.xuelets.app.user.R.id.ll_selectService);
        mListView = (ListView) bindView(net.fenrezo.xuelets.app.user.R.id.list_selectService);
        mButton = (Button) bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.bt_buyService);
        bindViewWithClick(net.fenrezo.xuelets.app.user.R.id.rl_vipContainer);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(net.fenrezo.xuelets.app.user.R.id.loading_vipService);
        // The loading view reports retry requests back to this activity and is given the panel
        // layout.
        mLoadingIndicatorView.readyForWork(this, mLinearLayout);
    }


    @Override
    protected void initParams() {
        //获取参数
        mServiceDTOs = (List<ServicePriceDTO.PriceDTO>) getIntent().getSerializableExtra(PARAM_DATA);
        mVipDesc = getIntent().getStringExtra("PARAM_VIP_DESC");
        asId = getIntent().getStringExtra(PARAM_ASID);
    }


    private void initCommonAdapter() {
        commonAdapter = new CommonAdapter<ServicePriceDTO.PriceDTO>(this, mServiceDTOs, net.fenrezo.xuelets.app.user.R.layout.item_select_service) {
            @Override
            public void convert(ViewHolder helper, final ServicePriceDTO.PriceDTO serviceDTO) {
                TextView tv_activityPrice = (TextView) helper.getConvertView().findViewById(net.fenrezo.xuelets.app.user.R.id.tv_activityPrice);

                // Overwrites the row's content field on every bind, so the label always comes from
                // durationTime.
                serviceDTO.content = String.format("%s个月会员", serviceDTO.durationTime);
                helper.setText(net.fenrezo.xuelets.app.user.R.id.tv_serviceContent, serviceDTO.content);
                helper.setText(net.fenrezo.xuelets.app.user.R.id.tv_monthPrice, String.format("(每个月%s元)", serviceDTO.monthPrice));

                helper.setBackgroundRes(net.fenrezo.xuelets.app.user.R.id.rl_selectService, serviceDTO.isSelected ? net.fenrezo.xuelets.app.user.R.drawable.round_square_507cda : net.fenrezo.xuelets.app.user.R.drawable.round_square_e4e4e4);
                // Null, empty or zero activity price means no promotion: only the original price
                // is shown and the tag and struck price are hidden.
                if (TextUtils.isEmpty(serviceDTO.activityPrice) || CommonUtil.isZero(serviceDTO.activityPrice)) {
                    helper.setVisible(net.fenrezo.xuelets.app.user.R.id.iv_activityTag, false);
                    helper.setVisible(net.fenrezo.xuelets.app.user.R.id.tv_originPrice, false);
                    tv_activityPrice.setText(String.format("¥%s", serviceDTO.OriginalPrice));
                    tv_activityPrice.setGravity(Gravity.CENTER_VERTICAL);

                } else {
                    //有活动价：显示活动标签和划线原价
                    helper.setVisible(net.fenrezo.xuelets.app.user.R.id.iv_activityTag, true);
                    helper.setVisible(net.fenrezo.xuelets.app.user.R.id.tv_originPrice, true);
                    tv_activityPrice.setText(String.format("¥%s", serviceDTO.activityPrice));
                    // For original price 30 the text is "(原价：¥30元)", 9 characters, so the line is
                    // drawn from index 5, just after the prefix, to index 8.
                    String content = String.format("(原价：¥%s元)", serviceDTO.OriginalPrice);
                    tv_activityPrice.setGravity(Gravity.TOP);
                    TextView tv_originPrice = (TextView) helper.getConvertView().findViewById(net.fenrezo.xuelets.app.user.R.id.tv_originPrice);
                    tv_originPrice.setText(FormatUtils.drawLineOnText(content, PRE_PRICE.length(), content.length() - 1));

                }

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's index is looked up by indexOf on the list, because the bound
                        // view can be reused for other rows.
                        int position = mServiceDTOs.indexOf(serviceDTO);
                        // Tapping the already selected row does nothing, so a selection can be
                        // moved but never cleared.
                        if (position != mCurrentPosition) {
                            if (mCurrentPosition != -1) {
                                mServiceDTOs.get(mCurrentPosition).isSelected = false;
                            }
                            mServiceDTOs.get(position).isSelected = true;
                            mCurrentPosition = position;
                            // Redraws all rows so the old and new selections swap background
                            // drawables.
                            commonAdapter.notifyDataSetChanged();

                            toggleEnableButton();
                        }
                    }
                });
            }

        };
        mListView.setAdapter(commonAdapter);
    }


    /**
     * The buy button is enabled only once some row is selected.
     */
    private void toggleEnableButton() {
        if (mCurrentPosition != -1) {
            mButton.setEnabled(true);
        } else {
            mButton.setEnabled(false);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applies a fade transition after finishing, for every close path including the collapse
        // animation.
        overridePendingTransition(net.fenrezo.xuelets.app.user.R.anim.view_alpha_in, net.fenrezo.xuelets.app.user.R.anim.view_alpha_out);

    }

    /**
     * Animates the panel height from its current value to the content height when showing, or to 0
     * when hiding. Showing starts after a 50 ms delay. When a hide ends, the activity finishes,
     * unless a later show has changed mIsShowPop in the meantime.
     */
    private void showOrHiddenPop(final boolean isShow) {
        mIsShowPop = isShow;
        final ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
        // Without layout params there is nothing to animate, so even a hide request returns
        // without finishing.
        if (layoutParams == null) {
            return;
        }
        int highest = 0;
        int delay = 0;
        if (isShow) {
            highest = getContentHeight();
            delay = 50;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.height, highest);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the new height back through setLayoutParams so the layout is
                // redone.
                layoutParams.height = (int) animation.getAnimatedValue();
                mLinearLayout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsShowPop) {
                    finish();
                }
            }
        });
        valueAnimator.setTarget(mLinearLayout);
        valueAnimator.setDuration(500);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                valueAnimator.start();
            }
        }, delay);
    }

    /**
     * The item rows together may take at most half the screen height, and the title and padding
     * heights are added on top. Example: 6 items at 100 px on a 1000 px screen give 600, which is
     * over 500, so the result is 500 + title + padding. With 3 items the rows give 300, so the
     * result is 300 + title + padding.
     */
    private int getContentHeight() {
        //列表高度最多占屏幕高度的一半
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxScrollHeight = (int) (0.5 * metrics.heightPixels);
        return ((getResources().getDimensionPixelOffset(net.fenrezo.xuelets.app.user.R.dimen.vip_service_item_height) * mServiceDTOs.size()) > maxScrollHeight) ?
                maxScrollHeight + getResources().getDimensionPixelOffset(net.fenrezo.xuelets.app.user.R.dimen.vip_service_tittle_height) + getResources().getDimensionPixelOffset(net.fenrezo.xuelets.app.user.R.dimen.vip_service_padding_height) :
                getResources().getDimensionPixelOffset(net.fenrezo.xuelets.app.user.R.dimen.vip_service_item_height) * mServiceDTOs.size() + getResources().getDimensionPixelOffset(net.fenrezo.xuelets.app.user.R.dimen.vip_service_tittle_height) + getResources().getDimensionPixelOffset(net.fenrezo.xuelets.app.user.R.dimen.vip_service_padding_height);
    }

    @Override
    public void onBackPressed() {
        // Back collapses the panel first; finish runs when the animation ends.
        showOrHiddenPop(false);
    }

    private void buyService() {
        // Ignored until a row has been selected.
        if (mCurrentPosition != -1) {
            createOrder();
        }
    }

    /**
     * Clears the reference only after a cancel, so a call that was already cancelled stays
     * referenced until the next request replaces it.
     */
    private void cancelLastCall() {
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
            mXLCall = null;
        }
    }

    private void createOrder() {
        // Any earlier order request is cancelled so only one callback can open the payment screen.
        cancelLastCall();
        displayLoadingDlg(getString(R.string.notify_Loading), this);
        final ServicePriceDTO.PriceDTO priceDTO = mServiceDTOs.get(mCurrentPosition);
        // The order uses the child student id, the service id and the selected price id.
        mXLCall = PayApi.ready.createOrder(LoginManager.getInstance().getChildrenStudentId(), asId, "2", priceDTO.priceId)
                .request(new ReqCallBack<RE_CreateOrderInfo>() {

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Nulled before dismissing the dialog, so onDismiss finds no call to
                        // cancel for a request that has already finished.
                        mXLCall = null;
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_CreateOrderInfo result) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        if (result == null) {
                            // A null body is reported through the failure path, which repeats the
                            // nulling and dismissal harmlessly.
                            onReqFailed("服务器错误");
                        } else {
                            // Passes the chosen price, the created order and the VIP description
                            // on to the payment screen.
                            VipPayActivity.show(VipSelectServiceActivity.this, priceDTO, result, mVipDesc);

                        }
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the loading dialog early cancels the pending order request.
        cancelLastCall();
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying re-runs bindDatas, which fetches again only while the list is still empty.
        bindDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 for request code 120 is passed up to this screen's own caller, and the
        // screen then closes without the collapse animation.
        if (120 == requestCode && 100 == resultCode) {
            setResult(100);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.fenrezo.xuelets.app.user.R.layout.activity_vip_select_service);
        // Makes the status bar transparent so the overlay layout draws beneath it.
        StatusBarUtil.setTransparent(this);

    }
}
