/*
 * Builds a horizontal, vertically centred row of two text views, a label on the left and a value
 * on the right, inflated from the resource that getLayoutRes returns. The two-argument constructor
 * inflates first, then reads the leftSide and rightSide styleable attributes to set each side's
 * starting text, colour and pixel size. Afterwards, bindData, setLeftText and setRightText replace
 * only the text. Both wallet layouts here use it for their detail rows and call only setRightText.
 */
package net.fenrezo.xuelets.app.user.wallet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

public class DoubleSideTextView extends LinearLayout {

    /**
     * Default for the size and color lookups; a returned size equal to this is treated as unset,
     * and that side keeps the layout's own styling.
     */
    private static final int RESOURCE_NONE = -1;
    private TextView mLeftTextView;
    private TextView mRightTextView;

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView must run before the attributes are applied, because it creates the two text
        // views those attributes are written to.
        initView(context);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        String leftSideText = typedArray.getString(R.styleable.DoubleSideTextView_leftSideText);
        float leftSideTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        int leftSideTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_leftSideTextColor, RESOURCE_NONE);
        mLeftTextView.setText(leftSideText);
        // Colour is checked with hasValue instead of against RESOURCE_NONE, because -1 is a real
        // colour int (opaque white), so a sentinel comparison could not tell white from unset.
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)) {
            mLeftTextView.setTextColor(leftSideTextColor);
        }
        if (leftSideTextSize != RESOURCE_NONE) {
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSideTextSize);
        }

        String rightSideText = typedArray.getString(R.styleable.DoubleSideTextView_rightSideText);
        float rightSideTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int rightSideTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_rightSideTextColor, RESOURCE_NONE);
        mRightTextView.setText(rightSideText);
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)) {
            mRightTextView.setTextColor(rightSideTextColor);
        }
        if (rightSideTextSize != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSideTextSize);
        }
        // The TypedArray must be recycled after its last read, and nothing reads it past this
        // point.
        typedArray.recycle();
    }

    public void bindData(String leftSideText, String rightSideText) {
        setLeftText(leftSideText);
        setRightText(rightSideText);
    }

    /**
     * This layout resource can be overridden. It is called from the constructor, so an override
     * runs before the subclass's own fields are set, and its layout must still contain both text
     * view ids that initView looks up.
     */
    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) view.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) view.findViewById(R.id.textView_doubleSide_right);
    }

    public void setLeftText(String leftText) {
        mLeftTextView.setText(leftText);
    }

    public void setRightText(String rightText) {
        mRightTextView.setText(rightText);
    }
}
