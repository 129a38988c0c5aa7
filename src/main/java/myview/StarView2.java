/*
 * A star rating that only displays a score: its constructor turns clicking off, so touches get
 * View's default handling.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 店铺头部的评分星星：只显示分数，不可点击。
 */
public class StarView2 extends StarView {

    public StarView2(Context context) {
        this(context, null);
    }

    public StarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClick(false);
    }
}
