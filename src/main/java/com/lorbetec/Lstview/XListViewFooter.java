/*
 * Footer row for XListView in which one inner content view does the work. setState swaps the hint
 * text and shows the progress bar only while loading, and hide and show collapse or restore the
 * content height. The bottom margin of that same view is the pull-up distance the list reads and
 * animates. The casts assume the content view's params are LinearLayout params.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordatix.yonghu.R;

/**
 * XListView 的加载更多尾部。mHintView 是提示文字，页面可直接改写它（如“已显示全部”）。
 */
public class XListViewFooter extends LinearLayout {

    /**
     * The states match the values XListView passes; any other value shows the normal hint.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private ProgressBar mProgressBar;
    public TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        // Inflated without a parent, then added to this layout at full width.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = root.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) root.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mHintView.setText(R.string.release_to_load);
        } else if (state == STATE_LOADING) {
            mHintView.setText(R.string.loading_more);
        } else {
            mHintView.setText(R.string.load_more);
        }
    }

    /** Extra space under the hint while the list is pulled up past its end. */
    public void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Negative heights are clamped to 0, so over-scrolling never shrinks the content.
        lp.bottomMargin = Math.max(0, height);
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 collapses the content while the footer row itself stays in the list.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
