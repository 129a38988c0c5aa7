/*
 * One listed item with six text fields; id, title, imgurl and des can be read and set, while
 * isnotsee and orderid only have setters, so nothing in this class reads them back.
 */
package bean;

public class BuyOrSendBean {
    private String id;
    private String title;
    private String imgurl;
    private String des;
    private String isnotsee;
    private String orderid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIsnotsee(String isnotsee) {
        this.isnotsee = isnotsee;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
