/*
 * Holds one cart row as plain fields. Ids, names, the format text, the price and goodscx are
 * Strings, while count, goodscatid, goodstock and goodscxnum are ints. It does no checks, so a
 * count above goodstock or below zero is stored as given.
 */
package bean;

/**
 * One row of the local cart table (dbutil.DBUtil).
 */
public class CartGoodBean {
    private String shopId;
    private String goodId;
    private String formatId;
    private String name;
    private String format;
    /**
     * The price stays as text, so a cart total needs parsing, such as Double.parseDouble on each
     * row's price times its count.
     */
    private String price;
    /**
     * Ints default to 0, so a row built without setCount has count 0.
     */
    private int count;
    private int goodscatid;
    private int goodstock;
    private String goodscx;
    private int goodscxnum;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGoodscatid() {
        return goodscatid;
    }

    public void setGoodscatid(int goodscatid) {
        this.goodscatid = goodscatid;
    }

    public int getGoodstock() {
        return goodstock;
    }

    public void setGoodstock(int goodstock) {
        this.goodstock = goodstock;
    }

    public String getGoodscx() {
        return goodscx;
    }

    public void setGoodscx(String goodscx) {
        this.goodscx = goodscx;
    }

    public int getGoodscxnum() {
        return goodscxnum;
    }

    public void setGoodscxnum(int goodscxnum) {
        this.goodscxnum = goodscxnum;
    }
}
