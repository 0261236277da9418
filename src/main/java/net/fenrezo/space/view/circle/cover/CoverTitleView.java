/*
 * Renders the title block of a space cover. It holds a banner inside a TranslationRefreshHeader, a
 * round head icon, a certificate mark, a recommend marker, the space name, an achievement badge
 * and the AttentionView follow button. bindData fills all of these from one Re_Space.WrapperBean.
 * Three slots (the blue operation text, the duty text and the star mark) are left to an optional
 * BindExpand, which must be set through setBindExpand before bindData for it to take effect.
 * refreshBanner reloads only the banner.
 */
package net.fenrezo.space.view.circle.cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.option.ImageOptionProvider;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;

public class CoverTitleView extends RelativeLayout {

    private TranslationRefreshHeader ivCover;
    private ImageView ivSpaceHead;
    private ImageView ivMark;
    private TextView tvBlueOperation;
    private TextView tvSpaceName;
    private TextView tvSpaceDuty;
    private ImageView ivStarMark;
    private View llArchive;
    private TextView tvArchive;
    private ImageView ivArchive;
    private AttentionView mAttentionView;
    private BindExpand mBindExpand;
    private ImageOption mArchiveBadgeOption;
    private View ivRecommend;

    public CoverTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CoverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.space_cover_title_view, this);

        ivCover = (TranslationRefreshHeader) findViewById(R.id.iv_cover);
        ivSpaceHead = (ImageView) findViewById(R.id.iv_space_head);
        ivMark = (ImageView) findViewById(R.id.iv_mark);
        tvBlueOperation = (TextView) findViewById(R.id.tv_blue_operation);
        // Gives the operation text a ripple background where UIUtils supports one.
        UIUtils.trySetRippleBg(tvBlueOperation);
        tvSpaceName = (TextView) findViewById(R.id.tv_space_name);
        tvSpaceDuty = (TextView) findViewById(R.id.tv_space_duty);
        ivRecommend = findViewById(R.id.iv_recommend);
        ivStarMark = (ImageView) findViewById(R.id.iv_star_mark);
        llArchive = findViewById(R.id.ll_archive);
        tvArchive = (TextView) findViewById(R.id.tv_archive);
        ivArchive = (ImageView) findViewById(R.id.iv_archive);
        mAttentionView = (AttentionView) findViewById(R.id.view_attention);

        setBackgroundColor(getResources().getColor(R.color.white));

        // The default badge image is shown both while the icon loads and when loading fails.
        mArchiveBadgeOption = new ImageOption();
        mArchiveBadgeOption.setLoadingDrawableId(R.mipmap.space_img_archive_badge_def);
        mArchiveBadgeOption.setErrorDrawableId(R.mipmap.space_img_archive_badge_def);
    }

    /**
     * Hides the badge row when the count is 0 or less. Otherwise it wires a click that opens the
     * creator's achievement list, builds the label and loads the badge icon.
     */
    private void setArchiveBadge(@NonNull final Re_Space.WrapperBean spaceBean) {
        int achievedCount = ConvertUtil.toInt(spaceBean.getAchievedCount());
        if (achievedCount <= 0) {
            llArchive.setVisibility(GONE);
        } else {
            llArchive.setVisibility(VISIBLE);
            llArchive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("PARAM_USER_ID", spaceBean.getCreateUserId());
                    params.put("PARAM_USER_NAME", spaceBean.getCreateUserName());
                    params.put("PARAM_USER_ICON_URL", spaceBean.getCreateUserIcon());
                    params.put("PARAM_USER_SCHOOL_NAME", spaceBean.getCreateUserSchool());

                    // The cast requires that the view be hosted in an Activity context.
                    XLRouteHelper.want("user/achieveList", params).by((Activity) v.getContext()).go();
                }
            });

            SpannableStringBuilder builder = new SpannableStringBuilder("已达成 ");
            // "已达成 " is 4 characters, so the span covers only the digits; for a count of 7, only
            // "7" is drawn at 15sp. SPAN_INCLUSIVE_EXCLUSIVE keeps text appended at the end, "
            // 成就", out of the span.
            int startIndex = builder.length();
            builder.append(String.valueOf(achievedCount));
            builder.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(15)), startIndex, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(" 成就");
            tvArchive.setText(builder);

            ImageManager.bindImage(ivArchive, spaceBean.getAchievedIcon(), mArchiveBadgeOption);
        }
    }

    /**
     * Loads the banner asynchronously. An empty URL returns without touching ivCover, so the
     * previous banner stays. Both a failed load and a bitmap of zero height fall back to
     * bg_main_new.
     */
    private void setBannerImage(String bannerUrl) {
        if (TextUtils.isEmpty(bannerUrl)) {
            return;
        }
        ImageManager.loadDrawable(getContext(), bannerUrl, new ILoadingCallback() {
            @Override
            public void onFail() {
                ivCover.setImageResource(R.mipmap.bg_main_new);
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (bitmap.getHeight() == 0) {
                    ivCover.setImageResource(R.mipmap.bg_main_new);
                } else {
                    ivCover.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void bindData(@NonNull Re_Space.WrapperBean spaceBean) {

        setBannerImage(spaceBean.getBanner1());

        ImageOptionProvider provider = new ImageOptionProvider();
        ImageManager.bindImage(getContext(), ivSpaceHead, spaceBean.getIcon(), provider.getCircleAvatarOption());

        // The certificate mark is shown only when the small icon URL is non-empty.
        CircleUtils.bindCert(!TextUtils.isEmpty(spaceBean.getSmallIcon()), spaceBean.getSmallIcon(), ivMark);

        // The recommend marker is hidden when the recommend type is zero and shown otherwise.
        ivRecommend.setVisibility(CommonUtil.isZero(spaceBean.getRecommendType()) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(spaceBean.getName())) {
            tvSpaceName.setText(spaceBean.getName());
            tvSpaceName.setVisibility(VISIBLE);
        } else {
            tvSpaceName.setVisibility(GONE);
        }

        setArchiveBadge(spaceBean);

        // Without a BindExpand, these three views keep whatever state the layout or an earlier
        // bind left them in.
        if (mBindExpand != null) {
            mBindExpand.expandBlueOperation(tvBlueOperation, spaceBean);
            mBindExpand.expandSpaceDuty(tvSpaceDuty, spaceBean);
            mBindExpand.expandStarMark(ivStarMark, spaceBean);
        }
        // The follow button decides its own visibility from the same bean.
        mAttentionView.bindData(spaceBean);
    }

    /**
     * Reads the banner's measured height, which is 0 until a layout pass has measured it.
     */
    public int getBannerIvMesauredHeight() {
        return ivCover.getMeasuredHeight();
    }

    /**
     * Returns the id of the banner view itself.
     */
    public int getLoadMoreImageViewId() {
        return R.id.iv_cover;
    }

    public void refreshBanner(Re_Space.WrapperBean data) {
        setBannerImage(data.getBanner1());
    }

    public void setBindExpand(BindExpand bindExpand) {
        mBindExpand = bindExpand;
    }

    public interface BindExpand {

        void expandBlueOperation(TextView tv, Re_Space.WrapperBean spaceBean);

        void expandSpaceDuty(TextView tv, Re_Space.WrapperBean spaceBean);

        void expandStarMark(ImageView iv, Re_Space.WrapperBean spaceBean);

    }
}
