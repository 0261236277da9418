/*
 * Base for custom linear layouts that handle their own child clicks: subclasses look up children
 * without writing casts and can register this view as the children's click listener.
 */
package net.fenrezo.xueleed.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout implements View.OnClickListener {

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The cast is unchecked, so a wrong type shows up as a ClassCastException where the result is
     * assigned.
     */
    protected <T> T bindView(int id) {
        return (T) findViewById(id);
    }

    protected <T> T bindViewWithClick(int id) {
        View view = findViewById(id);
        // An id that is not found returns null without registering anything.
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives
        // 15.5, which truncates to 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
