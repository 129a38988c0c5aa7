/*
 * Implements a bottom tab bar view that inflates five tab cells from layout_bottommenu and links
 * them to other screens. A host screen builds the view, may call shangouShow and runShow to hide
 * the fifth or third cell, and then calls SetOn with the key of the screen it is on. SetOn reads
 * the saved theme from the "colors" preferences and the application's color flag, recolors that
 * screen's tab icon and label, and attaches click listeners to the other cells, each starting
 * another activity with the shared entry/exit animation. From any screen but "index", a click also
 * finishes the current activity, so switching tabs replaces the host screen instead of stacking on
 * it. The Context must be an Activity and the application a MyApp, because both are cast.
 */
package com.brivono;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatix.yonghu.MainActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.RunActivity3;
import com.nordatix.yonghu.UserCenterActivity2;
import com.nordatix.yonghu.WaimaiTopAdvActivity3;
import com.lorbetec.orderinformation.OrderListActivity;

import myapp.MyApp;
import myapp.Util;

public class BottomMenu extends LinearLayout {
	/**
	 * Filled in by SetOn, not by the constructors, so it stays null until SetOn runs.
	 */
	MyApp application = null;
	/**
	 * Kept so that click handlers can cast it to Activity to start screens and finish the host; a
	 * non-Activity context makes those clicks throw ClassCastException.
	 */
	private Context context =null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Theme suffix read from preferences in SetOn; "_green" and "_yellow" pick tinted icons and
	 * any other value falls back to the default highlighted icon.
	 */
	private String colorname;
	
	
	/**
	 * Code-only constructor; delegates with null attributes so both paths inflate the same layout.
	 */
	public BottomMenu(Context context) {
		this(context, null);
	}

	/**
	 * Used when the view is declared in XML; the attributes are passed to LinearLayout before the
	 * tab layout is inflated.
	 */
	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// With attachToRoot true the inflated cells become children of this view, which is why the
		// later findViewById calls on this object find layout1 to layout5 and their icons.
		layoutInflater.inflate(R.layout.layout_bottommenu, this, true);// 加进来的布局
	    
	}
	
	/**
	 * Shows or hides the fifth cell; only the exact string "1" shows it, and "0", null or any
	 * other value hides it.
	 */
	public void shangouShow(String isshow){
		/*
		1:代表显示
		0:代表隐藏
		*/
		LinearLayout layout5 =(LinearLayout)findViewById(R.id.layout5);
		// Comparing from the literal side means a null argument is treated as hide instead of
		// throwing.
		if("1".equals(isshow)){
			layout5.setVisibility(VISIBLE); 
		}else{
			// GONE rather than INVISIBLE, so the remaining cells of the row can take up the freed
			// space.
			layout5.setVisibility(GONE); 
		}
	}
	
	/**
	 * Same rule as shangouShow, applied to the third cell; a hidden cell keeps any listener SetOn
	 * gives it but cannot be tapped.
	 */
	public void runShow(String isshow){
		/*
		1:代表显示
		0:代表隐藏
		*/
		LinearLayout layout3 =(LinearLayout)findViewById(R.id.layout3);
		if("1".equals(isshow)){
			layout3.setVisibility(VISIBLE); 
		}else{
			layout3.setVisibility(GONE); 
		}
	}
	

	/**
	 * Marks the tab for the current screen and wires navigation for the others; keys handled are
	 * "index", "order", "run", "person" and "shangou" (cells 1 to 5 in that order), an unknown key
	 * changes nothing, and a null key throws on the first equals call.
	 */
	public void SetOn(String noname) {
		// Cast here rather than in the constructor; getAppcolor() is called without a null check,
		// so the application must return a non-null flag.
		application = (MyApp) context.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// Label color as a hex string; with nothing saved it is "#ff6e6e". Color.parseColor throws
		// IllegalArgumentException for a malformed value, e.g. "ff6e6e" without the leading '#'.
		String colorname1 = sp.getString("color", "#ff6e6e");
		// With nothing saved this yields "" rather than null, which the checks below treat like an
		// unknown theme.
		colorname = sp.getString("colorName", "");
		
		// Home screen: cell 1 is highlighted and gets no listener, and none of the listeners in
		// this branch finish the host activity, so the home screen stays on the back stack.
		if (noname.equals("index")) {
			ImageView icon = (ImageView) findViewById(R.id.imageView1);
			TextView icontext = (TextView) findViewById(R.id.textView1);
			// Flag "1" selects the blue theme: the label takes the appblue resource color and the
			// saved hex is ignored.
			if (application.getAppcolor().equals("1")) {
				icontext.setTextColor(getResources().getColor(R.color.appblue));
			}else {
				// A theme name other than "_green" or "_yellow" leaves the icon unchanged in this
				// block; the block below sets it on every path.
				if (colorname!=null) {
					if (colorname.equals("_green")) {
						icon.setImageResource(R.drawable.bottomshou_green);
					}else if (colorname.equals("_yellow")) {
						icon.setImageResource(R.drawable.bottomshou_yellow);
					}
				}else {
					icon.setImageResource(R.drawable.bottomshouon);
				}
				// Example: saved color "#3cb371" turns the label that green; with no saved value
				// the default "#ff6e6e" is used.
				icontext.setTextColor(Color.parseColor(colorname1));
			}

			
			
			// Runs for both themes and sets the icon on every path, so the image chosen here is
			// the one shown: "_green" and "_yellow" get tinted icons, anything else the plain
			// highlighted one.
			if (colorname!=null) {
				if (colorname.equals("_green")) {
					icon.setImageResource(R.drawable.bottomshou_green);
				}else if (colorname.equals("_yellow")) {
					icon.setImageResource(R.drawable.bottomshou_yellow);
				}else {
					icon.setImageResource(R.drawable.bottomshouon);
				}
			}else {
				icon.setImageResource(R.drawable.bottomshouon);
			}

			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			// Opens the order list while keeping the home screen underneath.
			layout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The cast happens at click time, so a wrong context type only shows up when a
					// cell is tapped.
					Activity act = (Activity) context;
					intent.setClass(act, OrderListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					// Called right after startActivity so the entry/exit animations replace the
					// default transition for this switch.
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// When the shared double-click check reports a repeated tap, the handler
					// returns before any intent is built, so one tap opens one screen.
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, RunActivity3.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Extra "flag" = "bottomrun" tells the run screen it was opened from this bar.
					intent.putExtra("flag","bottomrun");
					act.startActivity(intent);
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			// Opens the user center; this handler has no double-click check.
			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, UserCenterActivity2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, WaimaiTopAdvActivity3.class);
					// Extra "flag" = "bottom" tells the target screen the bar launched it.
					intent.putExtra("flag", "bottom");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.overridePendingTransition(R.anim.entry, R.anim.exit);

				}
			});

		} else if (noname.equals("order")) {
			// Order screen: cell 2 is highlighted, and every listener below finishes this activity
			// after starting the next screen.
			ImageView icon = (ImageView) findViewById(R.id.imageView2);
			TextView icontext = (TextView) findViewById(R.id.textView2);
			
			if (application.getAppcolor().equals("1")) {
				icontext.setTextColor(getResources().getColor(R.color.appblue));
			}else {
				if (colorname!=null) {
					if (colorname.equals("_green")) {
						icon.setImageResource(R.drawable.bottomorder_green);
					}else if (colorname.equals("_yellow")) {
						icon.setImageResource(R.drawable.bottomorder_yellow);
					}
				}else {
					icon.setImageResource(R.drawable.bottomorderon);
				}
				icontext.setTextColor(Color.parseColor(colorname1));
			}
			
			
			if (colorname!=null) {
				if (colorname.equals("_green")) {
					icon.setImageResource(R.drawable.bottomorder_green);
				}else if (colorname.equals("_yellow")) {
					icon.setImageResource(R.drawable.bottomorder_yellow);
				}else {
					icon.setImageResource(R.drawable.bottomorderon);
				}
			}else {
				icon.setImageResource(R.drawable.bottomorderon);
			}
			
			// Reapplies the saved label color when the flag is not "1"; the blue-theme label color
			// set above is left as it is.
			if (!application.getAppcolor().equals("1")) {
				icontext.setTextColor(Color.parseColor(colorname1));
			}

			// Back to the home screen; unlike the other handlers in this branch it has no
			// double-click check.
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					// finish comes after startActivity so the next screen is already requested
					// before this one closes, and overridePendingTransition then animates the
					// swap.
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, RunActivity3.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag","bottomrun");
					act.startActivity(intent);
					// Finishing here keeps only one tab screen open at a time on top of the home
					// screen.
					act.finish();
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, UserCenterActivity2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();
					act.overridePendingTransition(R.anim.entry, R.anim.exit);

				}
			});

			// Cell 5 may be hidden by shangouShow, in which case this listener is never triggered.
			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, WaimaiTopAdvActivity3.class);
					intent.putExtra("flag", "bottom");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

		}

		else if (noname.equals("run")) {
			// Run screen: cell 3 is highlighted, and every handler below checks for a repeated tap
			// and finishes this activity.
			ImageView icon = (ImageView) findViewById(R.id.imageView3);
			TextView icontext = (TextView) findViewById(R.id.textView3);
			
			if (application.getAppcolor().equals("1")) {
				// Blue-theme icon for this tab; the block below assigns the icon again on every
				// path, so this one does not stay.
				icon.setImageResource(R.drawable.blue_bottom_personon);
				icontext.setTextColor(getResources().getColor(R.color.appblue));
			}else {
				if (colorname!=null) {
					if (colorname.equals("_green")) {
						icon.setImageResource(R.drawable.bottomrun_green);
					}else if (colorname.equals("_yellow")) {
						// A "_yellow" theme maps to the orange run icon.
						icon.setImageResource(R.drawable.bottomrun_orange);
					}
				}else {
					icon.setImageResource(R.drawable.bottomrun_red);
				}
				icontext.setTextColor(Color.parseColor(colorname1));
			}
			
			
			// Final icon choice for cell 3: green, orange, or red when the theme is anything else
			// or absent.
			if (colorname!=null) {
				if (colorname.equals("_green")) {
					icon.setImageResource(R.drawable.bottomrun_green);
				}else if (colorname.equals("_yellow")) {
					icon.setImageResource(R.drawable.bottomrun_orange);
				}else {
					icon.setImageResource(R.drawable.bottomrun_red);
				}
			}else {
				icon.setImageResource(R.drawable.bottomrun_red);
			}
			
			// Label color comes from the saved hex only outside the blue theme; with flag "1" it
			// keeps appblue.
			if (!application.getAppcolor().equals("1")) {
				icontext.setTextColor(Color.parseColor(colorname1));
			}

			// Home cell; finish plus the animation closes the run screen behind the new home
			// screen.
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			// Order cell; same start, finish and animate order as the other tabs.
			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, OrderListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);

				}
			});

			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}

					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, UserCenterActivity2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);

				}
			});

			// Cell 5 handler; the extra "bottom" marks the bar as the caller.
			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (Util.isFastDoubleClick()) {// 防止快速点击
						return;
					}

					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, WaimaiTopAdvActivity3.class);
					intent.putExtra("flag", "bottom");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();// 关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);

				}
			});

		}
		else if (noname.equals("person")) {
			// Person screen: cell 4 is highlighted and the other four cells get listeners.
			ImageView icon = (ImageView) findViewById(R.id.imageView4);
			TextView icontext = (TextView) findViewById(R.id.textView4);
			
			if (application.getAppcolor().equals("1")) {
				icon.setImageResource(R.drawable.blue_bottom_personon);
				icontext.setTextColor(getResources().getColor(R.color.appblue));
			}else {
				if (colorname!=null) {
					if (colorname.equals("_green")) {
						icon.setImageResource(R.drawable.bottommy_green);
					}else if (colorname.equals("_yellow")) {
						icon.setImageResource(R.drawable.bottommy_yellow);
					}
				}else {
					icon.setImageResource(R.drawable.bottom_personon);
				}
				icontext.setTextColor(Color.parseColor(colorname1));
			}
			
			
			// Final icon for cell 4: green or yellow themed icon, otherwise the default
			// highlighted person icon.
			if (colorname!=null) {
				if (colorname.equals("_green")) {
					icon.setImageResource(R.drawable.bottommy_green);
				}else if (colorname.equals("_yellow")) {
					icon.setImageResource(R.drawable.bottommy_yellow);
				}else {
					icon.setImageResource(R.drawable.bottom_personon);
				}
			}else {
				icon.setImageResource(R.drawable.bottom_personon);
			}
			
			if (!application.getAppcolor().equals("1")) {
				icontext.setTextColor(Color.parseColor(colorname1));
			}
			

			// Each listener in this branch drops a repeated tap, starts its screen, finishes the
			// person screen, then applies the shared animation.
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, OrderListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);

				}
			});

			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, RunActivity3.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag","bottomrun");
					act.startActivity(intent);
					act.finish();
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			// Cell 5 handler; it runs only while runShow or shangouShow have not hidden its cell.
			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layout5);
			layout5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, WaimaiTopAdvActivity3.class);
					intent.putExtra("flag", "bottom");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

		}
		else if (noname.equals("shangou")) {
			// "shangou" screen: cell 5 is highlighted, while cells 1 to 4 get listeners that close
			// this screen after opening theirs.
			ImageView icon = (ImageView) findViewById(R.id.imageView5);
			TextView icontext = (TextView) findViewById(R.id.textView5);
			
			if (application.getAppcolor().equals("1")) {
				icon.setImageResource(R.drawable.blue_bottom_personon);
				icontext.setTextColor(getResources().getColor(R.color.appblue));
			}else {
				if (colorname!=null) {
					if (colorname.equals("_green")) {
						icon.setImageResource(R.drawable.bottomgou);
					}else if (colorname.equals("_yellow")) {
						icon.setImageResource(R.drawable.bottommy_yellow);
					}
				}else {
					icon.setImageResource(R.drawable.bottom_personon);
				}
				icontext.setTextColor(Color.parseColor(colorname1));
			}
			
			
			// Icons picked here are the ones shown: green, orange for "_yellow", and red for any
			// other or missing theme name.
			if (colorname!=null) {
				if (colorname.equals("_green")) {
					icon.setImageResource(R.drawable.bottomgou_green);
				}else if (colorname.equals("_yellow")) {
					icon.setImageResource(R.drawable.bottomgou_orange);
				}else {
					icon.setImageResource(R.drawable.bottomgou_red);
				}
			}else {
				icon.setImageResource(R.drawable.bottomgou_red);
			}
			
			// Outside the blue theme the label again takes the saved hex, e.g. the default
			// "#ff6e6e" when nothing is stored.
			if (!application.getAppcolor().equals("1")) {
				icontext.setTextColor(Color.parseColor(colorname1));
			}

			// Home cell; a repeated tap is dropped before the intent is built.
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);
			layout1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
			layout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, OrderListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);

				}
			});

			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layout3);
			layout3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, RunActivity3.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag","bottomrun");
					act.startActivity(intent);
					act.finish();//关闭自身
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});

			// User center cell, the last listener wired for this key.
			LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);
			layout4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Util.isFastDoubleClick()) {//防止快速点击
						return;
					}
					Intent intent = new Intent();
					Activity act = (Activity) context;
					intent.setClass(act, UserCenterActivity2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
					// Closes the "shangou" screen so the user center replaces it rather than
					// stacking on it.
					act.finish();
					act.overridePendingTransition(R.anim.entry, R.anim.exit);
					

				}
			});
			
		}

	}

}
