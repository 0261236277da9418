/*
 * Carries a new area code and period type between summary fragments over the event bus, with an
 * optional pager position.
 */
package net.fenrezo.xueleed.summary.event;

public class SummaryFilterEvent {
    private String mAreaCode;
    private String mTime;
    private int mPos;

    /**
     * Position -1 makes SummaryDetailFragment refresh every page.
     */
    public SummaryFilterEvent(String areaCode, String time) {
        this(areaCode, time, -1);
    }

    public SummaryFilterEvent(String areaCode, String time, int pos) {
        mAreaCode = areaCode;
        mTime = time;
        mPos = pos;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public int getPos() {
        return mPos;
    }

    public String getTime() {
        return mTime;
    }
}
