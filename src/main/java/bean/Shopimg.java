package bean;

import android.widget.ImageView;
import java.io.Serializable;

/**
 * Serializable: InShopMerchantActivity passes the list to InShopMerchantPictruesActivity in a
 * Bundle. The view is set only on the receiving side and is not serialized.
 */
public class Shopimg implements Serializable {
    private String id;
    private String name;
    private String count;
    private String img;
    private transient ImageView imageView;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
