/*
 * Adds nothing to GridViewForScrollView but the code and layout-inflation constructors, so the
 * parent's measuring applies as it stands.
 */
package xlgridview;

import android.content.Context;
import android.util.AttributeSet;

import myview.GridViewForScrollView;

/**
 * 不滚动的GridView：放在列表项或ScrollView中时显示全部行。
 */
public class MyGridView extends GridViewForScrollView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
