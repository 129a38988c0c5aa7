package test1;

/**
 * 分类选中回调：position 为分类位置，isScroll 表示是否由列表滚动引起
 */
public interface CheckListener {
    void check(int position, boolean isScroll);
}
