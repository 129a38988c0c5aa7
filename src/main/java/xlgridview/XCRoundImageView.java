/*
 * Clips the image to a circle or an 8 dp rounded rectangle at draw time; setType picks the shape,
 * and onDraw rebuilds the clip path from the current size before the normal image drawing runs
 * inside it.
 */
package xlgridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形或圆角图片：setType(TYPE_CIRCLE) 显示为圆形（默认），setType(TYPE_ROUND) 显示为圆角矩形。
 */
public class XCRoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    private final float roundRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public XCRoundImageView(Context context) {
        this(context, null);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once, so density 3.0 gives 24 px.
        roundRadius = 8 * getResources().getDisplayMetrics().density;
    }

    public void setType(int type) {
        // Only a real change invalidates, so repeating the current type triggers no redraw.
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_ROUND) {
            clipPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        } else {
            // Any type other than TYPE_ROUND gets the circle: a 200x100 view clips to radius 50
            // centred at (100, 50).
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        }
        // save and restore keep the clip to this view's own image drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
