/*
 * A list view that adds nothing to ListViewForScrollView: both constructors only forward their
 * context and attributes to it.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;

import util.ListViewForScrollView;

/**
 * 不滚动的ListView：放在ScrollView中时显示全部行。
 */
public class MyListView extends ListViewForScrollView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
