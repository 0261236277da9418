/*
 * Shows one red envelope as a dialog-like screen. It has an unopened face with an expiry
 * countdown, an open button that plays a frame animation and then asks the server to open the
 * envelope, and an opened face with the sender's name, amount and avatar. The envelope comes
 * either from a notification payload or from the launching intent, and initViews binds nothing
 * unless it is non-null. The countdown timer, the request flag and the expired flag together
 * decide when the expired image replaces the unopened face. On destroy, pending work is dropped,
 * and an event is posted if an envelope reached through an action was never opened.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.redenvelope.RedEnvelopeEvent;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.ShareRedEnvelopUtils;

public class BriberyMoneyActivity extends XLBaseNotifyActivity implements View.OnClickListener {

    /**
     * Intent key for the serialized M_RedEnvelope read back in initParams.
     */
    public static final String PARAM_ENTITY = "PARAM_ENTITY";
    /**
     * Intent key for the boolean copied into mIsFromAction.
     */
    public static final String PARAM_FROM = "PARAM_FROM";

    /**
     * Request code used by show; the list screen reloads when a result with this code comes back.
     */
    public static final int REQUEST_BRIBERY_MONEY = 101;
    private static final int COUNTDOWN_DURATION = 1000;
    /**
     * Delay before the open request is sent, equal to one countdown tick, so the button animation
     * runs for 1000 ms first.
     */
    private static final int RORATE_TIME = COUNTDOWN_DURATION;

    private ImageButton mBtnOpen;
    private AnimationDrawable mAnimationDrawable;

    private ImageView mIvHead;
    private TextView mTvAmount;
    private TextView mTvName;
    private View mRlContainerOpen;

    private View mRlContainerUnOpen;
    private View mIvExpired;
    private TextView mTvCountdown;
    private CountDownTimer mCountDownTimer;

    private M_RedEnvelope mRedEnvelope;
    /**
     * Countdown length in milliseconds, taken from the envelope's createTime.
     */
    private long mRemainTime;

    //自动上屏返回处理
    private boolean mIsFromAction;

    /**
     * Set only after a successful open; onDestroy uses it to decide whether to post the unopened
     * event.
     */
    private boolean mIsOpen;
    /**
     * Server reply from a successful open; the share click reads its bonusDTO and shareUrl.
     */
    private RE_OpenRedEnvelope mResult;

    /**
     * Set when the countdown finishes.
     */
    private boolean mIsExpired;
    /**
     * True from the tap on the open button until the request answers, so an expiry during that
     * window does not hide the unopened face.
     */
    private boolean mIsRequesting;

    private ImageOption mLoadingOption = new ImageOption();
    /**
     * Posts the delayed open request on the main thread; onDestroy clears its queue.
     */
    private final Handler mHandler = new Handler();

    /**
     * Starts this screen for a result so the caller's onActivityResult sees REQUEST_BRIBERY_MONEY.
     */
    public static void show(Activity activity, M_RedEnvelope redEnvelope, boolean fromAction) {
        Intent intent = new Intent(activity, BriberyMoneyActivity.class);
        intent.putExtra(PARAM_ENTITY, redEnvelope);
        intent.putExtra(PARAM_FROM, fromAction);
        activity.startActivityForResult(intent, REQUEST_BRIBERY_MONEY);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch reads the envelope from the JSON parameter named bonusDTO and
        // always counts as coming from an action.
        if (mIsFromNotification) {
            mRedEnvelope = getJsonNotifyParam("bonusDTO", M_RedEnvelope.class);
            mIsFromAction = true;
        } else if (getIntent() != null) {
            mRedEnvelope = (M_RedEnvelope) getIntent().getSerializableExtra(PARAM_ENTITY);
            mIsFromAction = getIntent().getBooleanExtra(PARAM_FROM, false);
        }
    }

    @Override
    protected void initViews() {
        // Without an envelope a toast is shown and nothing is bound, so neither the timer nor the
        // click handlers are set up; onDestroy's null checks cover this case.
        if (mRedEnvelope == null) {
            ToastUtil.shortShow(this, "获取红包信息失败！");
            return;
        }
        initUnOpenViews();
        initOpenViews();
    }

    private void initUnOpenViews() {
        mRlContainerUnOpen = bindView(R.id.rl_bribery_money_unopen);
        mTvCountdown = (TextView) bindView(R.id.tv_countdown_bribery_money);
        mIvExpired = bindView(R.id.iv_expired_bribery_money);
        mBtnOpen = (ImageButton) bindViewWithClick(R.id.btn_open_bribery_money);
        bindViewWithClick(R.id.btn_close_bribery_money);
        // Setting a listener, even a null one, makes the container clickable, so taps on it are
        // consumed there instead of reaching views behind it.
        mRlContainerUnOpen.setOnClickListener(null);//不做任何操作
        // The frame animation is loaded once and reused; its running state also guards against
        // repeated taps in onBtnOpenClicked.
        mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_bribery_money_open);//用于显示一点动画
        // When redType converts to 2 the unopened and expired faces use the alternate backgrounds;
        // any other value keeps the layout's defaults.
        if (ConvertUtil.toInt(mRedEnvelope.redType) == 2) {
            mRlContainerUnOpen.setBackgroundResource(R.mipmap.bg_bribery_money_unopen_first);
            mIvExpired.setBackgroundResource(R.mipmap.bg_bribery_money_expired_first);
        }
        // Pops the unopened face in by scaling through the given values before it settles at 1.
        AnimatorSet set = AnimUtil.generateScaleAnim(mRlContainerUnOpen, 0, 1f, 1.3f, 0.9f, 1f);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
        initCountDownTimer();
    }

    private void initOpenViews() {
        mRlContainerOpen = bindView(R.id.rl_bribery_money_open);
        mIvHead = (ImageView) bindView(R.id.iv_head_bribery_money);
        mTvName = (TextView) bindView(R.id.tv_name_bribery_money);
        mTvAmount = (TextView) bindView(R.id.tv_amount_bribery_money);
        bindViewWithClick(R.id.iv_share_bribery_money);
        bindViewWithClick(R.id.rl_best_bribery_money);
    }

    private void initCountDownTimer() {
        // createTime is read as the number of milliseconds left; e.g. "90000" gives a 90000 ms
        // timer ticking every 1000 ms, about 90 ticks before onFinish. The label is set right away
        // so it is not blank before the first tick.
        mRemainTime = ConvertUtil.toLong(mRedEnvelope.createTime);
        mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) mRemainTime));
        mCountDownTimer = new CountDownTimer(mRemainTime, COUNTDOWN_DURATION) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining long is cast to int before formatting.
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mIsExpired = true;
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock(0));
                // The expired face appears only if no open request is in flight; otherwise the
                // request callback shows it after a failure.
                showExpiredView();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open_bribery_money) {
            onBtnOpenClicked();
        } else if (id == R.id.rl_best_bribery_money) {
            // Tapping the best-luck row opens the record list screen and closes this one.
            jumpTo(BriberyMoneySchoolSituationActivity.class);
            finish();
        } else if (id == R.id.iv_share_bribery_money) {
            // mResult is set only by a successful open in onReqSuccess.
            ShareRedEnvelopUtils.share(this, ConvertUtil.toInt(mResult.bonusDTO.actionType), mResult.shareUrl, false);
        } else if (id == R.id.btn_close_bribery_money) {
            finish();
        }

    }

    private void onBtnOpenClicked() {
        // While the animation runs, from the tap until the reply, further taps do nothing.
        if (!mAnimationDrawable.isRunning()) {
            mBtnOpen.setImageDrawable(mAnimationDrawable);
            mAnimationDrawable.start();
            mIsRequesting = true;
            // The request is sent after RORATE_TIME so the animation plays before the reply can
            // change the view.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Api.ready.openRedEnvelope(mRedEnvelope.redEnvelopeId).request(new ReqCallBack<RE_OpenRedEnvelope>() {

                        @Override
                        public void onReqSuccess(RE_OpenRedEnvelope result) {
                            // A reply counts as success only when it carries a bonusDTO with a
                            // non-empty redEnvelopeId; anything else takes the error path with no
                            // message, which shows the network-error string.
                            onFinished();
                            if (result == null || result.bonusDTO == null || TextUtils.isEmpty(result.bonusDTO.redEnvelopeId)) {
                                onError(null);
                            } else {
                                mResult = result;
                                mIsOpen = true;
                                showOpenView();
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // onFinished runs before onError so mIsRequesting is already false
                            // when onError calls showExpiredView.
                            onFinished();
                            onError(errorMsg);
                        }

                        private void onFinished() {
                            mIsRequesting = false;
                            mAnimationDrawable.stop();
                            // Puts the static button image back in place of the animation.
                            mBtnOpen.setImageResource(R.mipmap.ic_bribery_money_open);
                        }

                        private void onError(String errorMsg) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.shortShow(BriberyMoneyActivity.this, errorMsg);
                            } else {
                                ToastUtil.shortShow(BriberyMoneyActivity.this, R.string.notify_network_error);
                            }
                            // After a failure the unopened face is hidden only if the countdown
                            // has already ended; otherwise the envelope can still be tapped again.
                            showExpiredView();
                        }
                    });
                }
            }, RORATE_TIME);
        }

    }


    private void showExpiredView() {
        // Both checks are needed: expiry alone is not enough while a request may still open the
        // envelope.
        if (mIsExpired && !mIsRequesting) {
            mRlContainerUnOpen.setVisibility(View.INVISIBLE);
            mIvExpired.setVisibility(View.VISIBLE);
        }
    }

    private void showOpenView() {
        // The timer is cancelled so a later onFinish cannot show the expired image over the opened
        // envelope.
        mCountDownTimer.cancel();
        mTvName.setText(mResult.bonusDTO.userName);
        mTvAmount.setText(mResult.bonusDTO.money);
        ImageManager.bindImage(this, mIvHead, mResult.bonusDTO.userHeader, mLoadingOption);
        mRlContainerUnOpen.setVisibility(View.INVISIBLE);
        mRlContainerOpen.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money);

        // Avatar option used by showOpenView: a placeholder while loading and a circular filter.
        mLoadingOption.setLoadingDrawableId(R.mipmap.app_icon_place_holder);//圆型载入显示
        mLoadingOption.setFilterEnum(ImageOption.FilterEnum.Circle);
    }

    @Override
    protected void onDestroy() {
        // Dropping the delayed open and stopping the animation and timer keeps their callbacks
        // from running after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Closing without opening, after arriving from an action or a notification, posts a
        // RedEnvelopeEvent on the bus.
        if (mIsFromAction && !mIsOpen) {
            //点击红包但又不去拆之时回调
            RxBusManager.getInstance().post(new RedEnvelopeEvent());
        }
        super.onDestroy();
    }
}
