package bean;

import java.util.List;

public class EvaluateBean {
    private String type;
    private String evaluaterIcon;
    private String evaluaterName;
    private String startNumber;
    private String caipin;
    private String time;
    private String message;
    private String returnMessage;
    private String returnTime;
    private List<String> goodnames;
    private List<String> imglist;

    public String getType() {
        return type;
    }

    public String getEvaluaterIcon() {
        return evaluaterIcon;
    }

    public String getEvaluaterName() {
        return evaluaterName;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public String getCaipin() {
        return caipin;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public List<String> getGoodnames() {
        return goodnames;
    }

    public List<String> getImglist() {
        return imglist;
    }
}
