/*
 * Shows two text views side by side, filled from the leftText and rightText attributes with an
 * optional size and color for each side. The constructor inflates the layout chosen by
 * getLayoutRes before reading the attributes, so subclasses can swap the layout and adjust
 * initView while keeping the same attribute handling.
 */
package net.fenrezo.xueleed.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xueleed.R;

public class DoubleSideTextView extends LinearLayout {

    private TextView mLeftTextView;

    private TextView mRightTextView;

    /**
     * Sentinel for an attribute that was not set. Any size equal to -1 is treated as absent.
     */
    private static final int RESOURCE_NONE = -1;

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the attributes are read because the text views must exist first; since it
        // can be overridden, a subclass's initView and getLayoutRes run here, before the
        // subclass's own constructor body.
        initView(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        String leftText = ta.getString(R.styleable.DoubleSideTextView_leftText);
        // getDimension returns pixels already scaled for the screen, so the size is later applied
        // with COMPLEX_UNIT_PX to avoid scaling twice.
        float leftTextSize = ta.getDimension(R.styleable.DoubleSideTextView_leftTextSize, RESOURCE_NONE);
        int leftTextColor = ta.getColor(R.styleable.DoubleSideTextView_leftTextColor, RESOURCE_NONE);
        mLeftTextView.setText(leftText);
        // Colors are checked with hasValue instead of the sentinel, because -1 as an ARGB int is
        // opaque white, which is a valid color.
        if (ta.hasValue(R.styleable.DoubleSideTextView_leftTextColor)) {
            mLeftTextView.setTextColor(leftTextColor);
        }
        if (leftTextSize != RESOURCE_NONE) {
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }

        String rightText = ta.getString(R.styleable.DoubleSideTextView_rightText);
        float rightTextSize = ta.getDimension(R.styleable.DoubleSideTextView_rightTextSize, RESOURCE_NONE);
        int rightTextColor = ta.getColor(R.styleable.DoubleSideTextView_rightTextColor, RESOURCE_NONE);
        mRightTextView.setText(rightText);
        if (ta.hasValue(R.styleable.DoubleSideTextView_rightTextColor)) {
            mRightTextView.setTextColor(rightTextColor);
        }

        if (rightTextSize != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        ta.recycle();

    }

    /**
     * Either text may be null, which leaves that side empty.
     */
    public void bindData(final String leftText, String rightText) {
        setLeftText(leftText);
        setRightText(rightText);
    }

    /**
     * Called from the constructor through initView; subclasses override it to inflate a different
     * layout with the same two child ids.
     */
    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) view.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) view.findViewById(R.id.textView_doubleSide_right);
    }

    public void setLeftText(String text) {
        mLeftTextView.setText(text);
    }

    public void setRightText(String text) {
        mRightTextView.setText(text);
    }
}
