/*
 * RecyclerView item decoration that only reserves space to the right of and below each item, with
 * both sizes passed through DensityUtil.dp on every call. onDraw draws nothing, so the divider
 * drawable, read from the theme's listDivider or passed in, is only stored.
 */
package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATRRS = new int[] {android.R.attr.listDivider};
    private Drawable mDivider;
    private Context mContext;
    private int intrinsicWidth=0,intrinsicHeight=0;


    public DividerGridItemDecoration(Context context, int width, int height){

        this.intrinsicWidth=width;
        this.intrinsicHeight=height;
        this.mContext=context;
        // ATRRS has one attribute, so index 0 reads listDivider, and the TypedArray is recycled
        // once read.
        TypedArray styles = context.obtainStyledAttributes(ATRRS);
        mDivider = styles.getDrawable(0);
        styles.recycle();

    }

    public DividerGridItemDecoration(Context context, int width, int height,Drawable drawable){

        this.intrinsicWidth=width;
        this.intrinsicHeight=height;
        this.mContext=context;
        this.mDivider=drawable;

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }


    //这个offsets就是输出参数，设置偏移的左上右下的距离。
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Left and top stay 0, so each item, the last row and column included, gets a gap only
            // after itself on the right and bottom.
            outRect.set(0,0,DensityUtil.dp(mContext,intrinsicWidth),DensityUtil.dp(mContext,intrinsicHeight));

    }

}
