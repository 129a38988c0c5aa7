/*
 * Callback for page changes; HorizontalScrollViewEx passes the new zero-based page.
 */
package interfaceclick;

/**
 * 横向滚动翻页回调，index 为当前页
 */
public interface ScrollViewListener {
    void onScrollChanged(int index);
}
