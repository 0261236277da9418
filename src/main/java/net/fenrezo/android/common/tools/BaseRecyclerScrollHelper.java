/*
 * Turns a RecyclerView's vertical scroll into a two-state switch and tells a listener each time
 * the state flips. Every onScrolled call adds dy to a running offset and compares it with the
 * trigger distance. The replier is notified only on a transition, not on every scroll event.
 * startListen attaches the helper and stopListen detaches it.
 */
package net.fenrezo.android.common.tools;

import android.support.v7.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 使用范例：
 * <code>
 * BaseRecyclerScrollHelper helper = new BaseRecyclerScrollHelper(mRecyclerView, verticalTriggerPx);
 * helper.setStateChangeReplier(replier);
 * helper.startListen();
 * </code>
 * <p>
 * 累计竖直滚动距离达到阈值时切换为替换状态，回到阈值以下时切换回原状态
 * </p>
 */
public class BaseRecyclerScrollHelper extends RecyclerView.OnScrollListener {

    public static final int STATE_SOURCE = 0;
    public static final int STATE_REPLACED = 1;

    protected IStateChangeReplier mIReplier;
    private RecyclerView mRecyclerView;
    private int mCurrentState;

    /**
     * The offset begins at 0 when the helper is created and is never reset, so it assumes the list
     * starts at the top.
     */
    private int mCurrentY;
    private int mVerticalTriggerPx;

    public BaseRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        mRecyclerView = recyclerView;
        mVerticalTriggerPx = verticalTriggerPx;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The offset keeps accumulating even while no replier is set, but the state only changes
        // while a replier is present. For example, with a 200 px trigger, scrolls of 150 then 60
        // reach 210 and switch to replaced; a scroll of -20 then brings it to 190 and switches
        // back to source.
        mCurrentY += dy;
        if (mIReplier != null) {
            if (mCurrentY >= mVerticalTriggerPx) {
                if (mCurrentState == STATE_SOURCE) {
                    mCurrentState = STATE_REPLACED;
                    mIReplier.onChangeToReplace();
                }
            } else {
                if (mCurrentState == STATE_REPLACED) {
                    mCurrentState = STATE_SOURCE;
                    mIReplier.onChangeToSource();
                }
            }
        }
    }

    public void setStateChangeReplier(IStateChangeReplier replier) {
        mIReplier = replier;
    }

    public void startListen() {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(this);
        }
    }

    public void stopListen() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(this);
        }
    }

    public interface IStateChangeReplier {
        void onChangeToReplace();

        void onChangeToSource();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }
}
