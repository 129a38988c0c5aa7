/*
 * Shows a full-screen splash for a shop opened by QR code, then hands over to the shop's goods
 * list. onCreate makes the status bar transparent, loads the image at imgurl plus the "shopId"
 * extra plus "logo1.jpg", and posts a three-second delayed task that forwards the incoming intent
 * with "qrcodeflag" set to "1" to ShopGoodListActivity and finishes. onDestroy removes that
 * pending task, so leaving early does not open the next screen.
 */
package com.nordatix.yonghu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import myapp.MyApp;

import util.StatusBarUtil;

public class QrcodeOrderActivity extends BaseActivity {
    /**
     * Holds the application object, typed as Context, and serves as the context for setClass and
     * getDrawable.
     */
    Context myApp;
    /**
     * Replaced by the incoming intent when the delayed task runs.
     */
    private Intent intent = new Intent();
    private Handler handler = new Handler();
    private static final String TAG = "app_QRcodescan";
    private ImageView QRshopLogo;
    private ImageView QRshopLogo_bg;
    private RelativeLayout QRcodeOrder;

    /**
     * The final address is imgurl + shopid + "logo1.jpg"; shop id "12" gives imgurl followed by
     * "12logo1.jpg".
     */
    public static String imgurl = "https://www.images.example/qrcodeimage/";
    private String shopid="";
    private ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        QRcodeOrder = findViewById(R.id.activity_qrcodeorder);
        QRshopLogo = QRcodeOrder.findViewById(R.id.shopImageView);
        QRshopLogo_bg = QRcodeOrder.findViewById(R.id.nordatixImageView);
        myApp = (MyApp)this.getApplicationContext();
        transparencyBar(this);
        // A missing extra leaves shopid null, and string concatenation then yields
        // "nulllogo1.jpg".
        shopid = getIntent().getStringExtra("shopId");
        setImgshow();
        //3秒后跳转到店铺商品页面
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.e(TAG,"startActivity: name = QRcodescan");
                // Reusing the incoming intent carries all its extras, including "shopId", on to
                // the goods list.
                intent =getIntent();
                intent.putExtra("qrcodeflag","1");
                intent.setClass(myApp, ShopGoodListActivity.class);

                startActivity(intent);
                finish();
            }
        }, 3000);
    }
    private void setImgshow() {
        //隐藏状态栏背景
        StatusBarUtil.hideStatusBarColor(this);
        // The splash drawable shows while loading and when the URI is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.splash_ip4)
                .showImageForEmptyUri(R.drawable.splash_ip4)
                .build();
        //屏幕宽高获取
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();
        // The image is as wide as the screen, fills the parent's height and is center-cropped.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(screenWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        QRshopLogo.setLayoutParams(layoutParams);
        QRshopLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Log.e("imgurl = ",imgurl+shopid+"logo1.jpg");
        ImageLoader.getInstance().displayImage(imgurl+shopid+"logo1.jpg", QRshopLogo, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // The background overlay is set only after a successful load; on failure or cancel
                // the placeholder remains.
                QRshopLogo_bg.setImageDrawable(myApp.getDrawable(R.drawable.qrcode_bg));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

        });
    }
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the three-second
        // redirect.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * On API 21 and above the layout is extended under a transparent status bar; on API 19 and 20
     * the translucent-status flag is set instead.
     */
    public static void transparencyBar(Activity activity) {
        //判断当前手机系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.0及以上
            Window window = activity.getWindow();
            //去除顶部的状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorVIew = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorVIew.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
