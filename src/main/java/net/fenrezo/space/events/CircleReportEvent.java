/*
 * Carries the id of a reported item and whether it is a post or a comment.
 */
package net.fenrezo.space.events;

/**
 * 举报触发消息
 */
public class CircleReportEvent {

    /**
     * The two report kinds are 1 and 2; any other reportType matches neither constant.
     */
    public static final int REPORT_DYNAMIC = 1;
    public static final int RESPORT_COMMENT = 2;

    private String reportId;
    private int reportType;

    public CircleReportEvent(String reportId, int reportType) {
        this.reportId = reportId;
        this.reportType = reportType;
    }

    public String getReportId() {
        return reportId;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
