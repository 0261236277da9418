/*
 * Shows a user's achievements in a list under a profile header. initParams picks the user from
 * notification parameters when opened from a notification, and otherwise takes the logged-in user.
 * It then sets isSelf by comparing that user with the login. initViews binds the views and calls
 * initData, which loads earned achievements, and for the own user unearned ones too, before
 * building the adapter. Tapping an item opens a detail dialog, and if the achievement is marked as
 * shown when the dialog is dismissed, changeShowAchieve moves it to the top.
 */
package net.fenrezo.xuelets.app.user.achieve.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.adapter.AchieveAdapter;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;
import net.fenrezo.xuelets.app.user.achieve.model.ReGetAllAchieve;
import net.fenrezo.xuelets.app.user.achieve.model.ServerAchieve;
import net.fenrezo.xuelets.app.user.achieve.view.AchieveDetailDialog;
import net.fenrezo.xuelets.app.user.achieve.view.OthersAchieveHeadView;
import net.fenrezo.xuelets.app.user.util.Api;

public class AchieveListActivity extends XLBaseNotifyActivity implements DialogInterface.OnDismissListener, LoadingIndicatorView.IListener, EfficientAdapter.OnItemClickListener<Achieve> {
    public static final String USER_INFO = "USER_INFO";

    private String mUserId;
    private String mUserName;
    private String mUserIcon;
    private String mUserSchoolName;
    /**
     * True when the displayed user is the logged-in one; chooses the request, whether unearned
     * achievements are listed, and is passed to the header and the dialog.
     */
    boolean isSelf;

    XLActionbarLayout mActionBarAchieve;
    XRecyclerView mRecyclerViewAchieve;

    AchieveAdapter mAchieveAdapter;

    LoadingIndicatorView mIndicatorView;

    /**
     * Item currently flagged as shown; changeShowAchieve clears its flag before flagging a new
     * one.
     */
    Achieve mCurrentShowAchieve;

    private AchieveDetailDialog mAchieveDetailDialog;

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mUserId = getNotifyParam("PARAM_USER_ID");
            mUserName = getNotifyParam("PARAM_USER_NAME");
            mUserIcon = getNotifyParam("PARAM_USER_ICON_URL");
            mUserSchoolName = getNotifyParam("PARAM_USER_SCHOOL_NAME");
        }
        // Also taken when a notification supplied no user id; the name, icon and school then come
        // from the login too, replacing any notification values.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = LoginManager.getInstance().getUserId();
            mUserName = LoginManager.getInstance().getUserName();
            mUserIcon = LoginManager.getInstance().getUserIcon();
            mUserSchoolName = LoginManager.getInstance().getSchoolName();
        }

        // Example: a notification naming another user's id gives false, while a missing id falls
        // back to the login's own id and gives true.
        isSelf = CommonUtil.equals(mUserId, LoginManager.getInstance().getUserId());

    }

    @Override
    protected void initViews() {
        mActionBarAchieve = (XLActionbarLayout) bindView(R.id.action_bar_achieve);
        mRecyclerViewAchieve = (XRecyclerView) bindView(R.id.recycler_view_achieve);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.fl_achieve_list);
        // The indicator wraps the recycler view and calls onErrorReLoadData when the user retries
        // after an error.
        mIndicatorView.readyForWork(this, mRecyclerViewAchieve);
        initData();
    }


    private void initData() {
        mIndicatorView.loading();
        ReqCallBack<ReGetAllAchieve> callBack = new ReqCallBack<ReGetAllAchieve>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mIndicatorView.error("数据加载失败");
            }

            @Override
            public void onReqSuccess(ReGetAllAchieve response) {
                mIndicatorView.success();
                List<Achieve> achieves = new ArrayList<Achieve>();

                // Earned achievements come first with flag true; unearned ones are appended with
                // flag false only for the own user, so another user's page lists earned ones only.
                if (!CommonUtil.isEmpty(response.getAchieveRespDTOList())) {
                    for (ServerAchieve achieve : response.getAchieveRespDTOList()) {
                        achieves.add(new Achieve(achieve, true));
                    }
                }
                if (isSelf && !CommonUtil.isEmpty(response.getUnAchieveRespDTOList())) {
                    for (ServerAchieve achieve : response.getUnAchieveRespDTOList()) {
                        achieves.add(new Achieve(achieve, false));
                    }
                }
                initAdapter(achieves);
            }
        };

        // The own user gets the full list, while other users get only the earned list.
        if (isSelf) {
            Api.ready.getAllAchievement(mUserId).request(callBack);
        } else {
            Api.ready.getAchieved(mUserId).request(callBack);
        }
    }

    private void initAdapter(List<Achieve> achieves) {
        mAchieveAdapter = new AchieveAdapter(achieves);
        // If several items are flagged as shown, the last one in list order becomes
        // mCurrentShowAchieve.
        for (Achieve achieve : achieves) {
            if (achieve.isShowStatus()) {
                mCurrentShowAchieve = achieve;
            }
        }
        mRecyclerViewAchieve.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAchieve.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewAchieve.setAdapter(mAchieveAdapter);
        OthersAchieveHeadView headView = new OthersAchieveHeadView(this);
        headView.setUserInfo(mUserIcon, mUserName, mUserSchoolName, isSelf);
        // Header shows the icon, name and school chosen in initParams.
        mRecyclerViewAchieve.addHeaderView(headView);
        mAchieveAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve_list);
        setStatusBarColor(0xFFE35034);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            new XLAlertPopup.Builder(this, mRecyclerViewAchieve)
                    .setTitle("说明")
                    .setContent(getString(R.string.achieve_list_instruction))
                    .build().show();
        }
    }

    @Override
    public void onErrorReLoadData() {
        initData();
    }

    @Override
    public void onItemClick(EfficientAdapter<Achieve> baseAdapterHelper, View convertView, Achieve item, int position) {
        // Created once and reused; each tap only swaps in the achievement and the ownership flag.
        if (mAchieveDetailDialog == null) {
            mAchieveDetailDialog = new AchieveDetailDialog(this);
            mAchieveDetailDialog.setOnDismissListener(this);
        }
        mAchieveDetailDialog.setAchieve(item, isSelf);
        mAchieveDetailDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reordering happens only when the dialog's achievement is flagged as shown; otherwise the
        // list stays as it was.
        if (mAchieveDetailDialog.getAchieve().isShowStatus()) {
            changeShowAchieve(mAchieveDetailDialog.getAchieve());
        }
    }

    /**
     * Clears the old item's flag, flags the given one, and moves it to position 0 by removing and
     * re-adding it before a full refresh. Example: choosing C while A was shown unflags A, and the
     * list becomes C first with the rest in their previous order.
     */
    public void changeShowAchieve(Achieve achieve) {
        if (mCurrentShowAchieve != null) {
            mCurrentShowAchieve.setShowStatus(false);
            mCurrentShowAchieve = null;
        }
        achieve.setShowStatus(true);
        mCurrentShowAchieve = achieve;
        mAchieveAdapter.remove(achieve);
        mAchieveAdapter.add(0, achieve);
        mAchieveAdapter.notifyDataSetChanged();
    }

}
