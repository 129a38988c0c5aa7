/*
 * A holder base that makes the whole row clickable and reports the row view's id together with the
 * holder's adapter position; subclasses supply bindHolder.
 */
package test1;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RvAdapter 的 ViewHolder：点击整条时把 View id 与位置交给 RvListener
 */
public abstract class RvHolder<T> extends RecyclerView.ViewHolder {

    private final RvListener mListener;

    public RvHolder(View itemView, int viewType, RvListener listener) {
        super(itemView);
        this.mListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, so it follows later moves; it can be
                    // NO_POSITION (-1).
                    mListener.onItemClick(v.getId(), getAdapterPosition());
                }
            }
        });
    }

    public abstract void bindHolder(T t, int position);
}
