/*
 * Holds the data of a two-sided bar chart as values fixed at construction: a title and an option
 * list for each side, plus the category legend. Each option holds one bar per category, and each
 * bar has a colour and a share. The getters return the same list objects that were passed in, so
 * later changes the caller makes to those lists show through.
 */
package net.fenrezo.android.ui.widget.chart.model;

import java.util.List;

/**
 * Data of HorizontalDoublePillarChart: a title and a list of options on each side, and the legend
 * of the data categories drawn as bars.
 */
public class DoublePillarChartModel {
    private String mPrimaryTitle;
    private String mSecondTitle;
    private List<OptionModel> mPrimaryOptionInfo;
    private List<OptionModel> mSecondOptionInfo;
    private List<DataCategoryInfo> mDataCategoryInfo;

    /**
     * The arguments alternate title and list for each side, unlike the order of the fields. Null
     * arguments are stored as they are.
     */
    public DoublePillarChartModel(String primaryTitle, List<OptionModel> primaryOptionInfo,
                                  String secondTitle, List<OptionModel> secondOptionInfo,
                                  List<DataCategoryInfo> dataCategoryInfo) {
        mPrimaryTitle = primaryTitle;
        mPrimaryOptionInfo = primaryOptionInfo;
        mSecondTitle = secondTitle;
        mSecondOptionInfo = secondOptionInfo;
        mDataCategoryInfo = dataCategoryInfo;
    }

    public String getPrimaryTitle() {
        return mPrimaryTitle;
    }

    public String getSecondTitle() {
        return mSecondTitle;
    }

    public List<OptionModel> getPrimaryOptionInfo() {
        return mPrimaryOptionInfo;
    }

    public List<OptionModel> getSecondOptionInfo() {
        return mSecondOptionInfo;
    }

    public List<DataCategoryInfo> getDataCategoryInfo() {
        return mDataCategoryInfo;
    }

    /**
     * One option row: its name and one bar per data category.
     */
    public static class OptionModel {
        private String mName;
        private List<OptionChartModel> mOptionChartList;

        public OptionModel(String name, List<OptionChartModel> optionChartList) {
            mName = name;
            mOptionChartList = optionChartList;
        }

        public String getName() {
            return mName;
        }

        public List<OptionChartModel> getOptionChartList() {
            return mOptionChartList;
        }
    }

    /**
     * One bar: its colour and its share, 0 to 1.
     */
    public static class OptionChartModel {
        private int mColor;
        private float mPercent;

        /**
         * The percent is stored unchecked, so a value outside 0 to 1 reaches the chart unchanged.
         */
        public OptionChartModel(int color, float percent) {
            mColor = color;
            mPercent = percent;
        }

        public int getColor() {
            return mColor;
        }

        public float getPercent() {
            return mPercent;
        }
    }

    /**
     * Legend entry of one data category: the colour shown for it and its name.
     */
    public static class DataCategoryInfo {
        private int mColor;
        private String mName;

        public DataCategoryInfo(int color, String name) {
            mColor = color;
            mName = name;
        }

        public int getColor() {
            return mColor;
        }

        public String getName() {
            return mName;
        }
    }
}
