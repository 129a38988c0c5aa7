/*
 * One record with four text fields, title, addtime, type and result, each stored and returned as
 * given with no parsing or checks.
 */
package bean;

public class BalanceParticularBean {
    private String title;
    private String addtime;
    private String type;
    private String result;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
