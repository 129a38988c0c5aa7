/*
 * Shows a swipeable gallery of shop pictures handed in through the Intent, opening at a chosen
 * picture. onCreate runs initData to read the "position" extra and the serializable "shopimgs"
 * list, then initView to find the caption and the ViewPager, then sends a message with arg1 3 to
 * its own Handler. That handler builds one ImageView per Shopimg, starts loading each image from
 * the web config base plus the image path, and stores the view on the Shopimg. MyAdapter then only
 * attaches and detaches those stored views, and the caption follows the page being shown.
 */
package com.ixnerio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bean.Shopimg;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

/**
 * 商户照片
 *
 */
public class InShopMerchantPictruesActivity extends BaseActivity {


    private Handler h;
    private List<Shopimg> shopimgs;
    private ViewPager viewPager;
    private Context context;
    private ImageLoader loader;
    private MyApp m;
    private ViewGroup.LayoutParams params;
    private TextView type;
    private MyAdapter adapter;

    /**
     * Index of the first picture to show, parsed from the "position" extra; for example "2" opens
     * on the third picture.
     */
    private int currntPositon=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopimg);
        initData();
        initView();
        // The no-argument Handler binds to the looper of the thread running onCreate, so the
        // message sent below is handled on that thread after onCreate returns.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 3:
                        // Every ImageView is built before the adapter is set, because
                        // instantiateItem and destroyItem only fetch the view stored on each
                        // Shopimg.
                        for (int i = 0; i < shopimgs.size(); i++) {
                            Shopimg shopimg = shopimgs.get(i);
                            ImageView view = new ImageView(context);
                            view.setLayoutParams(params);
                            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            loader.displayImage(m.getWebConfig() + shopimg.getImg(), view);
                            shopimg.setImageView(view);
                        }
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(int arg0) {

                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1, int arg2) {
                                // The caption follows the page index reported while scrolling,
                                // which is the leftmost visible page; during a drag from page 1 to
                                // page 2 it keeps page 1's name until page 2 fills the screen.
                                type.setText(shopimgs.get(arg0).getName());
                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }
                        });
                        viewPager.setAdapter(new MyAdapter());
                        viewPager.setCurrentItem(currntPositon);
                        // The caption is set here as well so it matches the starting page without
                        // waiting for a scroll event.
                        type.setText(shopimgs.get(currntPositon).getName());
                        break;
                }
            }
        };

        Message message=new Message();
        message.arg1=3;
        h.sendMessage(message);
    }

    private void initView() {
        type = (TextView) findViewById(R.id.type);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        context = this;
        m = (MyApp) getApplicationContext();
        loader = m.getInstance();
        shopimgs=new ArrayList<Shopimg>();
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer.valueOf throws NumberFormatException when the extra is missing or not a decimal
        // number.
        currntPositon=Integer.valueOf(getIntent().getStringExtra("position"));
        // Replaces the empty list created just above with the list from the extras.
        shopimgs= (List<Shopimg>) getIntent().getExtras().getSerializable("shopimgs");
        Log.e("currentpositon--",""+shopimgs);
        Log.e("shopimags----------",shopimgs.toString());
    }

    //适配器
    public class MyAdapter extends PagerAdapter {
        /**
         * Page count equals the list size, and each page's key object is the ImageView itself,
         * which is why isViewFromObject compares by identity.
         */
        public int getCount() {
            return shopimgs.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing only detaches the view from the pager; it stays on the Shopimg, so
            // returning to that page reattaches the same view with its loaded image.
            container.removeView(shopimgs.get(position).getImageView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(shopimgs.get(position).getImageView());
            return shopimgs.get(position).getImageView();
        }
    }
}
