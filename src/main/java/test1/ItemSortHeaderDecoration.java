/*
 * Finds the group of the first visible row from its tag and draws that row's title in a 30dp bar
 * over the top of the list. The bar moves up by however far the first visible row of a different
 * group has entered it. The static currentTag holds the last group reported. When the top row's
 * tag differs from it, the listener gets that tag parsed as an integer. setCurrentTag replaces the
 * held tag, and a later top row with that same tag is then not reported.
 */
package test1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bean.AllSortBean;

import java.util.List;

/**
 * 全部分类右侧列表的吸顶标题
 * Draws the title of the group whose rows are at the top of the list, pushed up by the next
 * group's title row as it arrives. When the top group changes (rows carry their group index as
 * tag), the check listener is told, so the left and top lists follow the scroll.
 */
public class ItemSortHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Static, so every instance shares it; it starts at group 0.
     */
    private static String currentTag = "0";
    private List<AllSortBean.MsgBean.AlllistBean.SonlistBean> mDatas;
    private CheckListener mCheckListener;
    private Paint mBgPaint;
    private Paint mTextPaint;
    private int mTitleHeight;
    private int mPaddingLeft;

    public ItemSortHeaderDecoration(Context context, List<AllSortBean.MsgBean.AlllistBean.SonlistBean> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#f5f5f5"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    public void setData(List<AllSortBean.MsgBean.AlllistBean.SonlistBean> datas) {
        mDatas = datas;
    }

    public void setCheckListener(CheckListener checkListener) {
        mCheckListener = checkListener;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The list must use a LinearLayoutManager or a subclass of it for this cast.
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Nothing is drawn when there is no data or the first visible position lies outside it.
        if (mDatas == null || first < 0 || first >= mDatas.size()) {
            return;
        }
        AllSortBean.MsgBean.AlllistBean.SonlistBean bean = mDatas.get(first);
        String tag = bean.getTag();
        // 下一组的标题行顶到吸顶标题时把它推上去
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > first && pos < mDatas.size() && !tag.equals(mDatas.get(pos).getTag())) {
                // e.g. a 90px title: a row of the next group at top 60 gives offset -30 and pushes
                // the bar up 30px; at top 120 the offset stays 0.
                offset = Math.min(0, child.getTop() - mTitleHeight);
                break;
            }
        }
        int top = parent.getPaddingTop() + offset;
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text's top-to-bottom box in the bar; fm.top is negative.
        float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
        c.drawText(bean.getTitleName(), parent.getPaddingLeft() + mPaddingLeft, baseline, mTextPaint);

        if (!tag.equals(currentTag)) {
            currentTag = tag;
            if (mCheckListener != null) {
                // Reported with isScroll false; the tag must be an integer string here.
                mCheckListener.check(Integer.valueOf(tag), false);
            }
        }
    }
}
