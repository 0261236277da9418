package net.fenrezo.android.ui.widget.XLWheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel that picks one of a list of texts; the selection is the index in that list.
 */
public class Wheel extends NumberPicker {

    public Wheel(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void bindData(List<String> items) {
        // The old texts are cleared first: NumberPicker rejects a max beyond the shown texts.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(items.size() - 1, 0));
        if (!items.isEmpty()) {
            setDisplayedValues(items.toArray(new String[items.size()]));
        }
        setWrapSelectorWheel(false);
    }

    public void setSelectedIndex(int index) {
        setValue(index);
    }

    public int getSelectedIndex() {
        return getValue();
    }
}
