/*
 * A text view that disables itself and counts down in whole seconds after startCountDown. On each
 * tick it shows the countdown text with the remaining seconds, and at the end it restores the
 * finished text, re-enables itself and notifies an optional TickCallback. Texts and duration come
 * from XML attributes, with setters as an alternative.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.ui.R;

public class CaptchaView extends TextView {

    private static final int COUNT_DOWN_INTERVAL = 1000;

    private boolean mIsCountDown;// 是否正在倒计时

    /**
     * Public, so other code can change the text shown after the countdown without calling the
     * setter.
     */
    public String mFinishedText = "获取验证码";
    private int mCountDownTime = 60 * 1000;
    private String mCountDownText = "重新获取";
    private CountDownTimer mCountDownTimer;
    private TickCallback mTickCallback;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CaptchaView);
        if (null != a) {
            String countDownText = a.getString(R.styleable.CaptchaView_cvCountDownText);
            String finishedText = a.getString(R.styleable.CaptchaView_cvFinishedText);
            // −1 marks an absent attribute and keeps the 60-second default. A value of 30 becomes
            // 30 × 1000 = 30000 ms.
            int countDownSeconds = a.getInt(R.styleable.CaptchaView_cvCountDownSeconds, -1);
            a.recycle();

            if (!TextUtils.isEmpty(countDownText)) {
                mCountDownText = countDownText;
            }

            if (!TextUtils.isEmpty(finishedText)) {
                mFinishedText = finishedText;
            }

            if (countDownSeconds != -1) {
                mCountDownTime = countDownSeconds * COUNT_DOWN_INTERVAL;
            }
        }

    }

    public boolean isCountDown() {
        return mIsCountDown;
    }

    public void setCountDown(boolean isCountDown) {
        mIsCountDown = isCountDown;
    }

    public void setCountDownText(String countDownText) {
        mCountDownText = countDownText;
    }

    public void setCountDownTime(int countDownTime) {
        mCountDownTime = countDownTime;
    }

    public void setFinishedText(String finishedText) {
        mFinishedText = finishedText;
    }

    public void setTickCallback(TickCallback tickCallback) {
        mTickCallback = tickCallback;
    }

    public void startCountDown() {
        setEnabled(false);
        // The flag stays false until the first tick arrives.
        mIsCountDown = false;
        // The timer is built once and reused by later calls. Its duration is read from
        // mCountDownTime only at that point, so later setCountDownTime calls do not change it.
        if (null == mCountDownTimer) {
            // The extra fifth of an interval keeps the integer division at full seconds. With
            // 60000 ms the timer runs 60200 ms, so the first tick shows 60200 / 1000 = 60 and the
            // last shows 1.
            mCountDownTimer = new CountDownTimer(mCountDownTime + (COUNT_DOWN_INTERVAL / 5)
                    , COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mIsCountDown = true;
                    String verifyDesc = String.format(Locale.getDefault(), "%s(%d)", mCountDownText,
                            millisUntilFinished / COUNT_DOWN_INTERVAL);
                    setText(verifyDesc);
                }

                @Override
                public void onFinish() {
                    mIsCountDown = false;
                    setText(mFinishedText);
                    setEnabled(true);
                    if (null != mTickCallback) {
                        mTickCallback.onTickFinish();
                    }
                }
            };
        }
        mCountDownTimer.start();
    }

    /**
     * cancel() does not run onFinish. The view stays disabled and keeps the last tick text, and
     * the callback is not notified.
     */
    public void stop() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    public interface TickCallback {
        void onTickFinish();
    }
}
