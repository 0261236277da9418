/*
 * Holds one chart group: a label plus a list of ChartModel entries, each with a color, a value, a
 * scratch temp value and optional text. Lists passed to the constructor or to setList are stored
 * by reference, so the caller and the model share them, while the size-based constructor fills the
 * list with zero-valued placeholders.
 */
package net.fenrezo.android.ui.widget.chart.model;

import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class ArrayChartDataModel {

    /**
     * Starts empty, so getText returns null only if a constructor or setText was given null.
     */
    private String mText = "";

    private List<ChartModel> mList;

    public ArrayChartDataModel(int listSize) {
        mList = generateEmptyData(listSize);
    }

    public ArrayChartDataModel(String text, @ColorInt int color, float value) {
        mText = text;
        mList = new ArrayList<>();
        mList.add(new ChartModel(color, value));
    }

    public ArrayChartDataModel(String text, List<ChartModel> list) {
        mText = text;
        mList = list;
    }

    /**
     * Builds one entry with color 0 and value 0 per slot, so size 3 gives three such entries; a
     * negative size makes the ArrayList constructor throw IllegalArgumentException.
     */
    public static List<ChartModel> generateEmptyData(int size) {
        List<ChartModel> dataModels = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            dataModels.add(new ChartModel(0, 0));
        }
        return dataModels;
    }

    public List<ChartModel> getList() {
        return mList;
    }

    public String getText() {
        return mText;
    }

    public void setList(List<ChartModel> list) {
        mList = list;
    }

    public void setText(String text) {
        mText = text;
    }

    public static class ChartModel {
        @ColorInt
        private int mColor;
        private float mValue;
        /**
         * Neither constructor sets this, so it stays 0 until setTempValue is called.
         */
        private float mTempValue;
        /**
         * Only the three-argument constructor sets this and there is no setter, so it is otherwise
         * null.
         */
        private String mText;

        public ChartModel(@ColorInt int color, float value) {
            mColor = color;
            mValue = value;
        }

        public ChartModel(String text, int color, float value) {
            mColor = color;
            mValue = value;
            mText = text;
        }

        @ColorInt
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

        public void setValue(float value) {
            mValue = value;
        }
    }
}
