/*
 * Shows a space creator's profile from a serialized WrapperBean passed in the arguments: area, a
 * school or work line chosen by identity, and a signature. It also loads up to three of the
 * creator's favorite spaces into an "interested" view. Only one favorites request runs at a time,
 * tracked by mCurXlCall. Attention-status events from EventBus, registered in onCreate and removed
 * in onDestroy, update the cached favorites and trigger a refetch.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.MayInterestedSpaceView;
import net.fenrezo.space.view.circle.SpaceCoverView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceCreatorInfoFragment extends CircleBaseFragment {
    private static final String PARAM = "param";

    private Re_Space.WrapperBean mSpaceBean;

    private TextView tvAddress, tvLabelJobPlace, tvJobPlace, tvSignIntro;
    private MayInterestedSpaceView interestedSpaceView;
    private SpaceCoverView mSpaceCoverView;

    /**
     * Cached favorites that have been bound to the view; null when there are none or none have
     * loaded.
     */
    private List<SpaceInfo> mFavoriteList;
    /**
     * Non-null while a favorites request is in flight; both callbacks reset it.
     */
    private XLCall mCurXlCall;

    @CheckResult
    private List<Re_FavoriteSpace.FavoriteSpace> cutData(List<Re_FavoriteSpace.FavoriteSpace> wrapper) {
        int MAX = 3;
        List<Re_FavoriteSpace.FavoriteSpace> data = wrapper;
        if (data.size() > MAX) {
            data = data.subList(0, MAX);
        }
        return data;
    }

    /**
     * Does nothing without a bean or while a request is pending. Clearing mCurXlCall in both
     * callbacks lets the next call go through. An empty result hides the view and drops the cache.
     */
    private void getFavoriteSpace() {
        if (mSpaceBean == null || mCurXlCall != null) {
            return;
        }
        mCurXlCall = Api.ready.getFavoriteSpace(mSpaceBean.getId()).request(new ReqCallBack<Re_FavoriteSpace>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mCurXlCall = null;
                refreshComplete();
                interestedSpaceView.setVisibility(View.GONE);
                ToastUtil.toastBottom(getContext(), errorMsg);
            }

            @Override
            public void onReqSuccess(Re_FavoriteSpace result) {
                mCurXlCall = null;
                refreshComplete();
                if (!CommonUtil.isEmpty(result.wrapper)) {
                    mFavoriteList = SpaceUtils.getFavoriteSpaces(cutData(result.wrapper));
                    refreshFavoriteSpace();
                } else {
                    mFavoriteList = null;
                    interestedSpaceView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Held in a field so that every bind passes the same listener instance.
     */
    private View.OnClickListener mSeeMoreInterestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSeeMoreInterestSpaceClick(v);
        }
    };

    /**
     * The bean is stored under PARAM; initParams deserializes it.
     */
    public static SpaceCreatorInfoFragment newInstance(@NonNull Re_Space.WrapperBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM, data);

        SpaceCreatorInfoFragment fragment = new SpaceCreatorInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onSeeMoreInterestSpaceClick(View v) {
        if (mSpaceBean != null) {
            HotSpaceActivity.showHeInterestedSpace(v.getContext(), mSpaceBean.getId());
        }
    }

    private void refreshFavoriteSpace() {
        interestedSpaceView.bindData(mFavoriteList, mSeeMoreInterestClickListener,"Ta 感兴趣的空间");
        interestedSpaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Requires mSpaceBean to be set, because it is dereferenced directly. For an identity not
     * listed below, or an empty work place, the label and work-place views are left as they were.
     * Ends by starting the favorites load.
     */
    @Override
    public void bindDatas() {
        tvAddress.setText(mSpaceBean.getArea());
        switch (mSpaceBean.getIid()) {
            case "STUDENT":
                if (!TextUtils.isEmpty(mSpaceBean.getWorkSpace())) {
                    tvLabelJobPlace.setText("就读");
                    tvJobPlace.setText(mSpaceBean.getWorkSpace());
                }
                break;
            case "PARENT":
                if (!TextUtils.isEmpty(mSpaceBean.getWorkSpace())) {
                    tvLabelJobPlace.setText("孩子就读");
                    tvJobPlace.setText(mSpaceBean.getWorkSpace());
                }
                break;
            case "TEACHER":
            case "EDUCATION_STAFF":
                if (!TextUtils.isEmpty(mSpaceBean.getWorkSpace())) {
                    tvLabelJobPlace.setText("就职");
                    tvJobPlace.setText(mSpaceBean.getWorkSpace());
                }
                break;
        }
        String desc = mSpaceBean.getDesc();
        // A description of "   " trims to empty, so the placeholder is shown.
        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(desc.trim())) {
            tvSignIntro.setText("未添加签名");
        } else {
            tvSignIntro.setText(desc);
        }
        getFavoriteSpace();
    }

    @Override
    void refresh() {
        getFavoriteSpace();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_creator_info;
    }

    @Override
    protected void initParams(@Nullable Bundle paramBundle) {
        if (paramBundle != null) {
            mSpaceBean = (Re_Space.WrapperBean) paramBundle.getSerializable(PARAM);
        }
    }

    @Override
    protected void initViews() {
        tvAddress = (TextView) bindView(R.id.tv_address);
        tvLabelJobPlace = (TextView) bindView(R.id.tv_label_job_place);
        tvJobPlace = (TextView) bindView(R.id.tv_job_place);
        tvSignIntro = (TextView) bindView(R.id.tv_sign_intro);
        interestedSpaceView = (MayInterestedSpaceView) bindView(R.id.ll_interest_space);
    }

    /**
     * Matching favorites are updated in place by id. On a match, the view is redrawn at once with
     * the new status and a fresh list is then requested. That request is skipped if another one is
     * still pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionStatusChangeEvent(final AttentionStatusChangeEvent event) {
        boolean attentionChanged = CollectionUtil.contains(mFavoriteList, new CollectionUtil.Predicate<SpaceInfo>() {
            @Override
            public boolean test(SpaceInfo info) {
                if (info != null) {
                    if (CommonUtil.equals(info.getId(), event.spaceId)) {
                        info.setAttentionStatus(event.attentionStatusChanged);
                        return true;
                    }
                }
                return false;
            }
        });

        if (attentionChanged) {
            refreshFavoriteSpace();
            getFavoriteSpace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Registering here and unregistering in onDestroy ties the subscription to the fragment's
        // whole lifetime, not to its view.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
