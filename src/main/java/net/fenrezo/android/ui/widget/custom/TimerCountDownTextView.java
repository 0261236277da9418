/*
 * Shows a millisecond duration as minute:second text and can count it down once per second. The
 * duration comes from the millisecond XML attribute or from setMillionSecond. startCountDown
 * builds a CountDownTimer from it; each tick stores the remaining time, redraws it through the
 * current IFormatter and notifies the optional ITimeListener. stopCountDown cancels the timer and
 * keeps the remaining time.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.fenrezo.android.ui.R;

/**
 * Des:
 * <p>
 * 1.计时器：调用setMillionSecond（millionsecondTime）指定初始时间 ，调用startCountDown开始倒计时
 * 2.定时器：调用setTime（time）即可设立当前时刻
 * 3.格式化输出，可以调用setFormatter（IFormatter formatter）重写动态设定格式
 * 4.计时状态接口，实现ITimeListener可以得到倒计时进度
 */

public class TimerCountDownTextView extends AppCompatTextView {

    /**
     * Milliseconds per second, and also the tick interval.
     */
    private static final int PARAM_TRANSLATE = 1000;
    /**
     * Duration in milliseconds for the next startCountDown; overwritten on every tick.
     */
    private int mMillionSecond = 0;
    private CountDownTimer countDownTimer;

    private ITimeListener mITimeListener = null;

    private IFormatter mFormatter;

    public TimerCountDownTextView(Context context) {
        this(context, null);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimerCountDownView);
        mMillionSecond = array.getInteger(R.styleable.TimerCountDownView_millisecond, mMillionSecond);
        array.recycle();

        // The formatter must exist before setTime draws the initial value.
        initDefaultFormatter();
        setTime(mMillionSecond);
    }

    private void initDefaultFormatter() {
        mFormatter = new IFormatter() {
            @Override
            public String format(long millis) {
                // Minutes do not wrap at an hour: 125000 gives 02:05, and 3725000 gives 62:05.
                long minutes = millis / PARAM_TRANSLATE / 60;
                long seconds = (millis / PARAM_TRANSLATE) % 60;
                return String.format("%02d:%02d", minutes, seconds);
            }
        };
    }

    public int getMillionSecond() {
        return mMillionSecond;
    }

    public void setFormatter(IFormatter formatter) {
        this.mFormatter = formatter;
    }

    public void setITimeListener(ITimeListener iTimeListener) {
        mITimeListener = iTimeListener;
    }

    /**
     * Only stores the value; the text changes at the next setTime or tick.
     */
    public void setMillionSecond(int millionSecond) {
        mMillionSecond = millionSecond;
    }

    public void setTime(int timeMillisecond) {
        // Restores the default formatter after setFormatter(null).
        if (mFormatter == null) {
            initDefaultFormatter();
        }
        setText(mFormatter.format(timeMillisecond));
    }

    public void startCountDown() {
        // Cancels any running timer so that two timers never update the text.
        stopCountDown();

        countDownTimer = new CountDownTimer(mMillionSecond, PARAM_TRANSLATE) {
            @Override
            public void onTick(long l) {
                // Storing the remaining time lets a stop followed by a start resume from it.
                mMillionSecond = (int) l;
                setTime(mMillionSecond);
                if (mITimeListener != null) {
                    mITimeListener.onTimeTick(mMillionSecond);
                }
            }

            @Override
            public void onFinish() {
                // The listener runs before the text is reset; mMillionSecond keeps its last ticked
                // value.
                if (mITimeListener != null) {
                    mITimeListener.onFinish();
                }
                setTime(0);
            }
        };
        countDownTimer.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface IFormatter {
        String format(long millisecond);
    }

    public interface ITimeListener {
        void onTimeTick(int time);

        void onFinish();
    }
}
