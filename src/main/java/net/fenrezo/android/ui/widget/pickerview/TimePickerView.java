/*
 * Builds, in code, a bottom-anchored dialog with a button row above five NumberPicker wheels,
 * starting at the current time. The day wheel's maximum follows the year and month through
 * refreshDayRange, which runs on each year or month change and from setRange and setTime. Confirm
 * closes the dialog and passes the wheel values, read as a local date and time with zero seconds,
 * to the listener. Cancel only closes the dialog.
 */
package net.fenrezo.android.ui.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * A date and time picker sheet at the bottom of the screen: year, month, day, hour and minute
 * wheels with 取消 and 确定. 确定 hands the picked time to the OnTimeSelectListener.
 */
public class TimePickerView {

    public enum Type {
        ALL
    }

    private final Dialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private OnTimeSelectListener mOnTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        mDialog = new Dialog(context);
        // A window feature must be requested before content is set, which happens later in this
        // constructor.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = createButton(context, "取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView submit = createButton(context, "确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 splits the row equally between the two 44dp-tall buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(44), 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(44), 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        // Years run from 1900 to 2100 until setRange changes them.
        mYear = addWheel(wheels, 1900, 2100);
        mMonth = addWheel(wheels, 1, 12);
        mDay = addWheel(wheels, 1, 31);
        mHour = addWheel(wheels, 0, 23);
        mMinute = addWheel(wheels, 0, 59);
        root.addView(wheels);

        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Runs for both year and month, so the day limit follows, for example, a switch
                // from January to February.
                refreshDayRange();
            }
        };
        mYear.setOnValueChangedListener(dayRange);
        mMonth.setOnValueChangedListener(dayRange);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnTimeSelectListener != null) {
                    mOnTimeSelectListener.onTimeSelect(getTime());
                }
            }
        });

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A transparent window background drops the default dialog frame, so the white root
            // spans the full width set below.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setTime(new Date());
    }

    private TextView createButton(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#1E88E5"));
        button.setGravity(gravity);
        int padding = DisplayUtil.dip2px(16);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    private NumberPicker addWheel(LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocks focus on each wheel's inner text field, so values are picked by scrolling rather
        // than typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void refreshDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so only the fields set below count.
        calendar.clear();
        // Calendar months count from 0 while the month wheel counts from 1, hence the minus one.
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // Day 1 of the chosen month gives its length: 31 for January, 30 for April, and 29 or 28
        // for February depending on leap year.
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Seconds and milliseconds stay zero from clear().
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(), mHour.getValue(), mMinute.getValue());
        return calendar.getTime();
    }

    /**
     * Whether the wheels wrap round from their last value to their first.
     */
    public void setCyclic(boolean cyclic) {
        mYear.setWrapSelectorWheel(cyclic);
        mMonth.setWrapSelectorWheel(cyclic);
        mDay.setWrapSelectorWheel(cyclic);
        mHour.setWrapSelectorWheel(cyclic);
        mMinute.setWrapSelectorWheel(cyclic);
    }

    /**
     * Whether a tap outside the sheet or back closes it.
     */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        // Both settings follow one flag, so back and an outside tap are allowed or refused
        // together.
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setRange(int startYear, int endYear) {
        mYear.setMinValue(startYear);
        mYear.setMaxValue(endYear);
        // The day limit is refreshed because the year wheel's value may move with its new range.
        refreshDayRange();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date falls back to now, since getInstance() starts at the current time.
        if (date != null) {
            calendar.setTime(date);
        }
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // Raising the day limit before setting the day keeps, for example, day 31 from being cut
        // to a smaller, older limit.
        refreshDayRange();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(calendar.get(Calendar.MINUTE));
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        mOnTimeSelectListener = onTimeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
