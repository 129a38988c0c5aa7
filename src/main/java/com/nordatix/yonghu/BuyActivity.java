/*
 * Places either the send or the buy errand fragment into fl_buy, chosen by the boolean extra
 * "send", which defaults to false (buy).
 */
package com.nordatix.yonghu;

import android.os.Bundle;

import frament.BuyFragment;
import frament.SendFragment;

/**
 * 旧跑腿页 RunActivity 的入口：帮我买承载 BuyFragment，帮我送（extra "send"）承载 SendFragment
 */
public class BuyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		// Skipped on recreation, when the restored fragment already fills the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_buy, getIntent().getBooleanExtra("send", false) ? new SendFragment() : new BuyFragment()).commit();
		}
	}
}
