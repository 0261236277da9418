/*
 * A card that shows one banner skin in one of four layouts, chosen by type. LEFT and RIGHT show a
 * preview image from appBanner5 or appBanner6. CENTER shows the creator and a price, and
 * CENTER_ACHIEVE shows the creator and an achievement image. bindData stores the bean, action and
 * type, then rebuilds the card: it clears all children, BannerHolder.create picks an inner holder
 * from mBannerType, and that holder inflates its layout into this view and binds data read from
 * the outer fields.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_BannerStore;

public class BannerDetailCardView extends FrameLayout {

    /**
     * These constants serve both as the layout type (mBannerType) and as the action
     * (mStatusAction), which CenterBannerHolder compares with RIGHT.
     */
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;
    public static final int CENTER_ACHIEVE = 4;

    /**
     * The default 0 matches no case in BannerHolder.create, so it falls to the RIGHT-style
     * preview.
     */
    private int mBannerType;
    private RE_BannerStore.WrapperBean.BannersBean mBannerBean;
    private int mStatusAction;
    /**
     * The skin preview holders use this shared option, which the constructor configures.
     */
    private final ImageOption bannerOption = new ImageOption();

    public BannerDetailCardView(@NonNull Context context) {
        this(context, null);
    }

    public BannerDetailCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDetailCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All four corners are rounded by 5dp converted to pixels. The same default image serves
        // while loading and on error.
        bannerOption.setRound(RoundedCornersTransformation.CornerType.ALL, DisplayUtil.dip2px(5));
        bannerOption.setErrorDrawableId(R.mipmap.space_img_banner_detail_def);
        bannerOption.setLoadingDrawableId(R.mipmap.space_img_banner_detail_def);
    }

    /**
     * 皮肤预览页
     */
    private class BannerSkinHolder extends BannerHolder {

        /**
         * The URL is fixed when the holder is created, from appBanner5 for LEFT or appBanner6 for
         * RIGHT and unknown types.
         */
        private final String mSkinUrl;
        ImageView ivBannerPreview;

        BannerSkinHolder(String skinUrl) {
            mSkinUrl = skinUrl;
        }

        void bindData(String url) {
            ImageManager.bindImage(ivBannerPreview, url, bannerOption);
        }

        @Override
        void initView(BannerDetailCardView container) {
            // The layout is attached to the container, so the views are looked up on the container
            // itself.
            View.inflate(container.getContext(), R.layout.space_item_banner_card_preview, container);
            ivBannerPreview = container.findViewById(R.id.iv_banner_preview);
            bindData(mSkinUrl);
        }
    }

    private class CenterBannerHolder extends BannerHolder {

        View viewAlphaPerform;
        TextView tvCreatorName, tvPriceDesc, tvPriceCloud;
        ImageView ivCreatorHeader;


        void bindData(RE_BannerStore.WrapperBean.BannersBean bannerDetail, int statusAction) {
            String headIcon = bannerDetail.getCreateUserIcon();
            ImageManager.bindImage(ivCreatorHeader, headIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            tvCreatorName.setText(bannerDetail.getCreateUserName());
            // The RIGHT action labels the price as a cost to spend. Every other action labels it
            // as the skin's value.
            if (statusAction == RIGHT) {
                tvPriceDesc.setText("需要消耗");
            } else {
                tvPriceDesc.setText("皮肤价值");
            }
            // Only the first price entry is shown. A value that ConvertUtil.toInt turns into 0 is
            // shown as "免费". With no price entries, the text view keeps whatever the layout set.
            if (!CommonUtil.isEmpty(bannerDetail.getPrice())) {
                String cloudValue = bannerDetail.getPrice().get(0).getValue();
                if (ConvertUtil.toInt(cloudValue) == 0) {
                    cloudValue = "免费";
                }
                tvPriceCloud.setText(cloudValue);
            }
        }

        @Override
        void initView(BannerDetailCardView container) {
            View.inflate(container.getContext(), R.layout.space_item_banner_card_center, container);
            viewAlphaPerform = container.findViewById(R.id.ll_alpha_perform);
            tvCreatorName = container.findViewById(R.id.tv_creator_name);
            tvPriceDesc = container.findViewById(R.id.tv_price_desc);
            tvPriceCloud = container.findViewById(R.id.tv_price_cloud);
            ivCreatorHeader = container.findViewById(R.id.iv_header_creator);

            // This reads the outer fields, so bindData must set them before it calls initView.
            bindData(mBannerBean, mStatusAction);
        }
    }

    private class CenterAchieveBannerHolder extends BannerHolder {

        View viewAlphaPerform;
        TextView tvCreatorName;
        ImageView ivBannerAchieveGainDesc, ivCreatorHeader;


        void bindData(RE_BannerStore.WrapperBean.BannersBean bannerDetail) {
            String headIcon = bannerDetail.getCreateUserIcon();
            ImageManager.bindImage(ivCreatorHeader, headIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

            String achieveIcon = bannerDetail.getImgDescribe();
            // The image loads asynchronously, and only a bitmap result is applied. A failure, or a
            // result with only a drawable, leaves the image view unchanged.
            if (!TextUtils.isEmpty(achieveIcon)) {
                ImageManager.loadDrawable(ivBannerAchieveGainDesc.getContext(), achieveIcon, new ILoadingCallback() {
                    @Override
                    public void onSuccess(@Nullable Drawable drawable, @Nullable Bitmap bitmap) {
                        if (bitmap != null) {
                            ivBannerAchieveGainDesc.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }

            tvCreatorName.setText(bannerDetail.getCreateUserName());
        }

        @Override
        void initView(BannerDetailCardView container) {
            View.inflate(container.getContext(), R.layout.space_item_banner_card_center_achieve, container);
            viewAlphaPerform = container.findViewById(R.id.ll_alpha_perform);
            tvCreatorName = container.findViewById(R.id.tv_creator_name);
            ivBannerAchieveGainDesc = container.findViewById(R.id.iv_banner_achieve_gain_desc);
            ivCreatorHeader = container.findViewById(R.id.iv_header_creator);
            bindData(mBannerBean);
        }
    }

    /**
     * This is a static nested class, so it builds the inner holders through the card instance with
     * view.new.
     */
    abstract static class BannerHolder {

        abstract void initView(BannerDetailCardView view);

        static BannerHolder create(BannerDetailCardView view) {
            BannerHolder holder;
            // For example, type 4 produces a CenterAchieveBannerHolder. For LEFT, RIGHT and
            // unknown types, mBannerBean must be non-null because its banner URL is read here.
            switch (view.mBannerType) {
                case LEFT:
                    holder = Objects.requireNonNull(view).new BannerSkinHolder(view.mBannerBean.getAppBanner5());
                    break;
                case CENTER:
                    holder = view.new CenterBannerHolder();
                    break;
                case CENTER_ACHIEVE:
                    holder = view.new CenterAchieveBannerHolder();
                    break;
                // RIGHT and any unlisted type, including the default 0, show the appBanner6
                // preview.
                case RIGHT:
                default:
                    holder = Objects.requireNonNull(view).new BannerSkinHolder(view.mBannerBean.getAppBanner6());
                    break;
            }
            return holder;
        }
    }

    private void initView() {
        // Old children are removed first, so repeated bindData calls replace the layout instead of
        // stacking layouts.
        removeAllViews();
        BannerHolder.create(this).initView(this);
    }

    public void bindData(RE_BannerStore.WrapperBean.BannersBean bannerBean, int actionType, int type) {
        // All three fields must be assigned before initView, because the holder factory and the
        // holders read them.
        mBannerBean = bannerBean;
        mStatusAction = actionType;
        mBannerType = type;
        initView();
    }

    public int getBannerType() {
        return mBannerType;
    }
}
