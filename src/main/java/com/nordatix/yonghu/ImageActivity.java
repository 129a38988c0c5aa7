/*
 * Full-screen image viewer opened with an image URL, a list of URLs and a start position in the
 * intent. The single image is loaded into one ImageView, while the list feeds a banner that draws
 * each page through GlideImageLoader. Tapping the background or pressing back closes it.
 */
package com.nordatix.yonghu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import myapp.MyApp;

import myview.BannerView;

import util.GlideRoundTransform;
import util.StatusBarUtil;
import util.SystemStatusManager;

public class ImageActivity extends BaseActivity {
    private Context mcontext;

    MyApp app = null;

    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        app = (MyApp) getApplicationContext();
        //将activity添加到list中
        app.getActivity().add(this);
        StatusBarUtil.hideStatusBarColor(this);
        mcontext = this;
        Intent in = getIntent();
        this.imgurl = in.getStringExtra("img");
        // Defaults to 0 when the caller passes no position.
        int position = in.getIntExtra("position", 0);
        ArrayList<String> ads = in.getStringArrayListExtra("imgs");
        RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView img_img = (ImageView) findViewById(R.id.img_img);
        Glide.with(getApplicationContext())
                .load(this.imgurl)
                .into(img_img);
        BannerView bv_ad = (BannerView) findViewById(R.id.banner);
        //自定义的图片加载器
        bv_ad.setImageLoader(new GlideImageLoader());
        //设置图片集合
        bv_ad.setImages(ads);
        //开始轮播
        bv_ad.start();
        // The banner is moved to position+1, so a tapped index of 2 selects banner index 3; both
        // calls use the same shifted value.
        bv_ad.onPageSelected(position+1);
        // Auto-play is turned off after start so the user pages through the images by hand.
        bv_ad.isAutoPlay(false);
        bv_ad.setCurrentPosition(position+1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写返回键
        // A repeat count of 0 reacts only to the first press, not to events repeated while the key
        // is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();
        }
        // Returns false even after finishing, so the key event is not reported as consumed.
        return false;
    }



    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }
    /**
     * A non-static inner class, so it can reach the activity's getApplicationContext.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public ImageView createImageView(Context context) {
            ImageView imageView = new ImageView(context);
            return imageView;
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Each banner page is center-cropped first and then given rounded corners, with a
            // cross-fade as it appears; loading goes through the application context rather than
            // the context argument.
            Glide.with(getApplicationContext())
                    .load(path)
                    .transform(new BitmapTransformation[]{new CenterCrop(context),
                            new GlideRoundTransform(context)})
                    .crossFade()
                    .into(imageView);
        }

    }
}
