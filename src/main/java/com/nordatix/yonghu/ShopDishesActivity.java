/*
 * Hosts a shop's three pages (ordering, reviews, merchant info) in a MyViewPager and colours the
 * tab labels to match the current page. The first page comes from the overridable firstPage, so a
 * subclass can supply a different ordering fragment. Static fields expose the pager, the cart
 * overlay, the order fragment and the handler h to other classes; h takes arg1 1 or 2 to show or
 * hide the overlay. The activity adds itself to the app's activity list on create and removes
 * itself on destroy.
 */
package com.nordatix.yonghu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import data.MyPageAdapter;

import frament.FramentOrder;
import frament.FramentRecyclerViewEvaluate;
import frament.FramentRecyclerViewMerchant;
import frament.SearchInShop;

import java.util.ArrayList;
import java.util.List;

import myview.MyViewPager;

/**
 * 店铺点菜页（旧版购物车）：点菜、评价、商家三页。
 * 传入 shopid、shopname、shoptype、xiuxi（FramentOrder 从本页 Intent 读取）。
 */
public class ShopDishesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * FramentOrder 的购物车弹层：arg1 1 显示，2 隐藏
     */
    public static Handler h;
    /**
     * Static, so each new instance overwrites these references and they always point at the most
     * recently created page.
     */
    public static MyViewPager viewPager;
    public static View ll_cart;//购物车弹层显示时盖住顶部栏的遮罩
    public static FramentOrder shopord;

    private List<Fragment> fragments = new ArrayList<>();
    private TextView orderTv, evaluateTv, merchantTv;
    private String shopid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_dishes);
        myApp.getActivity().add(this);
        // Kept for the in-shop search; null when the extra is absent.
        shopid = getIntent().getStringExtra("shopid");
        // color and myApp are inherited from BaseActivity.
        findViewById(R.id.top).setBackgroundColor(Color.parseColor(color));
        TextView shopNameTv = (TextView) findViewById(R.id.tv_shop_name);
        shopNameTv.setText(getIntent().getStringExtra("shopname"));
        orderTv = (TextView) findViewById(R.id.tv_tab_order);
        evaluateTv = (TextView) findViewById(R.id.tv_tab_evaluate);
        merchantTv = (TextView) findViewById(R.id.tv_tab_merchant);
        ll_cart = findViewById(R.id.ll_cart);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.imv_back).setOnClickListener(this);
        findViewById(R.id.imv_search).setOnClickListener(this);
        orderTv.setOnClickListener(this);
        evaluateTv.setOnClickListener(this);
        merchantTv.setOnClickListener(this);

        // The callback returns false, so Handler.handleMessage still runs after it.
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.arg1) {
                    case 1://购物车弹出
                        ll_cart.setVisibility(View.VISIBLE);
                        break;
                    case 2://购物车关闭
                        ll_cart.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        // Indexes 0, 1 and 2 must match the tab positions used by setTab and onClick; firstPage
        // runs after setContentView, so an override can look up views.
        fragments.add(firstPage());
        fragments.add(new FramentRecyclerViewEvaluate());
        fragments.add(new FramentRecyclerViewMerchant());
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the tabs are coloured once here.
        setTab(0);
    }

    /** 第一页：点菜 */
    protected Fragment firstPage() {
        shopord = new FramentOrder();
        return shopord;
    }

    private void setTab(int position) {
        // The selected tab gets the theme colour and the others #333333; for example, position 1
        // colours only evaluateTv.
        orderTv.setTextColor(position == 0 ? Color.parseColor(color) : Color.parseColor("#333333"));
        evaluateTv.setTextColor(position == 1 ? Color.parseColor(color) : Color.parseColor("#333333"));
        merchantTv.setTextColor(position == 2 ? Color.parseColor(color) : Color.parseColor("#333333"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.imv_search://店内搜索
                Intent intent = new Intent(this, SearchInShop.class);
                intent.putExtra("shopid", shopid);
                startActivity(intent);
                break;
            case R.id.tv_tab_order:
                // A page change fires onPageSelected, which recolours the tabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_evaluate:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_tab_merchant:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DishesActivity2 按类名在页面列表中找本页
        myApp.getActivity().remove(this);
    }
}
