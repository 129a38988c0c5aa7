/*
 * Pull-to-refresh header whose visible size is the height of one inner container. That height
 * starts at 0; XListView grows it with the drag and animates it back. getContentHeight gives the
 * height that must be passed to trigger a refresh. setState changes the hint text and the progress
 * bar only when the state actually changes.
 */
package com.lorbetec.Lstview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordatix.yonghu.R;

/**
 * XListView 的下拉刷新头部：可见高度随下拉改变，显示提示文字和上次刷新时间。
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    /**
     * -1 matches no state, so the constructor's setState(STATE_NORMAL) always applies its text.
     */
    private int mState = -1;

    public XListViewHeader(Context context) {
        super(context);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // The header starts fully hidden: its container has no height until it is pulled.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout while it is
        // hidden.
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_READY) {
            mHintTextView.setText(R.string.release_to_refresh);
        } else if (state == STATE_REFRESHING) {
            mHintTextView.setText(R.string.refreshing);
        } else {
            mHintTextView.setText(R.string.pull_to_refresh);
        }
        mState = state;
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped to 0.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the container's layout height, which is the value last set rather than a measured
        // size; it is 0 at start.
        return mContainer.getLayoutParams().height;
    }

    /** Height of the hint area, the pull distance needed to start a refresh. */
    public int getContentHeight() {
        // Reads the fixed layout height of the inflated content view. The layout must give that
        // view an exact pixel height, since wrap_content or match_parent would return a negative
        // constant here.
        View content = mContainer.findViewById(R.id.xlistview_header_content);
        return content.getLayoutParams().height;
    }

    public void setRefreshTime(String time) {
        // Puts the last-update label in front of the caller's text, which is shown as given.
        mTimeTextView.setText(getContext().getString(R.string.last_update) + time);
    }
}
