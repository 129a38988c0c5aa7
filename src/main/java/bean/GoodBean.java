/*
 * One goods line with six text fields, name, img, ggname, count, cost and oldcost, each with a
 * getter and setter; count and the two prices stay Strings, so any arithmetic on them needs
 * parsing first.
 */
package bean;

public class GoodBean {
    private String name;
    private String img;
    private String ggname;
    private String count;
    private String cost;
    private String oldcost;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGgname() {
        return ggname;
    }

    public void setGgname(String ggname) {
        this.ggname = ggname;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getOldcost() {
        return oldcost;
    }

    public void setOldcost(String oldcost) {
        this.oldcost = oldcost;
    }
}
