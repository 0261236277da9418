/*
 * A post item for a post that carries an activity. initContentView builds a
 * CircleActivityContentView, looks up its child views by id and adds it to the inherited content
 * container. bindData lets the base class bind the common post parts, adjusts the layout for list
 * or detail mode and fills the activity fields itself, without calling the content view's own
 * bindData. Tapping the card opens CircleActActivity with the whole post under the "data" key.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleActivityView extends CircleItemView {
    /**
     * Computed once, when the class is loaded, with DisplayUtil's conversion at that moment.
     */
    public final static int DIP_12 = DisplayUtil.dip2px(12);

    ImageView mImageView;

    TextView mTvTopic;
    TextView mTvTime;
    TextView mTvAddress;
    TextView mTvJoin;
    TextView mTvCheck;
    /**
     * Set by initContentView. bindData dereferences it, so initContentView must have run before
     * any bind.
     */
    private View contentView;

    public CircleActivityView(Context context) {
        super(context);
    }

    public CircleActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean, boolean isDetail, boolean isShareRangeAct, String currentSpaceId, String createUserId) {
        super.bindData(postDetailBean, isDetail, isShareRangeAct, currentSpaceId, createUserId);

        final RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean = postDetailBean.getPostInfo();

        // In list mode, the card gets a rounded background and 12dp margins on the left, top and
        // right through FrameLayout params. In detail mode the card is left alone, and the banner
        // instead becomes full width and 120dp high, with 12dp sides and an 8dp top.
        if (!isDetail) {
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(DIP_12, DIP_12, DIP_12, 0);
            contentView.setBackgroundResource(R.drawable.round_square_space_bg);
            contentView.setLayoutParams(contentParams);
        } else {
            LinearLayout.LayoutParams lpOne = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(120));
            lpOne.setMargins(DIP_12, DisplayUtil.dip2px(8), DIP_12, 0);
            mImageView.setLayoutParams(lpOne);
        }

        final M_ActivityBean activity = postInfoBean.getActivity();

        // With no activity, the text views keep what the last bind put there, and that bind's
        // click handler stays in place.
        if (activity != null) {

            if (!TextUtils.isEmpty(activity.getPicture())) {

                ImageManager.bindImage(mImageView, activity.getPicture());
            } else {
                mImageView.setImageDrawable(null);
            }

            mTvTopic.setText(activity.getTopic());
            // The start time comes from the post info, not from the activity bean as in
            // CircleActivityContentView.
            mTvTime.setText(DateTimeUtil.longToDateStr(postDetailBean.getPostInfo().getStartTime(), "yyyy年MM月dd日 HH:mm"));
            mTvAddress.setText(TextUtils.isEmpty(activity.getAddress()) ? "无" : activity.getAddress());
            //活动状态
            mTvJoin.setText(activity.getUserDescription());

            //活动
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // Passes the whole post captured at bind time as a Serializable extra under
                    // the key "data".
                    bundle.putSerializable("data", postDetailBean);

                    Intent intent = new Intent(getContext(), CircleActActivity.class);
                    intent.putExtras(bundle);

                    getContext().startActivity(intent);
                }
            });

        }
    }


    @Override
    public void initContentView() {
        super.initContentView();
        contentView = new CircleActivityContentView(getContext());

        // The ids are looked up in the content view's own tree, which CircleActivityContentView
        // inflates in its constructor.
        mTvTopic = (TextView) contentView.findViewById(R.id.tv_act_topic);
        mTvTime = (TextView) contentView.findViewById(R.id.tv_act_time);
        mTvAddress = (TextView) contentView.findViewById(R.id.tv_act_address);
        mTvJoin = (TextView) contentView.findViewById(R.id.tv_act_join);
        mTvCheck = (TextView) contentView.findViewById(R.id.tv_check_detail);

        mImageView = (ImageView) contentView.findViewById(R.id.iv_act);

        mContentContainer.addView(contentView);
    }
}
