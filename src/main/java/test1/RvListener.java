package test1;

/**
 * RecyclerView 条目点击：viewId 为被点击的 View 的 id，position 为条目位置
 */
public interface RvListener {
    void onItemClick(int viewId, int position);
}
