/*
 * Arranges children left to right and wraps to a new line whenever the next child, with its
 * horizontal margins, would pass the width inside the padding. onMeasure runs that wrapping to
 * find the widest line and the sum of line heights, and uses them unless a dimension is EXACTLY.
 * onLayout repeats the wrapping with the measured sizes, fills two parallel row lists, then places
 * each child top-aligned in its row. GONE children take no space, and the layout-param overrides
 * make sure every child carries the MarginLayoutParams that both passes cast to.
 */
package tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup
{
    /**
     * 存储所有的View，按行记录
     */
    private List<List<View>> mAllViews = new ArrayList<List<View>>();
    /**
     * 记录每一行的最大高度
     */
    private List<Integer> mLineHeight = new ArrayList<Integer>();

    public FlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public FlowLayout(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 父容器需要的宽和高
        int widthResult = 0, heightResult = 0;

        // 记录每一行的宽度和高度
        int lineWidth = 0, lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                // A trailing GONE child skips the flush at the end of the loop, so the last line's
                // size is added here instead.
                if (i == childCount - 1)
                {// 最后一个子控件
                    widthResult = Math.max(lineWidth, widthResult);
                    heightResult += lineHeight;
                }
                continue;
            }
            // 测量子View，方法内部会调用child.measure()
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // 得到子View占据的宽和高
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // Example: 300 px wide with 10 px padding on each side leaves 280, so a line already
            // at 200 wraps before a 100 px child. With a width of 0, as under UNSPECIFIED, every
            // child starts its own line.
            if (lineWidth + childWidth > sizeWidth-getPaddingLeft()-getPaddingRight())
            {// 换行,记录上一行的宽度
                widthResult = Math.max(widthResult, lineWidth);
                // 记录高度，新起一行
                heightResult += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else
            {// 不换行则叠加，记录自身的宽高
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last line is never closed by a wrap, so its width and height are added once
            // here.
            if (i == childCount - 1)
            {// 最后一个子控件
                widthResult = Math.max(lineWidth, widthResult);
                heightResult += lineHeight;
            }
        }

        // EXACTLY keeps the given size; any other mode reports the content size plus padding.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth
                : widthResult+getPaddingLeft()+getPaddingRight(), modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                : heightResult+getPaddingTop()+getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // onLayout can run many times, so rows from the previous pass are dropped first.
        mAllViews.clear();
        mLineHeight.clear();

        // 当前ViewGroup的宽度
        int width = getWidth();

        // 当前行的宽度和最大高度
        int lineWidth = 0,lineHeight = 0;
        // 存储一行所有的View
        List<View> lineViews = new ArrayList<View>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Here the limit comes from getWidth(), the width the parent actually assigned. If the
            // first visible child is already too wide, an empty row of height 0 is recorded before
            // it, which moves nothing.
            if ((childWidth + lineWidth + lp.leftMargin + lp.rightMargin) > width - getPaddingLeft() - getPaddingRight())
            {// 如果需要换行
                // 记录这一行所有的View以及最大高度
                mLineHeight.add(lineHeight);
                // 将当前行的childView保存，然后开启新的ArrayList保存下一行的childView
                mAllViews.add(lineViews);
                // Reset to 0 because the next step adds this child, making it the first entry of
                // the new row.
                lineWidth = 0;// 重置行宽
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews =  new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            // 取较大的高度
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // 处理最后一行
        mLineHeight.add(lineHeight);
        // 记录当前行的views
        mAllViews.add(lineViews);

        // 设置子View的位置
        int left = getPaddingLeft(),top = getPaddingTop();
        // 行数
        int lineNum = mAllViews.size();
        for (int i = 0; i < lineNum; i++)
        {
            // 当前行所有的View
            lineViews = mAllViews.get(i);
            // 当前行的最大高度
            lineHeight = mLineHeight.get(i);

            for (int j = 0; j < lineViews.size(); j++)
            {
                View child = lineViews.get(j);

                if (child.getVisibility() == GONE)
                {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // The child sits inside its left and top margins from the cursor, and the cursor
                // then moves on by its full width including both margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            left =  getPaddingLeft();
            top += lineHeight;
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // Building MarginLayoutParams from the XML attributes is what lets layout_margin values
        // reach measurement and layout.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p)
    {
        // Returning false makes ViewGroup convert the params through generateLayoutParams(p), so
        // the casts in onMeasure and onLayout succeed.
        return p instanceof MarginLayoutParams;
    }

}
