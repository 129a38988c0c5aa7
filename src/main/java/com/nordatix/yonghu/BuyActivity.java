package com.nordatix.yonghu;

import android.os.Bundle;

import frament.BuyFragment;

/**
 * 帮我买：旧跑腿页 RunActivity 的入口，只承载 BuyFragment
 */
public class BuyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_buy, new BuyFragment()).commit();
		}
	}
}
