/*
 * Holds one exchange item as five text fields, each with a plain getter and setter that store and
 * return the value unchanged; unset fields read as null.
 */
package bean;

public class IntegralExchangeBean {
    private String id;
    private String title;
    private String img;
    /**
     * Score and stock are text, not numbers, so a caller comparing a points balance against score
     * must parse it first.
     */
    private String score;
    private String stock;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
