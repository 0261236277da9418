/*
 * Two-sided text row that inflates its own layout and aligns its children to the top instead of
 * centering them vertically.
 */
package net.fenrezo.xueleed.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import net.fenrezo.xueleed.R;

public class IntroLeftRightTextView extends DoubleSideTextView {
    public IntroLeftRightTextView(Context context) {
        this(context, null);
    }

    public IntroLeftRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_left_right_text_view;
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // Replaces the CENTER_VERTICAL gravity that the parent's initView has just set.
        setGravity(Gravity.TOP);
    }
}
