/*
 * Shows an order screen whose header title is the shopName extra from the launching Intent and
 * whose left header image closes it.
 */
package com.nordatix.yonghu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PlaceOrderActivity extends BaseActivity {
    private Intent intent = new Intent();
    private String shopId = "";
    private String shopName = "";

    //配置控件
    private View top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        // getStringExtra returns null for a missing extra, and that value goes to setHeaderTitle
        // unchanged.
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");

        initView();

        setHeadView();

    }

    private void initView() {
        top        = (View) findViewById(R.id.top);

    }

    private void setHeadView() {
        setHeaderTitle(top, shopName);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
