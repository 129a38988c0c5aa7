/*
 * A generic adapter. It inflates the layout a subclass names for each view type and wraps it in
 * the subclass's holder. It binds each row by passing the list element and its position to
 * RvHolder.bindHolder. A null list counts as zero items, and setData swaps the list and redraws
 * every row.
 */
package test1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 通用适配器：子类按 viewType 给出布局（getLayoutId）和 ViewHolder（getHolder）。
 */
public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder> {

    protected Context mContext;
    protected List<T> list;
    protected RvListener listener;
    protected LayoutInflater mInflater;

    /**
     * opentype is the shop's open state; the subclasses that use it keep their own copy.
     */
    public RvAdapter(Context context, List<T> list, RvListener listener, String opentype) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(context);
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract RvHolder getHolder(View view, int viewType);

    @Override
    public RvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(viewType), parent, false);
        return getHolder(view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RvHolder holder, int position) {
        // Unchecked because the raw RvHolder type is not tied to T here.
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<T> data) {
        this.list = data;
        // Redraws every row, since no per-item change is reported.
        notifyDataSetChanged();
    }
}
