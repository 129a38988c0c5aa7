/*
 * Market variant of the shop page: it relabels the first tab as goods and uses FramentOrder2
 * there, keeping the review and merchant pages of ShopDishesActivity.
 */
package com.nordatix.yonghu;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import frament.FramentOrder2;

/**
 * 超市店铺页（旧版购物车）：和店铺点菜页一样有商品、评价、商家三页，商品页是 FramentOrder2。
 * 传入 shopid、shopname、xiuxi、limitcost（FramentOrder2 从本页 Intent 读取）。
 */
public class ShopMarketDishesActivity extends ShopDishesActivity {

    @Override
    protected Fragment firstPage() {
        ((TextView) findViewById(R.id.tv_tab_order)).setText(R.string.goods);
        return new FramentOrder2();
    }
}
