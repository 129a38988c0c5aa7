/*
 * Base for the app's screens: on creation it caches the application object, the current activity,
 * the stored credentials and the theme color in static fields, then colors the status bar.
 * attachBaseContext wraps the context through LocaleManager, and getResources resets the
 * configuration to defaults on every call. The header helpers fill a shared header layout found by
 * the ids tv_title, imv_back and llay_more. onDestroy removes the activity from the application's
 * activity list, which subclasses add themselves to.
 */
package com.nordatix.yonghu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import myapp.MyApp;

import util.DensityUtil;
import util.I18NUtils;
import util.LocaleManager;
import util.StatusBarUtil;

public class BaseActivity extends FragmentActivity {

    public SharedPreferences preferences = null;
    public SharedPreferences colorPreferences = null;

    /**
     * These static fields are overwritten by every onCreate, so they hold the values for the most
     * recently created screen.
     */
    public static Context context;
    public static MyApp myApp;
    public static String account = "";
    public static String password = "";
    public static String color = "#ff6e6e";
    public static String colorName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (MyApp) getApplicationContext();
        context = this;

        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        colorPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);

        account = preferences.getString("uid", "");
        password = preferences.getString("pass", "");
        // Uses the same "#ff6e6e" default as the screens that read this preference.
        color = colorPreferences.getString("color", "#ff6e6e");
        colorName = colorPreferences.getString("colorName", "");

        // Colors the status bar with the stored theme color.
        StatusBarUtil.setWindowStatusBarColor(BaseActivity.this,color);

    }

    private void setLocale(){
        // When the current language differs from the saved one, the saved locale is applied and
        // the main screen restarted.
        boolean sameLanguage = I18NUtils.isSameLanguage(this);

        if(!sameLanguage){
            I18NUtils.setLocale(this);
            Log.e("2222222222222222","UserCenterActivity2");
            I18NUtils.toRestartMainActvity(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context before super, so resources resolve in the
        // chosen language.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
        Log.d("baseactivity","attachBaseContext");
    }
    /**
     * <p>
     * Description: 标题栏中心设置
     * </p>
     */
    public void setHeaderTitle(View headerLayout, String title) {

        TextView tvTitle = (TextView) headerLayout.findViewById(R.id.tv_title);
        // A null title shows as empty text.
        if (title == null) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(title);
        }
        tvTitle.setGravity(Gravity.CENTER);
    }

    /**
     * <p>
     * Description: 标题栏左边图片设置
     * </p>
     */
    public void setHeaderLeftImage(View headerLayout,
                                   final View.OnClickListener l) {

        ImageView imvLeft = (ImageView) headerLayout.findViewById(R.id.imv_back);

        // A null listener leaves any existing click behavior in place.
        if (l != null) {
            imvLeft.setOnClickListener(l);
        }
    }

    public void setHeaderLeftImageDismiss(View headerLayout) {
        ImageView imvLeft = (ImageView) headerLayout.findViewById(R.id.imv_back);
        imvLeft.setVisibility(View.GONE);
    }

    public void setHeaderLeftImage(View headerLayout, int imageResouce,
                                   final View.OnClickListener l) {

        ImageView imvLeft = (ImageView) headerLayout.findViewById(R.id.imv_back);
        imvLeft.setImageResource(imageResouce);
        if (l != null) {
            imvLeft.setOnClickListener(l);
        }
    }

    public void setHeaderRightImage(View headerLayout, int imageResouce,
                                    final View.OnClickListener l) {

        LinearLayout linearlayout = (LinearLayout) headerLayout.findViewById(R.id.llay_more);
        LinearLayout.LayoutParams imgParmms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon is fixed at 24 dp square, converted to pixels for this screen.
        imgParmms.height = DensityUtil.dip2px(this, 24);
        imgParmms.width = DensityUtil.dip2px(this, 24);

        ImageView imv = new ImageView(this);
        imv.setImageResource(imageResouce);
        imv.setLayoutParams(imgParmms);
        if (l != null) {
            imv.setOnClickListener(l);
        }
        // Each call appends another view, so calling twice shows two icons.
        linearlayout.addView(imv);
    }

    public void setHeaderRightText(View headerLayout, String text,
                                   final View.OnClickListener l) {


        LinearLayout linearlayout = (LinearLayout) headerLayout.findViewById(R.id.llay_more);
        TextView txtRight = new TextView(this);
        txtRight.setText(text);
        txtRight.setTextSize(14);
        txtRight.setTextColor(Color.WHITE);
        if (l != null) {
            txtRight.setOnClickListener(l);
        }
        linearlayout.addView(txtRight);
    }

    public void setHeaderRightText(View headerLayout, int textColor,
                                   String text, final View.OnClickListener l) {
        LinearLayout linearlayout = (LinearLayout) headerLayout.findViewById(R.id.llay_more);
        TextView txtRight = new TextView(this);
        txtRight.setText(text);
        txtRight.setTextSize(14);
        // textColor is a color resource id, resolved through ContextCompat.
        txtRight.setTextColor(ContextCompat.getColor(this, textColor));
        if (l != null) {
            txtRight.setOnClickListener(l);
        }
        linearlayout.addView(txtRight);
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared list before the framework teardown.
        myApp.getActivity().remove(this);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config=new Configuration();
        // setToDefaults restores font scale 1.0, so the system font size setting does not enlarge
        // the app's text.
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
