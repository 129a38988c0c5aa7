/*
 * Styles a TextView in code as a small red count badge with white centered text. Every size is
 * converted from dp using the screen density, so the badge looks the same on all displays.
 */
package myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nordatix.yonghu.R;

/**
 * 购物车数量角标：红底白字的圆形TextView。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(context, R.color.red));
        // An 8dp radius is half the 16dp minimum height, so a one-digit badge is a circle and
        // wider text makes a pill.
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        // Only horizontal padding is added, so the 16dp minimum height still decides the badge's
        // height.
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
    }
}
