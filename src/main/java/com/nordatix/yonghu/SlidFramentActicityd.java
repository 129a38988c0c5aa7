/*
 * Runs a launch screen that pages through advertisement images while it refreshes local lookup
 * tables from the server, then opens MainActivity. onCreate turns the rows of table appadv with
 * type '3' into ImageViews for a ViewPager, and queues message 5 on messageHandler for 4500 ms
 * later. That handler chains three downloads: areas, then shop types, then market types. Each
 * download runs on its own thread and posts its result code back after 1500 ms, so the next step
 * starts whether or not the previous one succeeded. Separately, a countdown runnable switches to
 * MainActivity about one second after the last page appears.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;
import Plugclass.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bean.AreaBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrolia.SlidFrament;

import util.SystemStatusManager;

public class SlidFramentActicityd extends FragmentActivity {
    private ViewPager view_pager2;
    private ArrayList<SlidFrament> framents;
    private ArrayList<ImageView> imageViews;
    private MyViewAdapter adapter;
    private Context context;
    private Context mcontext;
    private MyApp m = null;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private Cursor cursor = null;
    /**
     * Countdown ticks left on the last page. It is 2 by default and 1 when there is a single
     * image, and it resets to 2 when the user leaves the last page.
     */
    private int count = 2;
    /**
     * While the last page shows, each run decrements count and reschedules itself 1000 ms later.
     * When count reaches 0, intentMainActivity removes that just-posted callback and leaves.
     * Example with count 2: the run at 0 ms sets it to 1, and the run at 1000 ms sets it to 0 and
     * opens MainActivity.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (view_pager2.getCurrentItem() == imageViews.size() - 1) {
                count--;
                handlerTimer.postDelayed(runnable, 1000);
                if (count == 0) {
                    intentMainActivity();
                }
            } else {
                // Reached when the user swiped away from the last page before the countdown ended.
                handlerTimer.removeCallbacks(runnable);
                count = 2;
            }
        }
    };
    /**
     * Created during construction on the main thread, so the runnable and its view reads run
     * there.
     */
    private Handler handlerTimer = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.acitvity_slidframent);
        m = (MyApp) getApplicationContext();
        setTranslucentStatus();
        m.getActivity().add(this);
        mcontext = this;
        helper = new DBOpenHelper(mcontext);
        // Writable handle kept in the field; the sync threads write the area and shoptype rows
        // through it.
        db = helper.getWritableDatabase();
        Message message = new Message();
        message.arg1 = 5;
        // Message 5 starts the sync chain 4500 ms (500 × 9) after launch, through savearea.
        messageHandler.sendMessageDelayed(message, 500 * 9);
        context = this;
        framents = new ArrayList<>();
        imageViews = new ArrayList<>();
        view_pager2 = (ViewPager) findViewById(R.id.view_pager2);
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.clearCache();
        MyApp myApp = (MyApp) context.getApplicationContext();
        imageLoader.Yasuo(true);
        imageLoader.showtype(1);
        DBOpenHelper helper = new DBOpenHelper(context);
        // A separate local readable handle, used only to read the ad rows.
        SQLiteDatabase db = helper.getReadableDatabase();
        // Each type '3' row becomes one page, in cursor order. The img column is appended to the
        // server base from getWebConfig.
        Cursor cursor = db.rawQuery("select * from appadv where type ='3'", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageView imageView = new ImageView(context);
                imageLoader.DisplayImage(
                        myApp.getWebConfig()
                                + cursor.getString(cursor.getColumnIndex("img")),
                        imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setId(0);
                imageViews.add(imageView);
            }
        }
        // The adapter holds this same list, so page positions equal imageViews indices.
        adapter = new MyViewAdapter(imageViews);
        view_pager2.setAdapter(adapter);
        view_pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                view_pager2.setCurrentItem(position);
                if (position == imageViews.size() - 1) {
                    // Starts the countdown at once when the last page is selected.
                    handlerTimer.postDelayed(runnable, 0);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With no ads the screen leaves at once. With one ad, onPageSelected does not fire for the
        // initial page, so the countdown starts here with count 1 and ends in a single run after
        // 1000 ms. With two or more ads, the user must swipe to the last page.
        if (imageViews.size() == 0) {
            intentMainActivity();
        } else if (imageViews.size() == 1) {
            count = 1;
            handlerTimer.postDelayed(runnable, 1000);
        }

    }

    private void intentMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Cancels any pending countdown run before leaving, so it cannot fire again.
        handlerTimer.removeCallbacks(runnable);
        startActivity(intent);
        finish();
    }

    public class MyViewAdapter extends PagerAdapter {

        private List<ImageView> viewList;

        public MyViewAdapter(List<ImageView> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            if (viewList != null) {
                return viewList.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));

            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position from the shared list; here that is the same view as
            // object.
            container.removeView(viewList.get(position));
        }
    }


    /**
     * Downloads the full area list on a worker thread and replaces the rows of table area that
     * have a non-empty id. It sends 2 to messageHandler on success. It sends 1 when the server
     * reports error "true", when msg is missing, or when the JSON fails to parse. The return value
     * is false either way, so the outcome travels only through the message.
     */
    public boolean savearea() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                String addressurl = m.getWebConfig()
                        + "/index.php?ctrl=app&action=appallarea&datatype=json";
                Mylog.d("Aniactivity", "savearea() 保存区域" + addressurl);
                String addressstr = HttpConn.getStr(addressurl, m);
                try {
                    JSONObject addressjsonobject = new JSONObject(addressstr);
                    // getString throws JSONException when error is absent, and the catch turns
                    // that into code 1.
                    if (addressjsonobject.getString("error").equals("true")) {
                        message.arg1 = 1;
                    } else {
                        if (addressjsonobject.isNull("msg")) {
                            message.arg1 = 1;
                        } else {
                            JSONArray msgarr = addressjsonobject.getJSONArray("msg");
                            // The old rows are deleted before the inserts, inside the same try as
                            // the parsing.
                            db.delete("area", "id !='' ", null);
                            for (int i = 0; i < msgarr.length(); i++) {
                                AreaBean areabean = new AreaBean();
                                areabean.setId(msgarr.getJSONObject(i).getString("id"));
                                areabean.setname(msgarr.getJSONObject(i).getString("name"));
                                areabean.setparent_id(msgarr.getJSONObject(i).getString("parent_id"));
                                areabean.setlat(msgarr.getJSONObject(i).getString("lat"));
                                areabean.setlng(msgarr.getJSONObject(i).getString("lng"));
                                // Values are bound as parameters in column order: id, parent_id,
                                // name, lat, lng.
                                db.execSQL(
                                        "insert into area (id,parent_id,name,lat,lng) values(?,?,?,?,?)",
                                        new Object[]{areabean.getId(), areabean.getparent_id(),
                                                areabean.getname(), areabean.getlat(), areabean.getlng()});
                            }
                            message.arg1 = 2;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 1;
                } finally {
                    // finally posts the message whatever happens inside the try, delayed 1500 ms
                    // (500 × 3), so the chain moves on to saveshoptype after both success and
                    // failure.
                    messageHandler.sendMessageDelayed(message, 500 * 3);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();

        return false;
    }

    /**
     * Same pattern for shop types. It replaces only the rows with cattype 0 and inserts each id
     * and name with cattype 0, so market types stored with cattype 1 are kept. It sends 4 on
     * success and 3 on failure, and either code leads to savemarkettype.
     */
    public boolean saveshoptype() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                String shoptypeurl = m.getWebConfig()
                        + "/index.php?ctrl=app&action=getshoptype&datatype=json";
                Mylog.d("Aniactivity", "saveshoptype() 店铺类型" + shoptypeurl);
                String shoptypestr = HttpConn.getStr(shoptypeurl, m);
                try {
                    JSONObject shoptypejsonobject = new JSONObject(shoptypestr);
                    if (shoptypejsonobject.getString("error").equals("true")) {
                        message.arg1 = 3;
                    } else {
                        if (shoptypejsonobject.isNull("msg")) {
                            message.arg1 = 3;
                        } else {
                            JSONArray msgarr = shoptypejsonobject
                                    .getJSONArray("msg");
                            db.delete("shoptype", "cattype =0 ", null);
                            for (int i = 0; i < msgarr.length(); i++) {
                                db.execSQL(
                                        "insert into shoptype (id,name,cattype) values(?,?,?)",
                                        new Object[]{msgarr.getJSONObject(i).getString("id"), msgarr.getJSONObject(i).getString("name"), 0});
                            }
                            message.arg1 = 4;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 3;
                } finally {
                    messageHandler.sendMessageDelayed(message, 500 * 3);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();

        return false;
    }

    /**
     * Market types, fetched with is_market=1 and stored with cattype 1. It sends 7 on success and
     * 6 on failure.
     */
    public boolean savemarkettype() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                String shoptypeurl = m
                        .getWebConfig()
                        + "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
                Mylog.d("Aniactivity", "savemarkettype() 店铺类型" + shoptypeurl);
                String shoptypestr = HttpConn.getStr(shoptypeurl, m);
                try {
                    JSONObject shoptypejsonobject = new JSONObject(shoptypestr);
                    if (shoptypejsonobject.getString("error").equals("true")) {
                        message.arg1 = 6;
                    } else {
                        if (shoptypejsonobject.isNull("msg")) {
                            message.arg1 = 6;
                        } else {
                            JSONArray msgarr = shoptypejsonobject.getJSONArray("msg");
                            // Any exception during the delete or the inserts is caught and ignored
                            // here, so arg1 still becomes 7 after a partial write.
                            try {
                                db.delete("shoptype", "cattype =1  ", null);
                                for (int i = 0; i < msgarr.length(); i++) {
                                    db.execSQL(
                                            "insert into shoptype (id,name,cattype) values(?,?,?)",
                                            new Object[]{msgarr.getJSONObject(i)
                                                    .getString("id"),
                                                    msgarr.getJSONObject(i).getString("name"),
                                                    1});
                                }
                            } catch (Exception e) {
                            }
                            message.arg1 = 7;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 6;
                } finally {
                    messageHandler.sendMessageDelayed(message, 500 * 3);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();

        return false;
    }

    /**
     * 依次同步区域、店铺类型和市场类型
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each code triggers the next step. 5 leads to savearea, 1 or 2 to saveshoptype, 3 or
            // 4 to savemarkettype, and 6 to MainActivity. Code 7 has no case, so a successful
            // market sync ends the chain and leaves navigation to the countdown.
            switch (msg.arg1) {
                case 1:
                    saveshoptype();
                    break;
                case 2:
                    saveshoptype();
                    break;
                case 3:
                    savemarkettype();
                    break;
                case 4:
                    savemarkettype();
                    break;
                case 5:
                    savearea();
                    break;
                case 6:
                    // The countdown may have opened MainActivity already.
                    if (isFinishing()) {
                        break;
                    }
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                    // overridePendingTransition must follow startActivity and finish directly so
                    // that it applies to this transition.
                    overridePendingTransition(R.anim.show_center,
                            R.anim.hiden_center);
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * 设置全透明状态栏
     */
    public void setTranslucentStatus() {
        // Called from onCreate. On API 19 and above the translucent flag is OR-ed in so existing
        // window flags stay set, and then the status bar area is tinted with the resource id given
        // below.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's default key handling, including the
        // Back key tracking that would close the screen, does not run here.
        return false;
    }
}
