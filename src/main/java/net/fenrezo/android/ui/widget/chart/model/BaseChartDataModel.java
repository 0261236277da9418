/*
 * A single chart entry with a color, a value, optional text and a temp value that can be set
 * outright or shifted in steps; unlike ArrayChartDataModel.ChartModel it lets the text change
 * after construction.
 */
package net.fenrezo.android.ui.widget.chart.model;

import android.support.annotation.ColorInt;

public class BaseChartDataModel {

    @ColorInt
    private int mColor;
    private float mValue;
    /**
     * Starts at 0 and addTempValueShift adds to it, so shifts of 2.5 and then -1 leave 1.5.
     */
    private float mTempValue;
    private String mText;

    public BaseChartDataModel(@ColorInt int color, float value) {
        mColor = color;
        mValue = value;
    }

    public BaseChartDataModel(String text, @ColorInt int color, float value) {
        mColor = color;
        mText = text;
        mValue = value;
    }

    public void addTempValueShift(float tempValueShift) {
        mTempValue += tempValueShift;
    }

    public int getColor() {
        return mColor;
    }

    public float getTempValue() {
        return mTempValue;
    }

    public String getText() {
        return mText;
    }

    public float getValue() {
        return mValue;
    }

    public void setColor(@ColorInt int color) {
        mColor = color;
    }

    public void setTempValue(float tempValue) {
        mTempValue = tempValue;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setValue(float value) {
        mValue = value;
    }
}
