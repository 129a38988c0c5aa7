/*
 * Adds no behavior to LinearLayoutManager; LinearLayoutView queries it to tell whether the list
 * has scrolled to its top.
 */
package myview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical LinearLayoutManager that PullLoadMoreRecyclerView.setLinearLayout installs.
 */
public class AdvertiseLinearLayoutManager extends LinearLayoutManager {

    public AdvertiseLinearLayoutManager(Context context) {
        super(context);
    }
}
