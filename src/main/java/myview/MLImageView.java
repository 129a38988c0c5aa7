/*
 * A round image view that adds no behaviour of its own: both constructors only pass their
 * arguments on to CircleImageView.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 用户头像：圆形图片（CircleImageView）。
 */
public class MLImageView extends CircleImageView {

    public MLImageView(Context context) {
        super(context);
    }

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
