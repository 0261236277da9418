package net.fenrezo.space.model;

/**
 * A research/education space name that can be activated (circle/space/querySummary); the
 * spinner shows toString().
 */
public class Summary {

    private String summaryCode;
    private String summaryName;

    public String getSummaryCode() {
        return summaryCode;
    }

    public void setSummaryCode(String summaryCode) {
        this.summaryCode = summaryCode;
    }

    public String getSummaryName() {
        return summaryName;
    }

    public void setSummaryName(String summaryName) {
        this.summaryName = summaryName;
    }

    @Override
    public String toString() {
        return summaryName;
    }
}
