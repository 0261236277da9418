/*
 * Draws the header of a post: author avatar, name, certificate mark, duty badge, post time,
 * essence and recommend marks, and a label for the circles the post is shared to. bindData stores
 * the post, flags and ids that onClick later reads, fills every field and ends with
 * setShareCircle. setShareCircle decides whether the circle label shows, how it looks and whether
 * it gets a larger touch area. A tap on the label opens the single circle or a list of circles; a
 * tap on the avatar or name opens the author's space page.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.model.SpaceBean;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class CircleTittleView extends RelativeLayout implements View.OnClickListener {

    private ImageView mHeadImageView;
    private ImageView mIvCert;
    private TextView tvDuty;
    private TextView mTvOperate;
    private ImageView mIvEssence;
    private ImageView mIvRecommend;
    /**
     * One option shared by every avatar load: circular crop, no border, and the default head as
     * the loading image.
     */
    private ImageOption mDefaultOption = new ImageOption();

    private RE_PostDetail.PostDetailBean mPostDetailBean;
    private RE_PostDetail.PostDetailBean.PostInfoBean mPostInfoBean;
    private String mCurrentSpaceId;
    private String mCreateUserId;
    private boolean mIsDetail;
    private boolean mIsShareRangeAct;

    public CircleTittleView(Context context) {
        this(context, null);
    }

    public CircleTittleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTittleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_tittle, this);
        mHeadImageView = (ImageView) findViewById(R.id.iv_circle_head);
        mIvCert = (ImageView) findViewById(R.id.tv_circle_cert);
        tvDuty = (TextView) findViewById(R.id.tv_circle_class);
        mTvOperate = (TextView) findViewById(R.id.tv_operate);
        // Label and name clicks are wired once here; the avatar click is attached in bindData.
        mTvOperate.setOnClickListener(this);

        mIvEssence = (ImageView) findViewById(R.id.iv_essence);
        mIvRecommend = (ImageView) findViewById(R.id.iv_recommend);

        mDefaultOption.setLoadingDrawableId(R.mipmap.ic_default_head);
        mDefaultOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mDefaultOption.setBorderPX(0);
        View tvName = findViewById(R.id.tv_circle_name);
        tvName.setOnClickListener(this);
    }

    private void setShareCircle() {
        // Visibility and enabled state are reset on every call, because a reused header may still
        // carry an earlier post's state.
        boolean isNeedTriggerArea = true;
        mTvOperate.setVisibility(View.VISIBLE);
        mTvOperate.setEnabled(true);
        //在活动里面的圈子不显示此条目
        if (mIsShareRangeAct || (getContext() != null && getContext() instanceof CircleActActivity)) {
            mTvOperate.setVisibility(View.GONE);
        } else if (mPostInfoBean.getShareCircle().size() == 1) {
            mTvOperate.setText(mPostInfoBean.getShareCircle().get(0));
            if (!"4".equals(SpaceUtils.getSpaceTypeById(mPostInfoBean.getSpaceDTOs().get(0).getSpaceId()))) {
                mTvOperate.setTextColor(getResources().getColor(R.color.color4285f4));
                mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_blue, 0, 0, 0);
            } else {
                mTvOperate.setTextColor(getResources().getColor(R.color.color757575));
                mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_gray, 0, 0, 0);
                mTvOperate.setEnabled(false);
                isNeedTriggerArea = false;
            }
        } else {
            // With several circles the label shows the count from getShareCount with a grey join
            // icon, and tapping it opens the circle list in onClick.
            mTvOperate.setText(mPostInfoBean.getShareCount() + "个圈子");
            mTvOperate.setTextColor(getResources().getColor(R.color.color757575));
            mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_join, 0, 0, 0);
        }

        if (isNeedTriggerArea) {
            // Posted so that the hit rectangle is read after the label has been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    mTvOperate.getHitRect(rect);
                    //扩大点击范围
                    rect.inset(-DisplayUtil.dip2px(30), -DisplayUtil.dip2px(20));
                    // The negative insets grow the rectangle by 30dp left and right and by 20dp
                    // top and bottom. At a density of 2, a 100 by 40 pixel label becomes a 220 by
                    // 120 pixel target. The delegate is set on the parent and replaces any
                    // delegate the parent held before.
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).setTouchDelegate(new TouchDelegate(rect, mTvOperate));
                    }
                }
            });
        }
    }

    /**
     * Stores everything the click handler reads, so it must run before any click. An empty head
     * clears the old image; an empty name leaves the old text in place.
     */
    public void bindData(RE_PostDetail.PostDetailBean postDetailBean, boolean isDetail, boolean isShareRangeAct, String currentSpaceId, String createUserId) {
        // The ids and flags stored here are read only later, by setShareCircle and onClick.
        mCurrentSpaceId = currentSpaceId;
        mCreateUserId = createUserId;
        mPostInfoBean = postDetailBean.getPostInfo();
        mPostDetailBean = postDetailBean;
        mIsDetail = isDetail;
        mIsShareRangeAct = isShareRangeAct;
        //头像和名字
        if (!TextUtils.isEmpty(postDetailBean.getUserHead())) {
            ImageManager.bindImage(mHeadImageView, postDetailBean.getUserHead(), mDefaultOption);
        } else {
            mHeadImageView.setImageDrawable(null);
        }
        mHeadImageView.setOnClickListener(this);
        if (!TextUtils.isEmpty(postDetailBean.getUserName())) {
            ((TextView) findViewById(R.id.tv_circle_name)).setText(postDetailBean.getUserName());
        }
        CircleUtils.bindCert(!TextUtils.isEmpty(postDetailBean.getSmallIcon()), postDetailBean.getSmallIcon(), mIvCert);

        //职务
        String duty = postDetailBean.getUserDesc();
        if (!TextUtils.isEmpty(duty)) {
            //如果需要更改样式，就显示为橙色，否则就显示为非橙色
            if (CommonUtil.isOne(postDetailBean.getIsNeedStyle())) {
                tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                tvDuty.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDuty.setBackgroundResource(R.drawable.round_square_transparent_2);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            }
            tvDuty.setVisibility(View.VISIBLE);
            tvDuty.setText(duty);
        } else {
            tvDuty.setVisibility(View.GONE);
        }
        //时间
        if (!TextUtils.isEmpty(mPostInfoBean.getCreateTime())) {
            ((TextView) findViewById(R.id.tv_circle_time)).setText(DateTimeUtil.friendlyTimeVariant2(postDetailBean.getPostInfo().getCreateTime()));
        }
        // The essence mark shows only for mark "2"; the recommend mark shows for any recommendType
        // that CommonUtil.isZero rejects.
        mIvEssence.setVisibility("2".equals(mPostInfoBean.getMark()) ? VISIBLE : GONE);
        //推荐
        mIvRecommend.setVisibility(!CommonUtil.isZero(mPostInfoBean.getRecommendType()) ? VISIBLE : GONE);


        // Runs last because it reads mPostInfoBean and mIsShareRangeAct, which are set above.
        setShareCircle();
    }

    @Override
    public void onClick(View v) {
        //跳转到圈子页
        if (v.getId() == R.id.tv_operate) {
            // The space list is read again at tap time: a null list or any size other than one
            // opens the circle list, and exactly one opens that space.
            List<SpaceBean> spaceDTOs = mPostDetailBean.getPostInfo().getSpaceDTOs();
            if (spaceDTOs == null || spaceDTOs.size() != 1) {
                CircleUtils.showShare((XLBaseActivity) getContext(), mPostInfoBean.getShareCircle());
            } else {
                CircleUtils.turnToSpaceActivityFromPhoto(getContext(), spaceDTOs.get(0).getSpaceId(), true);
            }
            return;
        }

        //跳转个人信息页
        if (v.getId() == R.id.iv_circle_head
                || v.getId() == R.id.tv_circle_name) {
            // A head or name tap opens the author's space page. On the member detail screen it
            // does nothing when the author matches createUserId from bindData.
            if (getContext() == null) {
                return;
            }
            if (getContext() instanceof SpaceMemberDetailActivity) {//如果是从个人信息页的跳转过来的
                if (mPostDetailBean.getUserId().equals(mCreateUserId)) {//同一个人就不跳转了
                    return;
                }
            }
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mPostDetailBean.getUserId(), false);
        }

    }
}
