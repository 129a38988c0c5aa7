package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatix.yonghu.R;

/**
 * 自定义等待加载dialog：播放帧动画并显示提示文字
 */
public class CustomProgressDialog extends ProgressDialog {
	private Context mContext;
	private String mLoadingTip;
	private int mResid;
	private TextView mLoadingTv;
	private ImageView mImageView;
	private AnimationDrawable mAnimation;

	/**
	 * resid is an animation-list drawable (e.g. R.drawable.frame_meituan). Touches outside do not
	 * dismiss it, but back still cancels by default.
	 */
	public CustomProgressDialog(Context context, String content, int resid) {
		super(context, R.style.CommProgressDialog);
		mContext = context;
		mLoadingTip = content;
		mResid = resid;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		mImageView.setBackgroundResource(mResid);
		mAnimation = (AnimationDrawable) mImageView.getBackground();
		mAnimation.start();
		mLoadingTv.setText(mLoadingTip);
	}

	private void initView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		mImageView = new ImageView(mContext);
		mLoadingTv = new TextView(mContext);
		mLoadingTv.setGravity(Gravity.CENTER);
		layout.addView(mImageView);
		layout.addView(mLoadingTv);
		setContentView(layout);
	}

}
