package util;

/**
 * 图片点击回调，url 为被点击的图片地址
 */
public interface EventClick {
    void eventClick(String url);
}
