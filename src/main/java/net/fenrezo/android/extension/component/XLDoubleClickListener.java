/*
 * Tells single clicks from double clicks by timing successive calls to triggerClick. Any call that
 * does not complete a pair runs onSingleClick at once, so a double click first produces one single
 * click and then one double click. A second call within mDuration milliseconds of the first runs
 * onDoubleClick and clears the flag, so a third quick call starts a new pair.
 */
package net.fenrezo.android.extension.component;

/**
 * 双击的监听类
 * 通过triggerClick来触发点击
 * 在自己的View.OnClickListener的OnClick方法中使用
 * XLDoubleClickListener dcl=new XLDoubleClickListener(){
 * protected void onSingleClick(){};
 * protected void onDoubleClick(){};
 * }
 * dcl.triggerClick();
 */
public abstract class XLDoubleClickListener {

    public static final long TIME_SHORT = 300; //0.3s

    public static final long TIME_MIDDLE = 1000; //1s

    public static final long TIME_LONG = 2000; //2.0s


    protected abstract void onDoubleClick();

    protected abstract void onSingleClick();

    //双击的时间间隔
    private long mDuration = TIME_SHORT;

    //上一次点击的时间
    private long mLastClickTime = 0;

    //之前是否已点击过一次
    private boolean mIsClickedBefore;

    /**
     * 双击事件的监听，传入的参数是双击的间隔，毫秒单位
     *
     * @param duration
     */
    public XLDoubleClickListener(long duration) {
        mDuration = duration;
    }

    /**
     * 双击监听
     * 默认间隔300毫秒
     */
    public XLDoubleClickListener() {
        this(TIME_SHORT);
    }

    public void triggerClick() {
        long currentTimestamp = System.currentTimeMillis();
        // With the 300 ms default, calls at 0, 200 and 350 ms give single, double, single, because
        // the flag is cleared after the double.
        if (mIsClickedBefore && currentTimestamp - mLastClickTime < mDuration) {
            onDoubleClick();
            mIsClickedBefore = false;
        } else {
            mIsClickedBefore = true;
            onSingleClick();
        }
        mLastClickTime = currentTimestamp;
    }

}
