/*
 * Mutable category entry for a shop's left-side list: id, name, image, parent id, type and a list
 * of child ids. is_zc has a setter but no getter.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class ShopLeftBean {
    private String id;
    private String name;
    private String img;
    private String is_zc;
    private String parent_id;
    private String type;
    /**
     * Starts as an empty list so addChildlistcat can append without a null check; addChildlistcat
     * adds Strings, yet the element type is Object.
     */
    private List<Object> chidlistcat = new ArrayList<Object>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public void setIs_zc(String is_zc) {
        this.is_zc = is_zc;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Object> getChidlistcat() {
        return chidlistcat;
    }

    /**
     * Appends in call order and does not skip duplicates; the same id added twice appears twice.
     */
    public void addChildlistcat(String id) {
        chidlistcat.add(id);
    }
}
