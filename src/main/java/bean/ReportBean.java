/*
 * Report reason row: the message text plus an int ischoose flag that callers read and set;
 * ischoose is 0 until set.
 */
package bean;

public class ReportBean {
    private String reportMessage;
    private int ischoose;

    public String getReportMessage() {
        return reportMessage;
    }

    public void setReportMessage(String reportMessage) {
        this.reportMessage = reportMessage;
    }

    public int getIschoose() {
        return ischoose;
    }

    public void setIschoose(int ischoose) {
        this.ischoose = ischoose;
    }
}
