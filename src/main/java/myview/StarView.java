/*
 * A five-star rating view. It measures to five 14dp stars with 2dp gaps and draws each star twice:
 * first as an off-colour path, then as an on-colour copy clipped to the filled fraction. A score
 * of 3.5 therefore fills three stars and the left half of the fourth. While clicking is on, which
 * is the default, down and move events set a whole-star score from the touch x.
 */
package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nordatix.yonghu.R;

/**
 * 评分星星：一行5颗星，按分数填充（可填充半颗）。setClick(true) 时点击或滑动可选择星数。
 */
public class StarView extends View {

    private static final int STAR_COUNT = 5;

    /**
     * The score shown, kept within 0 to 5 by setCurrentChoose.
     */
    private float currentChoose = 0;
    private boolean click = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by all five stars; makeStar rebuilds it before each one is drawn.
     */
    private final Path starPath = new Path();
    private int starSize;
    private int starSpace;
    private int onColor;
    private int offColor;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (14 * density);
        starSpace = (int) (2 * density);
        onColor = ContextCompat.getColor(context, R.color.star_on);
        offColor = ContextCompat.getColor(context, R.color.star_off);
    }

    /**
     * Shows the given score, kept within 0 to 5; e.g. 3.5 fills three and a half stars.
     */
    public void setCurrentChoose(float choose) {
        currentChoose = Math.max(0, Math.min(STAR_COUNT, choose));
        invalidate();
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // e.g. density 2 and no padding: 5*28 + 4*4 = 156px wide and 28px tall.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Side of one star: the preferred size, made smaller if the view is smaller. */
    private int drawSize() {
        int byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The widest star that still fits five stars and four gaps across the padded width.
        int byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * starSpace) / STAR_COUNT;
        // Floored at 0 when the padding and gaps take up more than the view.
        return Math.max(0, Math.min(starSize, Math.min(byHeight, byWidth)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = drawSize();
        // Centres the row vertically when the view is taller than one star.
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starSpace);
            makeStar(left, top, size);
            paint.setColor(offColor);
            canvas.drawPath(starPath, paint);
            // Fill of star i: with score 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star 4 gets
            // 0.
            float fill = Math.max(0, Math.min(1, currentChoose - i));
            if (fill > 0) {
                canvas.save();
                // The clip limits the on-colour draw to the left part of the star's square.
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(onColor);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star inside the square at (left, top) with the given side. */
    private void makeStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.382f;
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting straight up at -90 degrees and alternating
            // between outer tips and inner corners.
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!click) {
            // With clicking off, View's own touch handling runs.
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int size = drawSize();
            // The touched star and all stars left of it are chosen, at least one.
            int index = (int) ((event.getX() - getPaddingLeft()) / (size + starSpace)) + 1;
            // e.g. size 28 and gap 4: x 70 gives 70/32 = 2, so index 3. Touches left of or beyond
            // the row are clamped to 1 and 5.
            setCurrentChoose(Math.max(1, Math.min(STAR_COUNT, index)));
        }
        // Consumes every event while clickable so that move events keep arriving.
        return true;
    }
}
