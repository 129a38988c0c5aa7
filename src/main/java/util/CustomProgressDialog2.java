/*
 * ProgressDialog built with the style id passed in that ignores touches outside it and shows a
 * layout whose ImageView Glide fills with a loading drawable, using the launcher icon on error and
 * no disk cache.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 *自定义小圈圈等待加载dialog
 */
public class CustomProgressDialog2 extends ProgressDialog {
	private Context mContext;
	private String mLoadingTip;
	private TextView mLoadingTv;
	private ImageView mImageView;
	private AnimationDrawable mAnimation;
	public CustomProgressDialog2(Context context,String content,int id) {
		super(context,id);
		mContext = context;
		mLoadingTip = content;
		
		this.setCanceledOnTouchOutside(false);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first: initData loads into mImageView, which is only found after
		// setContentView.
		initView();
		initData();
	}

	private void initData() {
		Glide.with(mContext)
				.load(R.drawable.loading52)
				.error(R.drawable.ic_launcher)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(mImageView);

	}

	private void initView() {
		setContentView(R.layout.progress_dialog2);
		mImageView = (ImageView) findViewById(R.id.loadingIv);
	
	}
	
}
