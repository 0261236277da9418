/*
 * Horizontal row of two text views whose text, size and colour can come from XML attributes, and
 * whose text can also be set from code afterwards. The constructor inflates the row first and then
 * applies the attributes, so attribute values override the layout's own styling only where they
 * are given.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

public class DoubleSideTextView extends LinearLayout {
    /**
     * Sentinel default meaning "attribute not set". Sizes equal to it leave the layout's own
     * styling in place.
     */
    private static final int RESOURCE_NONE = -1;
    private TextView mLeftTextView;
    private TextView mRightTextView;


    public DoubleSideTextView(Context context) {
        // Passes null attributes, so the styled-attribute lookup finds no values and both texts
        // are set to null.
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before attribute handling, because the text views it looks up are what the
        // attributes are applied to.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        String leftText = typedArray.getString(R.styleable.DoubleSideTextView_leftSideText);
        float leftTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        int leftTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_leftSideTextColor, RESOURCE_NONE);
        mLeftTextView.setText(leftText);
        // Colour is tested with hasValue instead of the sentinel because -1 as an int is opaque
        // white, a real colour that could be set on purpose.
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)) {
            mLeftTextView.setTextColor(leftTextColor);
        }
        // getDimension already returns pixels, so the size is applied in px to avoid scaling it a
        // second time. A size that resolves to exactly -1 px counts as unset.
        if (leftTextSize != RESOURCE_NONE) {
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }

        String rightText = typedArray.getString(R.styleable.DoubleSideTextView_rightSideText);
        float rightTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int rightTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_rightSideTextColor, RESOURCE_NONE);
        mRightTextView.setText(rightText);
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)) {
            mRightTextView.setTextColor(rightTextColor);
        }
        if (rightTextSize != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        // The typed array must not be used after this call.
        typedArray.recycle();
    }

    public void bindData(String leftText, String rightText) {
        setLeftText(leftText);
        setRightText(rightText);
    }

    /**
     * Subclasses may return another layout, which must still contain both text view ids. The
     * constructor calls this before any subclass field initialisers run.
     */
    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaching to this makes the returned view this layout itself. Calling initView again
        // would inflate a second pair of text views and repoint the fields to them.
        View contentView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) contentView.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) contentView.findViewById(R.id.textView_doubleSide_right);
    }

    public void setLeftText(String text) {
        mLeftTextView.setText(text);
    }


    public void setRightText(String text) {
        mRightTextView.setText(text);
    }
}
