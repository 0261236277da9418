/*
 * Shows one banner skin's details and lets the user use, buy or go get it. The launcher passes the
 * banner, a points count, a space type and a space id, which are read into fields.
 * setBannerBtnStatus turns the banner's view status and origin into mStatusAction, which sets the
 * action button's label. A click on that button runs the matching request or route. A successful
 * purchase chains into a use request, and a successful use posts a BannerChangeEvent and finishes
 * with RESULT_OK. A three-page pager shows the same banner as left, center and right cards, with a
 * scale-and-fade transform.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.BannerDetailCardView;

public class BannerDetailActivity extends XLBaseActivity {
    /**
     * Extra key put, with an empty string value, into the result intent after a successful use
     * request, so the caller can tell it should close as well.
     */
    public static final String RESULT_CLOSE = "result_close";

    public static final String PARAM_BANNER_BEAN = "param_banner_bean";
    public static final String PARAM_ITGNUM = "param_itgnum";
    public static final String PARAM_SPACE_TYPE = "param_space_type";
    public static final String PARAM_SPACEID = "param_spaceid";
    /**
     * Request code passed to startActivityForResult by show; the caller matches it in its own
     * result handling.
     */
    public static final int RC_DETAIL = 1000;

    /**
     * Button actions chosen by setBannerBtnStatus. STATUS_NONE leaves the button disabled, and
     * onBannerStatusClick only logs for it.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_TO_USE = 1;
    public static final int STATUS_TO_GAIN = 2;
    public static final int STATUS_TO_BUY = 3;

    @IntDef({STATUS_NONE, STATUS_TO_USE, STATUS_TO_GAIN, STATUS_TO_BUY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusAction {
    }

    @StatusAction
    private int mStatusAction = STATUS_NONE;
    private XLActionbarLayout mActionbarLayout;
    private RE_BannerStore.WrapperBean.BannersBean mBannersBean;
    /**
     * Points balance parsed from the string extra; onClickToBuy compares the price against it.
     */
    private int mItgNum;
    private TextView mTvBannerStatus;
    private BannerDetailCardAdapter mBannerDetailCardAdapter;
    /**
     * Stays null until a buy or use request succeeds; finish sets RESULT_OK only when it is
     * non-null.
     */
    private Intent mResultIntent;
    private String mSpaceType;
    private String mSpaceId;

    /* 入口 */
    public static void show(Activity activity, RE_BannerStore.WrapperBean.BannersBean bannersBean, String itgNum, String spaceType, String spaceId) {
        // All four values travel as extras and are read back in initParams. The banner is read
        // with getSerializableExtra, so the bean must be Serializable.
        Intent intent = new Intent(activity, BannerDetailActivity.class);
        intent.putExtra(PARAM_BANNER_BEAN, bannersBean);
        intent.putExtra(PARAM_ITGNUM, itgNum);
        intent.putExtra(PARAM_SPACE_TYPE, spaceType);
        intent.putExtra(PARAM_SPACEID, spaceId);
        activity.startActivityForResult(intent, RC_DETAIL);
    }

    @Override
    public void finish() {
        // With no successful request, no result is set, so the caller gets Android's default
        // canceled result.
        if (mResultIntent != null) {
            setResult(Activity.RESULT_OK, mResultIntent);
        }
        super.finish();
    }

    @Override
    protected void initParams() {
        // The cast and later calls such as getBannerName assume the extra is present; a missing
        // banner would fail in initViews.
        mBannersBean = (RE_BannerStore.WrapperBean.BannersBean) getIntent().getSerializableExtra(PARAM_BANNER_BEAN);
        mItgNum = ConvertUtil.toInt(getIntent().getStringExtra(PARAM_ITGNUM));
        mSpaceType = getIntent().getStringExtra(PARAM_SPACE_TYPE);
        mSpaceId = getIntent().getStringExtra(PARAM_SPACEID);
    }

    @Override
    protected void initViews() {
        // The page background uses the banner's own colour, falling back to a resource colour in
        // getMainColor.
        bindView(R.id.fl_container).setBackgroundColor(getMainColor());
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_title);
        bindViewWithClick(R.id.title_left_image);
        mActionbarLayout.setTitle(mBannersBean.getBannerName());

        mTvBannerStatus = (TextView) bindViewWithClick(R.id.tv_banner_status);

        // Must run after mTvBannerStatus is bound, because it enables the view and sets its label.
        setBannerBtnStatus();

        final ViewPager vpBanner = (ViewPager) bindView(R.id.vp_banner);
        // Narrows the pager with side margins so the neighbouring cards peek in at the edges.
        calculateBannderCardWindow(vpBanner);
        // With three pages and the current item at 1, a limit of 2 keeps all pages alive at once.
        vpBanner.setOffscreenPageLimit(2);

        mBannerDetailCardAdapter = new BannerDetailCardAdapter();
        vpBanner.setAdapter(mBannerDetailCardAdapter);
        // Starts on the middle card so one card shows on each side.
        vpBanner.setCurrentItem(1);
        // Touches on the outer container are forwarded to the pager, so swipes that land in the
        // margin area outside the narrowed pager still scroll it.
        bindView(R.id.fl_vp_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vpBanner.dispatchTouchEvent(event);
            }
        });

        vpBanner.setPageTransformer(false, new ViewPager.PageTransformer() {
            private static final float MIN_SCALE = 0.95f;
            private static final float MAX_SCALE = 1.0f;

            private static final float MIN_ALPHA = 0.2f;
            private static final float MAX_ALPHA = 1.0f;

            @Override
            public void transformPage(View page, float position) {
                // Pages within one width of center are interpolated; the rest get the minimum
                // scale and alpha. At position 0.5 the scale is 0.95 + 0.05 * 0.5 = 0.975 and the
                // alpha is 0.2 + 0.8 * 0.5 = 0.6.
                if (position <= MAX_SCALE && position >= -MAX_SCALE) {
                    float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
                    float alphaFactor = MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * (1 - Math.abs(position));
                    page.setAlpha(alphaFactor);
                    page.setScaleX(scaleFactor);
                    // Side pages are shifted about 2 px toward the center; at position 0 the
                    // translation is left as is.
                    if (position > 0) {
                        page.setTranslationX(-2 * scaleFactor);
                    } else if (position < 0) {
                        page.setTranslationX(2 * scaleFactor);
                    }
                    page.setScaleY(scaleFactor);
                } else {
                    page.setScaleX(MIN_SCALE);
                    page.setScaleY(MIN_SCALE);
                    page.setAlpha(MIN_ALPHA);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_banner_status) {
            onBannerStatusClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        StatusBarUtil.setTransparent(this, mActionbarLayout);
    }

    private static void calculateBannderCardWindow(ViewPager vpBanner) {
        if (vpBanner.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) vpBanner.getLayoutParams();
            Context context = vpBanner.getContext();
            int screenWidth = DisplayUtil.getScreenWidth();
            int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.space_skin_item_width);
            // The margin is applied only when the screen is wider than one card.
            if (screenWidth > 0 && screenWidth > itemWidth) {
                int extraPadding = (int) (itemWidth * 0.2f);
                if (extraPadding > 0) {
                    // Integer math. With a screen width of 1080 and an item width of 600,
                    // extraPadding is 120 and the margin is 270 - 150 + 60 = 180. That leaves a
                    // 720 px pager, which is the item width plus extraPadding.
                    int sideMargin = screenWidth / 4 - itemWidth / 4 + extraPadding/2;
                    if(sideMargin<0){
                        sideMargin = 0;
                    }
                    vlp.rightMargin = sideMargin;
                    vlp.leftMargin = sideMargin;
                    vpBanner.setLayoutParams(vlp);
                }
            }
        }
    }

    private void onBannerStatusClick() {
        // Dispatches on the action computed by setBannerBtnStatus, so the two must stay in step.
        switch (mStatusAction) {
            case STATUS_TO_USE:
                requestUseBanner();
                break;
            case STATUS_TO_GAIN:
                onClickToGain();
                break;
            case STATUS_TO_BUY:
                onClickToBuy();
                break;
            default:
                LogManager.e("BannerDetailActivity: 使用中的皮肤 兑换按钮被点击：data＝" + JsonUtil.objectToJson(mBannersBean));
        }
    }

    private void onClickToBuy() {
        // The price comes from the first price entry only; an empty price list counts as free.
        final int price = CommonUtil.isEmpty(mBannersBean.getPrice()) ? 0 : ConvertUtil.toInt(mBannersBean.getPrice().get(0).getValue());
        // For example, with a balance of 50, a price of 80 shows the not-enough-points toast, a
        // price of 0 buys without asking, and a price of 30 opens a confirm popup first.
        if (price != 0 && price > mItgNum) {
            ToastUtil.toastBottom(this, "你当前的云朵不足，快去获取更多云朵再来购买吧");
        } else if (price == 0) {
            requestBuyBanner();
        } else {
            new XLAlertPopup.Builder(this, mActionbarLayout)
                    .setTitle("是否决定购买皮肤")
                    .setContent(String.format("你需要消耗%s云朵，确认购买吗？", String.valueOf(price)))
                    .setTouchOutsideCancelable(true)
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean confirm) {
                            if (confirm) {
                                requestBuyBanner();
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    private void onClickToGain() {
        if (mBannersBean != null) {
            // Origin "2" banners are obtained through their app URL route rather than bought.
            XLRouteHelper.want(mBannersBean.getAppUrl()).by(this).go();
        }
    }

    private void requestBuyBanner() {
        displayLoadingDlg();
        // A null price bean is sent when the banner has no price entries.
        RE_BannerStore.WrapperBean.BannersBean.PriceBean priceBean = CommonUtil.isEmpty(mBannersBean.getPrice()) ? null : mBannersBean.getPrice().get(0);
        Api.ready.buyBanner(mBannersBean.getBannerId(), priceBean, mSpaceType).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(BannerDetailActivity.this, "兑换成功");
                // The banner is marked as owned ("1") locally, so the button switches to the use
                // action. notifyDataSetChanged then rebuilds the center card with the new status.
                mBannersBean.setViewStatus("1");
                setBannerBtnStatus();
                mBannerDetailCardAdapter.notifyDataSetChanged();
                // Creating the result here means the caller gets RESULT_OK even if the following
                // use request fails.
                mResultIntent = new Intent();
                // A purchase is followed at once by a use request, so a bought skin is applied
                // straight away.
                requestUseBanner();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(BannerDetailActivity.this, errorMsg);
            }
        });
    }

    private void requestUseBanner() {
        displayLoadingDlg();
        Api.ready.useBanner(mBannersBean.getBannerId(), mSpaceType, mSpaceId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(BannerDetailActivity.this, "使用成功");
                // Other subscribers learn of the new banner images for this space id.
                EventBusManager.post(new BannerChangeEvent(mSpaceId, mBannersBean.getAppBanner1(), mBannersBean.getAppBanner2()));
                // The intent may already exist from a purchase, and it is reused so both steps
                // report through one result.
                if (mResultIntent == null) {
                    mResultIntent = new Intent();
                }
                mResultIntent.putExtra(RESULT_CLOSE, "");
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(BannerDetailActivity.this, errorMsg);
            }
        });
    }

    private void setBannerBtnStatus() {
        String viewStatus = mBannersBean.getViewStatus();//viewStatus 2=使用中 1=已拥有 其他=未拥有
        if (CommonUtil.equals(viewStatus, "2")) {
            mStatusAction = STATUS_NONE;
            mTvBannerStatus.setEnabled(false);
            mTvBannerStatus.setText("皮肤使用中");
        } else if (CommonUtil.equals(viewStatus, "1")) {//拥有并且未使用
            mStatusAction = STATUS_TO_USE;
            mTvBannerStatus.setEnabled(true);
            mTvBannerStatus.setText("使用该皮肤");
        } else {
            // For banners that are not owned, origin "2" means the banner must be gained
            // elsewhere; any other origin means it can be bought.
            mStatusAction = (CommonUtil.equals(mBannersBean.getOrigin(), "2") ? STATUS_TO_GAIN : STATUS_TO_BUY);
            if (mStatusAction == STATUS_TO_GAIN) {
                mTvBannerStatus.setEnabled(true);
                mTvBannerStatus.setText("前往获取");
            } else {
                mTvBannerStatus.setEnabled(true);
                mTvBannerStatus.setText("兑换皮肤");
            }
        }
    }

    @ColorInt
    private int getMainColor() {
        String mainColor = mBannersBean.getMainColor();
        if (!TextUtils.isEmpty(mainColor)) {
            try {
                // Color.parseColor throws IllegalArgumentException on a malformed string; the
                // catch logs it and falls through to the default colour.
                return Color.parseColor(mainColor);
            } catch (Exception e) {
                LogManager.e("BannerDetailActivity", "getMainColor error", e);
            }
        }
        return ContextCompat.getColor(this, R.color.color4898fc);
    }

    private class BannerDetailCardAdapter extends PagerAdapter {
        /**
         * The pager always has exactly three pages, and all of them show the same banner in
         * different card roles.
         */
        static final int COUNT = 3;

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof BannerDetailCardView) {
                int bannerType = ((BannerDetailCardView) object).getBannerType();
                // The middle card (position 1) is the only one bound with type CENTER_ACHIEVE or
                // CENTER, so after notifyDataSetChanged only that card is rebuilt with the new
                // status; cards 0 and 2 keep their views.
                if (bannerType == BannerDetailCardView.CENTER_ACHIEVE || bannerType == BannerDetailCardView.CENTER) {
                    return POSITION_NONE;
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a new card view and binds it with the current mStatusAction, so a
            // rebuilt card reflects any status change.
            BannerDetailCardView bannerDetailCardView = new BannerDetailCardView(container.getContext());
            if (position == 0) {
                bannerDetailCardView.bindData(mBannersBean, mStatusAction, BannerDetailCardView.LEFT);
            } else if (position == 1) {
                // Only the middle card distinguishes gain-only banners (origin "2") with
                // CENTER_ACHIEVE; getItemPosition relies on these two types marking it.
                int bannerType = (CommonUtil.equals(mBannersBean.getOrigin(), "2") ? BannerDetailCardView.CENTER_ACHIEVE : BannerDetailCardView.CENTER);
                bannerDetailCardView.bindData(mBannersBean, mStatusAction, bannerType);
            } else if (position == 2) {
                bannerDetailCardView.bindData(mBannersBean, mStatusAction, BannerDetailCardView.RIGHT);
            }
            container.addView(bannerDetailCardView);
            return bannerDetailCardView;
        }
    }
}
