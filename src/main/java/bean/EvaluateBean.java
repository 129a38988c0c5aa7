/*
 * Carries one row of the evaluation list as nine text fields plus two string lists, all set by
 * hand and read back through plain getters and setters. The class neither checks type nor fills
 * any field itself, so which fields matter depends on the row kind the caller chose.
 */
package bean;

import java.util.List;

/**
 * One row of a shop's evaluation list (frament.ClassifyEvalAdapter), filled by hand from
 * action=shopcomment. Type "1" is an evaluation; any other type is the score header, which shows
 * startNumber as the overall score and time as the delivery score.
 */
public class EvaluateBean {
    /**
     * Held as text, so only the exact string "1" marks an evaluation under the row rule above.
     */
    private String type;
    private String evaluaterIcon;
    private String evaluaterName;
    private String startNumber;
    private String caipin;
    private String time;
    private String message;
    /**
     * returnMessage and returnTime hold a reply and its time; either stays null when it was never
     * set.
     */
    private String returnMessage;
    private String returnTime;
    /**
     * Lists stay null until set, so a row without goods names or images needs a null check before
     * iterating.
     */
    private List<String> goodnames;
    private List<String> imglist;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvaluaterIcon() {
        return evaluaterIcon;
    }

    public void setEvaluaterIcon(String evaluaterIcon) {
        this.evaluaterIcon = evaluaterIcon;
    }

    public String getEvaluaterName() {
        return evaluaterName;
    }

    public void setEvaluaterName(String evaluaterName) {
        this.evaluaterName = evaluaterName;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public String getCaipin() {
        return caipin;
    }

    public void setCaipin(String caipin) {
        this.caipin = caipin;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public List<String> getGoodnames() {
        return goodnames;
    }

    public void setGoodnames(List<String> goodnames) {
        this.goodnames = goodnames;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }
}
