/*
 * Shows the wallet's balance, frozen amount and a paged list of wallet records, and gates
 * withdrawal and pay-password management behind a phone binding and a pay password.
 * getWalletDetail loads one page per request, using the last record's createTime as the cursor and
 * the refresh flag to choose between restarting and appending. The menu leads to
 * getUserPhoneAndPasswordInfo, which asks the server which of the two prerequisites exist and then
 * opens binding, password setup, management or withdrawal; onActivityResult resumes that chain
 * when binding or setup returns RESULT_OK. A PickMoneyEvent on the RxBus reloads the list from the
 * first page after a one-second delay.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.adapter.MyWalletAdapter;
import net.fenrezo.xuelets.app.user.wallet.event.PickMoneyEvent;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_UserHasPhoneAndPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletIsShowIcon;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyWalletActivity extends XLBaseActivity implements XLMenuPopup.IMenuOptionListener, LoadingIndicatorView.IListener {
    /**
     * Request codes for BindPhoneActivity and SetPayPasswordActivity; onActivityResult dispatches
     * on them, and the lucky-money page uses 0.
     */
    private static final int REQUEST_BIND_PHONE = 1001;
    private static final int REQUEST_BIND_PASSWORD = 1002;

    /**
     * Menu keys; onMenuClick switches on these same strings.
     */
    private static final String OPTION_PICK_MONEY = "OPTION_PICK_MONEY";
    private static final String OPTION_EDIT_PAY_PASSWORD = "OPTION_EDIT_PAY_PASSWORD";

    private List<M_WalletDetail> mDataList;
    private XRecyclerView mRecyclerView;
    private MyWalletAdapter mAdapter;
    /**
     * Paging cursor: empty asks for the first page, and after each non-empty page it holds the
     * last record's createTime.
     */
    private String lastCreateTime = "";
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView tvAmount;
    /**
     * Raw amount from the last successful detail load; passed as a float to PickMoneyActivity.
     */
    private double mBalance;
    /**
     * Set from the server check, and set true again when binding or setup returns RESULT_OK.
     */
    private boolean mIsBindPhone;
    private boolean mIsBindPayPassword;
    /**
     * Whether the pay-password check was started from the management menu rather than for a
     * withdrawal.
     */
    private boolean mIsManagePassword;

    /**
     * Values compared against M_WalletDetail.relateType when a record is clicked.
     */
    private static final int ITEM_LUCKY_MONEY = 1;//幸运红包
    private static final int ITEM_PICK_MONEY = 2;//提现
    private static final int ITEM_CHARGE_PHONE = 3;//话费充值
    private static final int ITEM_REIMBURSE = 4;//报销


    ImageButton btnGoodLuck;//幸运红包悬浮按钮
    TextView        mTvFrozenAmount;

    /**
     * Capacity 2 matches the two options added in initParams.
     */
    private List<KeyValuePair> mOptionList = new ArrayList<>(2);

    View mTitleRightImageView;
    /**
     * Kept so onDestroy can unregister the same observable it registered.
     */
    private Observable<PickMoneyEvent> mPickMoneyObservable;

    @Override
    protected void initParams() {
        mDataList = new ArrayList<>();

        mOptionList.add(new KeyValuePair(OPTION_PICK_MONEY, "提现"));
        mOptionList.add(new KeyValuePair(OPTION_EDIT_PAY_PASSWORD, "支付密码管理"));
    }

    @Override
    protected void initViews() {
        tvAmount = (TextView) bindView(R.id.tv_amount);
        mRecyclerView = (XRecyclerView) bindView(R.id.rv_my_wallet);
        mTvFrozenAmount = (TextView) bindView(R.id.tv_frozen_amount_my_wallet);
        btnGoodLuck = (ImageButton) bindView(R.id.bt_hongyun);
        mTitleRightImageView = bindView(R.id.title_right_image);
        btnGoodLuck.setOnClickListener(this);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loadingIndicator_my_wallet);
        // This activity is the indicator's listener, so its retry action arrives at
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);

        View hearView = LayoutInflater.from(this).inflate(R.layout.item_header_wallet_detail, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addHeaderView(hearView);//添加头部
        mAdapter = new MyWalletAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh restarts from the first page; load-more continues from lastCreateTime.
        mRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getWalletDetail(true);
            }
        });
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getWalletDetail(false);
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_WalletDetail>() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, M_WalletDetail item, int position) {
                switch (item.relateType) {
                    // Only withdrawal and phone-charge records open a detail screen, keyed by
                    // relateId; the others ignore the click.
                    case ITEM_LUCKY_MONEY:
                        break;

                    case ITEM_PICK_MONEY:
                        PickMoneyDetailActivity.start(MyWalletActivity.this, ITEM_PICK_MONEY, item.relateId);
                        break;

                    case ITEM_CHARGE_PHONE:
                        ChargePhoneDetailActivity.start(MyWalletActivity.this, ITEM_PICK_MONEY, item.relateId);
                        break;

                    case ITEM_REIMBURSE:
                        break;
                    default:
                        break;
                }
            }
        });
        // Requests a refresh of the list, then separately asks whether to show the floating
        // button.
        mRecyclerView.refresh();
        isShowIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled bind, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://从幸运红包活动页返回
                    getWalletDetail(true);
                    break;
                case REQUEST_BIND_PHONE:
                    mIsBindPhone = true;
                    // Uses the password flag from the last server check: with the phone now bound,
                    // setup follows only if no pay password existed.
                    if (!mIsBindPayPassword) {//没有设置支付密码
                        startSetPassword();
                    }
                    break;

                case REQUEST_BIND_PASSWORD:
                    mIsBindPayPassword = true;
                    // Once a pay password is set for a withdrawal, continue straight to it with
                    // the cached balance; from the management menu the wallet stays.
                    if (!mIsManagePassword) {
                        PickMoneyActivity.start(this, (float) mBalance);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Request code 0 matches the first case of onActivityResult, which reloads the list from
        // the first page.
        if (id == R.id.bt_hongyun) {//点击幸运红包图标，进入活动页面
            startActivityForResult(new Intent(this, BriberyMoneySchoolSituationActivity.class), 0);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            new XLMenuPopup.Builder(this, mTitleRightImageView)
                    .setOptionList(mOptionList)
                    .setMenuOptionListener(this)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
        // Registered here and unregistered in onDestroy, so reloads on PickMoneyEvent last for the
        // activity's life.
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    /**
     * 查询用户的钱包详情，如果返回多少钱就展示多少，并且把收入支出也展示出来
     */
    private void getWalletDetail(final boolean isPullRefresh) {
        // The full-screen loading state is shown only when nothing is listed yet, so refreshing or
        // paging over existing records does not cover them.
        if (CommonUtil.isEmpty(mDataList)) {
            mLoadingIndicatorView.loading();
        }

        if (isPullRefresh) {
            lastCreateTime = "";
        }
        Api.ready
                .walletDetails(lastCreateTime)
                .request(new ReqCallBack<RE_WalletDetail>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Ends whichever gesture started the request before switching the
                        // indicator to its error state.
                        if (isPullRefresh) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        mLoadingIndicatorView.error();
                        showOpenApiErrorToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_WalletDetail result) {
                        if (result.accountDTO != null) {
                            // The label is rounded to two decimals after
                            // ConvertUtil.toFloatWithPoint, while mBalance keeps the unconverted
                            // amount.
                            tvAmount.setText(String.format("%.2f", ConvertUtil.toFloatWithPoint((float) result.accountDTO.amount)));
                            mBalance = result.accountDTO.amount;
                            // The frozen line is shown only for a positive frozen amount; zero or
                            // less hides it.
                            if (result.accountDTO.frozenAmount > 0) {
                                mTvFrozenAmount.setText(String.format("冻结金额：%.2f", ConvertUtil.toFloatWithPoint((float) result.accountDTO.frozenAmount)));
                                mTvFrozenAmount.setVisibility(View.VISIBLE);
                            } else {
                                mTvFrozenAmount.setVisibility(View.GONE);
                            }
                        }

                        List<M_WalletDetail> items = result.walletDetailsDTOList;
                        // A refresh empties the list before the first page is appended, so old and
                        // new pages do not mix.
                        if (isPullRefresh) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                        if (items != null && items.size() > 0) {
                            mDataList.addAll(items);
                            // Advances the cursor; for example a last record with createTime 1500
                            // makes the next load-more request "1500".
                            lastCreateTime = items.get(items.size() - 1).createTime + "";
                            mAdapter.notifyDataSetChanged();
                            mLoadingIndicatorView.success();
                        }

                        if (isPullRefresh) {
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }

                        // A page of fewer than 10 records is taken as the last one: 7 records stop
                        // further loading, while exactly 10 allow another request that may return
                        // none.
                        if (items == null || items.size() < 10) {
                            mRecyclerView.noMoreLoading();
                        }
                        // success() runs only when records arrived, so an empty result with an
                        // empty list ends in the empty state.
                        if (mDataList.size() == 0) {
                            mLoadingIndicatorView.empty();
                        }
                    }
                });
    }

    /**
     * 查询是否显示悬浮按钮
     */
    private void isShowIcon() {
        Api.ready
                .isShowIcon()
                .request(new ReqCallBack<RE_WalletIsShowIcon>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failure with no message is silent; the button keeps its current
                        // visibility.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(MyWalletActivity.this, errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_WalletIsShowIcon result) {
                        if (result.show) {
                            btnGoodLuck.setVisibility(View.VISIBLE);
                        } else {
                            btnGoodLuck.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        getWalletDetail(true);
    }

    @Override
    public void onMenuClick(String key, String name) {
        switch (key) {
            case OPTION_PICK_MONEY:
                getUserPhoneAndPasswordInfo(false);
                break;
            case OPTION_EDIT_PAY_PASSWORD:
                getUserPhoneAndPasswordInfo(true);
                break;
        }
    }

    /**
     * The mode is stored in a field so onActivityResult can still tell withdrawal from management
     * after password setup returns.
     */
    private void getUserPhoneAndPasswordInfo(final boolean isManagePassword) {
        mIsManagePassword = isManagePassword;
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready
                .userHasPhoneAndPayPassword()
                .request(new ReqCallBack<RE_UserHasPhoneAndPayPassword>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_UserHasPhoneAndPayPassword result) {
                        dismissLoadingDlg();

                        // The server reports each flag as a string; only "1" counts as true, and
                        // anything else, null included, is false.
                        mIsBindPhone = "1".equals(result.isExistPhone);
                        mIsBindPayPassword = "1".equals(result.isExistPassword);

                        // No phone: alert offering to bind. Phone but no password: setup at once
                        // when managing, or an alert first when withdrawing. Both present: the
                        // management screen or withdrawal with the cached mBalance.
                        if (!mIsBindPhone) {
                            showBindPhoneAlert(isManagePassword);
                        } else if (!mIsBindPayPassword) {
                            if (isManagePassword) {
                                startSetPassword();
                            } else {
                                showBindPayPasswordAlert();
                            }
                        } else {
                            if (isManagePassword) {
                                PayPasswordManageActivity.show(MyWalletActivity.this);
                            } else {
                                PickMoneyActivity.start(MyWalletActivity.this, (float) mBalance);
                            }
                        }
                    }
                });
    }

    private void registerObservable() {
        mPickMoneyObservable = RxBusManager.getInstance().register(PickMoneyEvent.class);
        // delay moves delivery off the main thread, so observeOn brings the reload back to the
        // main thread before it touches views.
        mPickMoneyObservable
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PickMoneyEvent>() {
                    @Override
                    public void call(PickMoneyEvent event) {
                        getWalletDetail(true);
                    }
                });
    }

    private void unRegisterObservable() {
        // Guards the case where registration never ran.
        if (mPickMoneyObservable != null) {
            RxBusManager.getInstance().unregister(PickMoneyEvent.class, mPickMoneyObservable);
        }
    }

    private void showBindPayPasswordAlert() {
        new XLAlertPopup.Builder(this, tvAmount)
                .setTitle("提醒")
                .setContent("您的账户存在风险，请先设置支付密码，再进行提现")
                .setNegativeText("取消")
                .setPositiveText("去设置")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            startSetPassword();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The alert text drops the withdrawal clause when the user came from password management.
     */
    private void showBindPhoneAlert(boolean isManagePassword) {
        new XLAlertPopup.Builder(this, tvAmount)
                .setTitle("提醒")
                .setContent("您的账户存在风险，请先绑定手机号码" + (isManagePassword ? "" : "，再进行提现"))
                .setNegativeText("取消")
                .setPositiveText("去绑定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            // A successful bind returns as REQUEST_BIND_PHONE, where password
                            // setup may follow.
                            BindPhoneActivity.start(MyWalletActivity.this, REQUEST_BIND_PHONE);
                        }
                    }
                })
                .build()
                .show();
    }

    private void startSetPassword() {
        // Passes the phone verification code from SettingUtil; a successful setup returns as
        // REQUEST_BIND_PASSWORD.
        SetPayPasswordActivity.startSetPassword(this, SettingUtil.getPhoneVerifyCode(), REQUEST_BIND_PASSWORD);
    }
}
