/*
 * Shows one achievement's details in a dialog and, for the viewer's own completed achievements,
 * lets them put it on display. Callers build the dialog, then call setAchieve with the achievement
 * and whether it belongs to the viewer; that stores both in fields and runs updateUI, which picks
 * one of several layouts. The display button sends a request, and on success marks the achievement
 * shown locally, renders again and posts a ChangeAchieveShowEvent so other listeners can refresh.
 * Any other registered click closes the dialog.
 */
package net.fenrezo.xuelets.app.user.achieve.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.event.ChangeAchieveShowEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;
import net.fenrezo.xuelets.app.user.util.Api;

public class AchieveDetailDialog extends Dialog implements View.OnClickListener {

    /**
     * Card backgrounds indexed by the achievement's background value minus one, so values 1 to 5
     * map to gray, green, blue, purple and orange; for example, value 3 gives index 2, blue. Any
     * other value makes updateUI throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] BG_ACHIEVE = new int[]{R.mipmap.bg_achieve_card_gray
            , R.mipmap.bg_achieve_card_green
            , R.mipmap.bg_achieve_card_blue
            , R.mipmap.bg_achieve_card_purple
            , R.mipmap.bg_achieve_card_orage};
    private Achieve mAchieve;
    private TextView mTvAchieveContent;
    private TextView mTvAchieveName;
    private ProgressBar mPbScore;
    private TextView mTvScore;
    private Button mBtShowAchieve;
    private ImageView mIvDetailClose;
    private ImageView mIvAchieveIcon;
    private LinearLayout mLLContainer;
    private TextView mTvAchieveCompleteTime;
    /**
     * Set by setAchieve; only when true can a completed achievement show the display button or the
     * "already shown" tip.
     */
    private boolean isSelf;
    private TextView mTvShowingAchieveTip;
    private TextView mTvShowTip;
    private TextView mTvShowAchieve;

    public AchieveDetailDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_detail);
        initView();
    }

    /**
     * Only the display button and the close icon get this dialog as their click listener, so
     * onClick handles just these two views.
     */
    private void initView() {
        mIvDetailClose = (ImageView) findViewById(R.id.iv_detail_close);
        mIvAchieveIcon = (ImageView) findViewById(R.id.iv_achieve_icon);
        mTvAchieveContent = (TextView) findViewById(R.id.tv_achieve_content);
        mTvAchieveName = (TextView) findViewById(R.id.tv_achieve_name);
        mTvAchieveCompleteTime = (TextView) findViewById(R.id.tv_achieve_complete_time);
        mPbScore = (ProgressBar) findViewById(R.id.pb_score);
        mBtShowAchieve = (Button) findViewById(R.id.bt_show_achieve);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvShowAchieve = (TextView) findViewById(R.id.tv_show_achieve);
        mTvShowTip = (TextView) findViewById(R.id.tv_show_tip);
        mTvShowingAchieveTip = (TextView) findViewById(R.id.tv_showing_achieve_tip);
        mLLContainer = (LinearLayout) findViewById(R.id.ll_container);
        mBtShowAchieve.setOnClickListener(this);
        mIvDetailClose.setOnClickListener(this);
    }

    /**
     * Reads mAchieve without a null check, so setAchieve must run before this. Incomplete
     * achievements take one of two layouts: one-off ones show a deadline and a "not yet achieved"
     * tip, and cumulative ones show a progress bar.
     */
    private void updateUI() {
        // The icon loads asynchronously; the callback sets the bitmap later, or the default
        // achievement icon if loading fails.
        ImageManager.loadDrawable(getContext(), mAchieve.getBigIcon(), new ILoadingCallback() {
            @Override
            public void onFail() {
                mIvAchieveIcon.setImageResource(R.mipmap.icon_defualt_achieve);
            }

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                mIvAchieveIcon.setImageBitmap(bitmap);
            }
        });
        mTvAchieveContent.setText(mAchieve.getSummary());
        mTvAchieveName.setText(mAchieve.getTitle());
        mLLContainer.setBackgroundResource(BG_ACHIEVE[mAchieve.getBackGround() - 1]);
        // Completed achievements show the date they were earned, taken from the create time, and
        // hide the score views.
        if (mAchieve.isComplete()) {
            mTvAchieveCompleteTime.setText(String.format("获得时间:%s", DateTimeUtil.longToDateStr(mAchieve.getCreateTime(), "yyyy年MM月dd日")));
            mTvShowTip.setText("成就展示后会在排行榜显示");
            mTvScore.setVisibility(View.INVISIBLE);
            mPbScore.setVisibility(View.GONE);
            // When viewing someone else's achievement, every display-related view is hidden,
            // because only the owner can put an achievement on display.
            if (!isSelf) {
                mTvShowingAchieveTip.setVisibility(View.GONE);
                mBtShowAchieve.setVisibility(View.GONE);
                mTvShowTip.setVisibility(View.GONE);
                mTvShowAchieve.setVisibility(View.GONE);
            } else {
                if (mAchieve.isShowStatus()) {
                    mBtShowAchieve.setVisibility(View.GONE);
                    mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                    mTvShowingAchieveTip.setText("已展示该成就");
                } else {
                    mBtShowAchieve.setVisibility(View.VISIBLE);
                    mTvShowingAchieveTip.setVisibility(View.GONE);
                }
            }
        } else {
            mBtShowAchieve.setVisibility(View.GONE);
            if (!mAchieve.isCumulate()) {
                mTvShowingAchieveTip.setText("暂未达成该成就");

                mTvAchieveCompleteTime.setVisibility(View.VISIBLE);
                // An end time that is zero or empty is treated as having no deadline, so it reads
                // as valid long term instead of as a formatted date.
                if (CommonUtil.isZero(mAchieve.getEndTime()) || TextUtils.isEmpty(mAchieve.getEndTime())) {
                    mTvAchieveCompleteTime.setText("截止时间:长期有效");
                } else {
                    mTvAchieveCompleteTime.setText(String.format("截止时间:%s", DateTimeUtil.longToDateStr(mAchieve.getEndTime(), "yyyy年MM月dd日")));

                }
                mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                mPbScore.setVisibility(View.GONE);
                mTvScore.setVisibility(View.INVISIBLE);
            } else {
                // For cumulative achievements, the bar's maximum is the level and its progress is
                // the score. For example, score 3 at level 10 fills the bar 30% and the text reads
                // "3/10".
                mTvAchieveCompleteTime.setText(String.format("领取时间:长期有效"));
                mPbScore.setVisibility(View.VISIBLE);
                mPbScore.setMax(mAchieve.getLevel());
                mPbScore.setProgress(mAchieve.getScore());
                mTvScore.setVisibility(View.VISIBLE);
                mTvScore.setText(String.format("%d/%d", mAchieve.getScore(), mAchieve.getLevel()));
                mTvShowingAchieveTip.setVisibility(View.GONE);
            }
        }
    }

    public Achieve getAchieve() {
        return mAchieve;
    }

    /**
     * Replaces the achievement and the ownership flag, then renders again at once. Calling it
     * again with another achievement reuses the same dialog.
     */
    public void setAchieve(Achieve achieve, boolean isSelf) {
        mAchieve = achieve;
        this.isSelf = isSelf;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_show_achieve) {
            // On success, the local show status is updated first, so the updateUI call that
            // follows hides the button and shows the "already shown" tip without fetching the data
            // again.
            Api.ready.showAchieve(mAchieve.getId()).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    ToastUtil.shortShow(getContext(), "展示失败");
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    mAchieve.setShowStatus(true);
                    updateUI();
                    EventBusManager.post(new ChangeAchieveShowEvent());
                }
            });
        } else {
            // The close icon is the only other view with this listener, so this branch closes the
            // dialog.
            dismiss();
        }
    }
}
