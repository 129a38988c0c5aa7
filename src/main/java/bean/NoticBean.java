/*
 * Holds one notice's id, name, image, content and time as text, each stored and returned
 * unchanged; unset fields read as null.
 */
package bean;

public class NoticBean {
    private String id;
    private String name;
    private String img;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Name and image accessors start with upper-case Get and Set, so tools that find properties by
     * the getX/setX convention won't see name or img; call these exact names.
     */
    public String GetName() {
        return name;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public String GetImg() {
        return img;
    }

    public void SetImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
