/*
 * Response model that adds a list of period-type key/value entries to the tab-list fields it
 * inherits from LargeScreenTabList.
 */
package net.fenrezo.xueleed.summary.model;

import java.util.List;

import net.fenrezo.xueleed.largescreen.model.LargeScreenTabList;

public class ReGetEducationalStatistics extends LargeScreenTabList {

    private List<KeyValueModel> periodTypeList;

    public List<KeyValueModel> getPeriodTypeList() {
        return periodTypeList;
    }

    public void setPeriodTypeList(List<KeyValueModel> periodTypeList) {
        this.periodTypeList = periodTypeList;
    }
}
