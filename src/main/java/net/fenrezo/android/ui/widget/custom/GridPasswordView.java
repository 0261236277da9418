/*
 * Takes up to six digits through the normal EditText input path but draws its own picture instead
 * of the text: a bordered row of six cells with one dot per entered character. The length filter
 * caps input, the selection override keeps the cursor at the end, and afterTextChanged reports the
 * password each time the length reaches six.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * A six-digit password field drawn as a row of boxes, one dot per typed digit. When the sixth
 * digit is typed the InputCallback gets the password.
 */
public class GridPasswordView extends AppCompatEditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCallback mInputCallback;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Typed or pasted input beyond six characters is cut off, so the length checked in
        // afterTextChanged never exceeds six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(DisplayUtil.dip2px(1));
        mLinePaint.setColor(Color.parseColor("#cccccc"));
        mDotPaint.setColor(Color.parseColor("#212121"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires every time the text reaches six characters; for example, deleting one
                // digit and typing another reports again.
                if (s.length() == PASSWORD_LENGTH && mInputCallback != null) {
                    mInputCallback.onFinish(s.toString());
                }
            }
        });
    }

    public void setInputCallback(InputCallback inputCallback) {
        mInputCallback = inputCallback;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The cursor always stays at the end, so digits are only added or removed there.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            // Setting the selection calls back into this method with the end position, which then
            // passes through to super.
            setSelection(getText().length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the digits themselves are never drawn. The border is
        // inset by half the stroke width so the whole line falls inside the view.
        float half = mLinePaint.getStrokeWidth() / 2;
        // For example, a width of 602 with a 2px stroke gives half = 1 and cells 100 wide, with
        // dividers at 101, 201, 301, 401 and 501.
        float cellWidth = (getWidth() - mLinePaint.getStrokeWidth()) / PASSWORD_LENGTH;
        float height = getHeight();
        canvas.drawRect(half, half, getWidth() - half, height - half, mLinePaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = half + i * cellWidth;
            canvas.drawLine(x, 0, x, height, mLinePaint);
        }
        int length = getText() == null ? 0 : getText().length();
        // One eighth of the smaller cell side; 100 by 80 cells give a radius of 10.
        float radius = Math.min(cellWidth, height) / 8;
        for (int i = 0; i < length; i++) {
            // The dot for character i sits at the centre of cell i.
            canvas.drawCircle(half + cellWidth * (i + 0.5f), height / 2, radius, mDotPaint);
        }
    }

    public interface InputCallback {
        void onFinish(String password);
    }
}
