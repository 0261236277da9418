/*
 * Fills a compact activity card from an activity bean: banner image, topic, start time, address,
 * participant description and a status label. bindData forces the banner to full width and 120dp
 * height on each call. It then picks the status label from the stale flag first and the join flag
 * second. A null bean leaves the card as it was.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;

public class CircleActivityContentView extends LinearLayout {

    /**
     * Package-private fields. CircleActivityView looks up the same ids from outside rather than
     * reading these fields.
     */
    TextView mTvTopic;
    TextView mTvTime;
    TextView mTvAddress;
    TextView mTvJoin;
    TextView mTvCheck;
    ImageView mImageView;

    public CircleActivityContentView(Context context) {
        this(context, null);
    }

    public CircleActivityContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActivityContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_circle_act, this);
        mTvTopic = (TextView) findViewById(R.id.tv_act_topic);
        mTvTime = (TextView) findViewById(R.id.tv_act_time);
        mTvAddress = (TextView) findViewById(R.id.tv_act_address);
        mTvJoin = (TextView) findViewById(R.id.tv_act_join);
        mTvCheck = (TextView) findViewById(R.id.tv_check_detail);

        mImageView = (ImageView) findViewById(R.id.iv_act);
    }


    public void bindData(M_ActivityBean activity) {
        if (activity != null) {
            // Reset on every bind, so the banner is always 120dp high with no margins, whatever
            // was set before.
            LinearLayout.LayoutParams lpOne = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(120));
            lpOne.setMargins(0, 0, 0, 0);
            mImageView.setLayoutParams(lpOne);

            // An empty picture clears the image from the previous bind.
            if (!TextUtils.isEmpty(activity.getPicture())) {

                ImageManager.bindImage(mImageView, activity.getPicture());
            } else {
                mImageView.setImageDrawable(null);
            }

            mTvTopic.setText(activity.getTopic());
            // Only the start time is shown here, not the end time.
            mTvTime.setText(DateTimeUtil.longToDateStr(activity.getStartTime(), "yyyy年MM月dd日 HH:mm"));
            mTvAddress.setText(TextUtils.isEmpty(activity.getAddress()) ? "无" : activity.getAddress());
            mTvCheck.setGravity(Gravity.LEFT);
            //活动状态
            mTvJoin.setText(activity.getUserDescription());
            // An ended activity shows the ended label whatever its join flag. Otherwise join flag
            // "0" shows the not-joined label in blue with no icon, and any other flag takes the
            // grey styling below.
            if (CommonUtil.isOne(activity.getStale())) {//活动已结束
                mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);
                mTvCheck.setText("已结束");
                mTvCheck.setTextColor(getResources().getColor(R.color.color757575));
            } else if (CommonUtil.isZero(activity.getIsJoin())) {//未参加
                mTvCheck.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvCheck.setText("未参加");
                mTvCheck.setTextColor(getResources().getColor(R.color.color1567f0));
            } else {
                // Grey text on a white background with 8dp icon padding, shared by the joined and
                // pending labels.
                mTvCheck.setTextColor(getResources().getColor(R.color.color757575));
                mTvCheck.setBackgroundColor(getResources().getColor(R.color.white));
                mTvCheck.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
                if (CommonUtil.isOne(activity.getIsJoin())) {//1为  已参与
                    mTvCheck.setText("已参加");
                    mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_work_status_right, 0, 0, 0);
                } else if (TextUtils.equals("2", activity.getIsJoin())) {//审核中
                    mTvCheck.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_grey_clock, 0, 0, 0);
                    mTvCheck.setText("待审核");
                }
            }

        }


    }

}
