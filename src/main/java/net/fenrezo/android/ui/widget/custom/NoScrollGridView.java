/*
 * Grid view that measures itself tall enough to show every row and ignores drag gestures, so an
 * enclosing scrolling container does the scrolling. Touches at points with no item can be reported
 * through an OnTouchBlankListener, whose answer becomes the result of onTouchEvent. getColumnWidth
 * falls back to reading GridView's private field on systems older than Jelly Bean.
 */
package net.fenrezo.android.ui.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

import java.lang.reflect.Field;

/**
 * 支持在 ListView 中嵌套使用GridView
 */
public class NoScrollGridView extends CustomGridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallowing every ACTION_MOVE keeps the grid from scrolling, while down and up still
        // reach the children and onTouchEvent, so taps and item clicks keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("NewApi")
    @Override
    public int getColumnWidth() {
        int columnWidth = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            columnWidth = super.getColumnWidth();
        } else {
            // Before API 16 GridView has no public getColumnWidth, so the private mColumnWidth
            // field is read by reflection; a missing or inaccessible field becomes a
            // RuntimeException.
            Class superClass = GridView.class;
            Field columnWidthField;
            try {
                columnWidthField = superClass
                        .getDeclaredField("mColumnWidth");
                columnWidthField.setAccessible(true);
                columnWidth = (Integer) columnWidthField.get(this);
                columnWidthField.setAccessible(false);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        return columnWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid take all the height its rows need; the shift
        // keeps the size within the 30 bits a MeasureSpec leaves after its two mode bits.
        int expendSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expendSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(ev);
        }

        if (!isEnabled()) {
            // A disabled view still consumes the event when it is clickable.
            return isClickable() || isLongClickable();
        }

        int motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (motionPosition == AdapterView.INVALID_POSITION) {
            // super still handles the blank-area touch, but the listener's return value decides
            // whether it counts as consumed; the listener gets the masked action, such as
            // ACTION_UP, not the event.
            super.onTouchEvent(ev);
            return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
        }

        return super.onTouchEvent(ev);
    }

    public void setOnItemClickListener() {

    }

    private OnTouchBlankListener mTouchInvalidPosListener;

    public interface OnTouchBlankListener {
        /**
         * @return true if you have consumed the event, false if you haven't.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public void setOnTouchBlankListener(OnTouchBlankListener listener) {
        mTouchInvalidPosListener = listener;
    }
}
