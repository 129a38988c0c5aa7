/*
 * Shows a full-screen swipeable gallery of a shop's images, with the shop name above it. onCreate
 * reads the name, a list of image keys and the key to open at from the Intent. initImage builds
 * one ImageView per key, loading each through MyApp.ImgUrl, and initAdapter hands those views to
 * MyAdapter and the ViewPager. viewList and cxImage share one order, so a page index maps straight
 * to its image key, and a tap reports that key back through the EventClick interface.
 */
package com.nordatix.yonghu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;

import util.EventClick;
import util.SystemStatusManager;

/**
 * 店铺幻灯
 */
public class ShopimgActivity extends BaseActivity implements EventClick {
    private TextView tv_name;
    private ViewPager viewPager;
    private String name, shopid, imgid;
    /**
     * Index of the page last selected; the page-change listener sets it together with j.
     */
    private int oldPosition;
    //声明一个集合
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    //声明定时器对象
    private Timer timer;
    //声明定时任务
    private TimerTask timerTask;
    MyApp m = null;
    //声明一个集合，存放图片视图
    public List<ImageView> viewList = new ArrayList<ImageView>();
    private LinearLayout mainLayout;
    private int j = 0;
    /**
     * Image keys from the Intent extra "image"; onCreate replaces this list, and its order sets
     * the page order.
     */
    private ArrayList<String> cxImage = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopimg);
        Log.e("Activity:", this.getClass().getName().toString());
        m = (MyApp) getApplicationContext();

        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");
        name = intent.getStringExtra("name");
        imgid = intent.getStringExtra("imgid");
        // The caller must supply this extra, because cxImage is used right after without a null
        // check.
        cxImage = intent.getStringArrayListExtra("image");
        tv_name = (TextView) findViewById(R.id.type);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_name.setText(name);

        //调用初始化界面方法
        initImage(cxImage);
        //调用初始化视图适配器方法
        initAdapter();

        // indexOf maps the starting key to its page. If imgid is not in the list it returns -1,
        // which ViewPager clamps to page 0. With an empty list the loop body never runs.
        for (int i = 0; i < cxImage.size(); i++) {
            viewPager.setCurrentItem(cxImage.indexOf(imgid));
        }
    }

    /**
     * 初始化界面
     */
    public void initImage(ArrayList<String> listcx2) {
        // One params object, shared by every ImageView, makes each view fill its page.
        ViewGroup.LayoutParams a = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < listcx2.size(); i++) {
            //创建ImageView对象
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(a);
            //绑定数据
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The Universal Image Loader singleton loads the image asynchronously and must already
            // be initialised in the app. The view is added to viewList before its bitmap arrives.
            ImageLoader.getInstance().displayImage(MyApp.ImgUrl(listcx2.get(i)),imageView);
            //将图片添加到集合中
            viewList.add(imageView);

        }

    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        //初始化适配器
        viewPager.setAdapter(new MyAdapter(cxImage, viewList, this));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only records the selection; nothing else reacts to it.
                oldPosition = i;
                j = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.i("33333333333333", i + "");
            }
        });
    }

    /**
     * 适配器类
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * array and list must have the same length and order, because position indexes both.
         */
        private ArrayList<String> array = new ArrayList<String>();
        private List<ImageView> list = new ArrayList<ImageView>();
        private EventClick eventClick;
        public MyAdapter(ArrayList<String> image, List<ImageView> list, EventClick click) {
            array = image;
            this.list = list;
            eventClick = click;
        }

        @Override
        public int getCount() {
            // The page count comes from the views, not from the keys.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is the ImageView itself, so an identity check is enough.
            return view == o;
        }

        /**
         * Adds the prebuilt view for this position instead of creating one. Because views are
         * reused, destroyItem must detach a view before it can be added again.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(list.get(position));

            // The listener is set again each time the page is instantiated. position is final, so
            // a click reports that page's key from array.
            list.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventClick.eventClick(array.get(position));
                }
            });
            return list.get(position);
        }

        /**
         * Detaches the view from the pager but keeps it in list for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            // Null means the pager keeps no adapter state across a restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }


    /**
     * 设置全透明状态栏
     */
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS is OR-ed into the current flags so that other window flags stay
        // set; the flag exists from API 19.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // The tint manager then colours the status bar area with the resource id passed below.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Receives the image key of a tapped page from MyAdapter; the body is empty, so taps have no
     * effect.
     */
    @Override
    public void eventClick(String url) {
    }
}
