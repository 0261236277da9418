/*
 * Provides an abstract chart view holding a data object of type T, which it binds only once the
 * view has a content width. bindData stores the data and, after onMeasure has set mRealWidth, runs
 * the subclass's doBindDataAction and invalidates; before that it only raises mIsNeedRender, and
 * onMeasure replays the bind after sizing. onMeasure takes padding off the measured size and asks
 * getSuggestHeight when the height spec is not exact. onDraw shifts the canvas by the padding
 * before calling doDrawAction, so subclasses draw in content coordinates.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseCustomView<T> extends View {

    /**
     * Content width: the measured width minus horizontal padding. While it is 0, bindData defers
     * and onDraw draws nothing.
     */
    protected int mRealWidth;
    protected int mRealHeight;
    protected Paint mPaint;
    protected T mDataList;
    protected boolean mIsNeedRender;

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView(context, attrs);
    }

    public abstract void initView(Context context, AttributeSet attrs);

    public abstract int getSuggestHeight();

    public abstract void doDrawAction(Canvas canvas);

    public abstract void doBindDataAction();

    public void bindData(T dataList) {
        if (dataList == null) {
            return;
        }
        mDataList = dataList;
        if (mRealWidth <= 0) {
            mIsNeedRender = true;
            return;
        } else {
            mIsNeedRender = false;
        }
        doBindDataAction();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRealWidth <= 0) {
            return;
        }

        canvas.translate(getPaddingLeft(), getPaddingTop());

        doDrawAction(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mRealWidth = getMeasuredWidth();
        if (mRealWidth <= 0) {
            mRealWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mRealWidth <= 0) {
            return;
        }
        mRealWidth = mRealWidth - getPaddingLeft() - getPaddingRight();


        // Only an EXACTLY spec fixes the height; otherwise the measured height becomes
        // getSuggestHeight plus vertical padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            mRealHeight = getMeasuredHeight();
            if (mRealHeight <= 0) {
                mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            mRealHeight = mRealHeight - getPaddingTop() - getPaddingBottom();
        } else {
            mRealHeight = getSuggestHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRealHeight + getPaddingTop() + getPaddingBottom());
        }

        if (mIsNeedRender) {
            bindData(mDataList);
            mIsNeedRender = false;
        }

    }

    public void startAnimation() {

    }


}
