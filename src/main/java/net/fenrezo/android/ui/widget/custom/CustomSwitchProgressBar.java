/*
 * Composite bar with a previous label, a next label and a horizontal progress bar, all inflated
 * from one layout into this view. Callers attach click handlers to the two labels, push progress
 * values and restyle the labels. The enable flags only change text, colour or icon, never whether
 * a label reacts to clicks.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class CustomSwitchProgressBar extends RelativeLayout {
    private TextView mTv_pre;
    private TextView mTv_next;
    private ProgressBar mProgressBar;

    public CustomSwitchProgressBar(Context context) {
        super(context);
        initView();
    }

    public CustomSwitchProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public CustomSwitchProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this, so the three child fields are set before any public method
     * runs. Inflating with this view as root attaches the layout directly, which is why
     * findViewById on this view finds the labels. Both labels start in the same dark grey that
     * setPreEnable(true) uses.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.custom_switch_progressbar, this);
        mTv_pre = (TextView) findViewById(R.id.tv_pre);
        mTv_next = (TextView) findViewById(R.id.tv_next);

        mTv_pre.setTextColor(Color.parseColor("#333333"));
        mTv_next.setTextColor(Color.parseColor("#333333"));

        UIUtils.trySetRippleBg(mTv_pre,R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mTv_next,R.drawable.transparent_gray_selector);

        mProgressBar = (ProgressBar) findViewById(R.id.horizontal_progress_native);
    }

    /**
     * A max of zero returns early, leaving the bar's visibility and values untouched. Otherwise
     * the bar is shown and filled to progress/max, e.g. progress 3 with max 10 fills 30 percent.
     */
    public void bindValues(int progress, int max) {
        if(max==0){
            return;
        }
        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setMax(max);
        mProgressBar.setProgress(progress);
    }

    public void setNextEnable(boolean status) {
        // Only the text changes here: true picks the first literal and false the second, and the
        // colour is left alone.
        mTv_next.setText(status ? "完成" : "下一题");
    }

    public void setNextText(String str, boolean enable) {
        // Null or empty text keeps the current label, while enable still picks between the two
        // colour resources.
        if (!TextUtils.isEmpty(str)) {
            mTv_next.setText(str);
        }
        if (enable) {
            mTv_next.setTextColor(getResources().getColor(R.color.color5a626b));
        } else {
            mTv_next.setTextColor(getResources().getColor(R.color.color4c5a626b));
        }
    }

    public void setOnNext(OnClickListener listener) {
        mTv_next.setOnClickListener(listener);
    }

    public void setOnPre(OnClickListener listener) {
        mTv_pre.setOnClickListener(listener);
    }

    public void setPreEnable(boolean enable) {
        mTv_pre.setTextColor(enable ? Color.parseColor("#333333") : Color.parseColor("#999999"));
    }

    public void setPreText(String str, boolean enable) {
        if (!TextUtils.isEmpty(str)) {
            mTv_pre.setText(str);
        }
        if (enable) {
            // Unlike the next label, enable here also swaps the left arrow icon along with the
            // colour.
            mTv_pre.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_left, 0, 0, 0);
            mTv_pre.setTextColor(getResources().getColor(R.color.color5a626b));
        } else {
            mTv_pre.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_left_gray, 0, 0, 0);
            mTv_pre.setTextColor(getResources().getColor(R.color.color4c5a626b));
        }
    }
}
