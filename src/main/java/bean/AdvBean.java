/*
 * Carries one advertisement entry as strings through PascalCase Get/Set accessors, and is
 * Serializable so it can be stored or passed as a whole object. Only SetName does more than store
 * its argument: it can rewrite the name depending on the app's current language.
 */
package bean;

import java.io.Serializable;

import myapp.MyApp;

public class AdvBean implements Serializable {
    private String name;
    private String img;
    private String id;//专场id或商家id
    private String type;//1为商家 2为链接 3为应用
    private String activity;//对应活动名称
    private String param;//int ＝1时或是参数 0为展示appid
    private String link;

    public String GetName() {
        return name;
    }

    /**
     * When MyApp, reached through the application context cast to MyApp, reports the language
     * "ja", six fixed Chinese labels are swapped for Japanese ones and any other name is kept as
     * given. advname must be non-null in that case, since equals is called on it. No replacement
     * result matches a later label, so at most one branch changes it.
     */
    public void SetName(String advname) {

        if (((MyApp) (MyApp.getAppContext())).getLanguage().equals("ja")){
            if (advname.equals("美食")){
                advname="グルメ";
            }
            if (advname.equals("物产")){
                advname="物産";
            }
            if (advname.equals("折扣")){
                advname="割引";
            }
            if (advname.equals("人气")){
                advname="人気";
            }
            if (advname.equals("服务")){
                advname="サービス";
            }
            if (advname.equals("隔离餐")){
                advname="隔離食";
            }
        }

        name = advname;
    }

    public String GetImg() {
        return img;
    }

    public void SetImg(String imgurl) {
        img = imgurl;
    }

    public String GetType() {
        return type;
    }

    public void SetType(String type) {
        this.type = type;
    }

    public String GetAct() {
        return activity;
    }

    public void SetAct(String activity) {
        this.activity = activity;
    }

    public String GetId() {
        return id;
    }

    public void SetId(String advid) {
        id = advid;
    }

    public String GetParam() {
        return param;
    }

    public void SetParam(String paramid) {
        param = paramid;
    }

    public String GetLink() {
        return link;
    }

    public void SetLink(String link) {
        this.link = link;
    }

}
