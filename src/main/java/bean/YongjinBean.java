/*
 * Read-only row filled from two responses: FenXiaoActivity parses both action=myxiaxian and
 * action=tixianjilu into this type. A row carries only the keys its response sent; all nine values
 * are Strings without setters, so the rest stay null.
 */
package bean;

public class YongjinBean {
    private String xxlogo;
    private String xxusername;
    private String xxbefxtime;
    private String xxordershu;
    private String xxyjbcost;
    private String xxjuniorcount;
    private String txstatus;
    private String txaddtime;
    private String txcost;

    public String getXxlogo() {
        return xxlogo;
    }

    public String getXxusername() {
        return xxusername;
    }

    public String getXxbefxtime() {
        return xxbefxtime;
    }

    public String getXxordershu() {
        return xxordershu;
    }

    public String getXxyjbcost() {
        return xxyjbcost;
    }

    public String getXxjuniorcount() {
        return xxjuniorcount;
    }

    public String getTxstatus() {
        return txstatus;
    }

    public String getTxaddtime() {
        return txaddtime;
    }

    public String getTxcost() {
        return txcost;
    }
}
