/*
 * Start screen that waits for two results before moving on. One is a background request that
 * stores the server's app configuration in SharedPreferences; the other is a device location
 * stored on MyApp. Each path ends by posting a message with arg1 3 to messageHandler, and the
 * handler opens the next screen only on the second such message. Location first asks for runtime
 * permissions, then tries the Places current-place lookup, then falls back to LocationManager
 * providers and reverse geocoding, with a one-time prompt to open location settings. A second back
 * press within two seconds ends the process.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;

import org.json.JSONObject;

import util.PermissionUtil;
import util.SystemStatusManager;

public class StartActivity extends BaseActivity {
	Intent myServiceIntent;
	MyApp myApp = null;
	private Location location;
	private LocationManager locationManager;
	/**
	 * Fix read by byneiwork, kept as doubles before being written to MyApp as strings.
	 */
	double gprslng, gprslat;

	public static int colors;
	/**
	 * Becomes true once a location attempt starts with permissions in place; while it is false,
	 * onRestart reruns locationApp, so coming back from a permission dialog or from settings
	 * retries the check.
	 */
	private boolean checkPermission = false;

	/**
	 * Limits the settings prompt in byneiwork to one showing; a later failure counts the location
	 * step with a toast instead.
	 */
	private boolean GPSopenflag = false;

	/**
	 * Main-thread dispatcher keyed on arg1: 1 is a failed config fetch, 2 only forwards to 3, and
	 * 3 counts one finished startup step.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {

			case 1: {//网络加载失败
				// The config fetch failed, so fixed defaults replace the server values. appdataver
				// becomes "0", so on the next launch any server version other than "0" counts as
				// new.
				SharedPreferences instance = getSharedPreferences("Appset", MODE_PRIVATE);
				instance.edit().putString("APPindex", "1").commit();
				instance.edit().putString("apppayacount", "1").commit();//订单支付是否勾选 账户余额。即是否允许使用余额
				instance.edit().putString("apppayonline", "1").commit();   //订单支付是否勾选 线上支付，即是否启用线上支付
				instance.edit().putString("appdataver", "0").commit();   //数据版本号
				instance.edit().putString("mobilemodule", "1").commit();
				Message load_msg = new Message();

				load_msg.arg1 = 3;

				// A failed fetch still counts as the config step, posted 20 ms later rather than
				// handled inline.
				messageHandler.sendMessageDelayed(load_msg, 20);

				break;
			}
			case 2:

				Message load_msg = new Message();

				load_msg.arg1 = 3;
				messageHandler.sendMessage(load_msg);
				break;
			case 3:

				// loadtime starts at 2. The first arg1 3 drops it to 1, and the second sees 1,
				// opens the next screen and finishes this one. Any later message only drives it
				// below 1 without navigating again.
				if (loadtime == 1) {
					Intent intent = new Intent();
					// The config thread writes newdataver before it posts its own step message, so
					// the value is settled by the time the second step arrives; after a failed
					// fetch it stays false and MainActivity opens.
					intent.setClass(StartActivity.this, newdataver ? SlidFramentActicityd.class : MainActivity.class);
					StartActivity.this.startActivity(intent);
					StartActivity.this.finish();
				}
				loadtime--;
				break;

			}

		}
	};
	// 定义一个监听器
	LocationListener locationListener = new LocationListener() {
		// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		// Provider被enable时触发此函数，比如GPS被打开
		public void onProviderEnabled(String provider) {
		}

		// Provider被disable时触发此函数，比如GPS被关闭
		public void onProviderDisabled(String provider) {

		}

		// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		public void onLocationChanged(Location newLocation) {
			if (newLocation != null) {
				location = newLocation;
			}
		}
	};
	private int time = 3;
	/**
	 * Startup steps still awaited, config and location, before navigation happens.
	 */
	private int loadtime = 2;
	/**
	 * True when the server's appdataver differs from the stored one; it picks the screen opened
	 * after startup.
	 */
	private boolean newdataver = false;


	/**
	 * 	获取gps定位权限。用于6.0 已上版本使用（23）版本
	 */
	public void locationApp() {
		if (Build.VERSION.SDK_INT < 23) {
			checkPermission = true;
			setLocation();


		} else {
			int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			int writePermission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			int writePermission3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
			int writePermission4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int writePermission5 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			int writePermission6 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			// All six permissions must be held. If any one is missing, all six are requested
			// together under request code 10, and onRequestPermissionsResult continues from there.
			if (writePermission != PackageManager.PERMISSION_GRANTED || writePermission2 != PackageManager.PERMISSION_GRANTED || writePermission3 != PackageManager.PERMISSION_GRANTED || writePermission4 != PackageManager.PERMISSION_GRANTED || writePermission5 != PackageManager.PERMISSION_GRANTED || writePermission6 != PackageManager.PERMISSION_GRANTED) {
				//进入到这里代表没有权限.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
			} else {
				// The runtime grant is not enough on its own: the fine-location app-op is also
				// checked through PermissionUtil. On refusal this method posts no step message and
				// checkPermission stays false, so onRestart calls locationApp again.
				int GDlocationPermission = PermissionUtil.CheckLocationPermission(this, AppOpsManager.OPSTR_FINE_LOCATION);
				if (GDlocationPermission == PermissionChecker.PERMISSION_GRANTED) {
					checkPermission = true;
					setLocation();
				} else {
					PermissionUtil.showPermissionDialog(this);
				}
			}
		}
	}


	/**
	 * 获取谷歌定位
	 */
	private void setLocation() {

		// Places is initialized once, with the key read from the manifest meta-data entry
		// com.google.android.geo.API_KEY.
		if (!Places.isInitialized()) {
			ApplicationInfo info = null;
			try {
				info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String apiKey = info.metaData.getString("com.google.android.geo.API_KEY");
			Places.initialize(getApplicationContext(), apiKey);
		}
		PlacesClient placesClient = Places.createClient(this);
		// Create a new Places client instance.
		List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.PRICE_LEVEL);
		FindCurrentPlaceRequest request =
				FindCurrentPlaceRequest.builder(placeFields).build();
// Call findCurrentPlace and handle the response (first check that the user has granted permission).

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED) {
			// Runs only with ACCESS_FINE_LOCATION granted. Without it, the location step is
			// counted at once with arg1 3.
			Task<FindCurrentPlaceResponse> placeResponse = placesClient.findCurrentPlace(request);
			placeResponse.addOnSuccessListener(new OnSuccessListener<FindCurrentPlaceResponse>() {
				@Override
				public void onSuccess(FindCurrentPlaceResponse response) {
					Log.e("xx444", response.getPlaceLikelihoods().size() + "" + response);

					// The first likelihood is taken as the current place: its coordinates and name
					// go to MyApp and the location step is counted. An empty list, or a failed
					// task, falls back to byneiwork.
					if (response.getPlaceLikelihoods().size() > 0) {
						String address = response.getPlaceLikelihoods().get(0).getPlace().getAddress();
						myApp.setLat(response.getPlaceLikelihoods().get(0).getPlace().getLatLng().latitude + "");
						myApp.setLng(response.getPlaceLikelihoods().get(0).getPlace().getLatLng().longitude + "");
						myApp.setMapname(response.getPlaceLikelihoods().get(0).getPlace().getName());
						Message msg = new Message();

						msg.arg1 = 3;
						messageHandler.sendMessage(msg);
					} else {
						byneiwork();
					}
				}
			});
			placeResponse.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					byneiwork();
				}
			});
		} else {
			Message msg = new Message();
			msg.arg1 = 3;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Dialog that cannot be dismissed without a choice. Declining counts the location step with no
	 * fix. Accepting opens the location settings under request code 999, and onActivityResult then
	 * retries setLocation.
	 */
	public void openGPS(Context context) {

		new AlertDialog.Builder(StartActivity.this)
				.setMessage(getString(R.string.GPS_open))
				.setNegativeButton(R.string.GPS_notopen,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Toast.makeText(StartActivity.this, getString(R.string.location_fail), Toast.LENGTH_LONG).show();
								Message msg = new Message();
								msg.arg1 = 3;
								messageHandler.sendMessage(msg);

								dialog.dismiss();
							}
						}).setPositiveButton(R.string.app_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 999);
						dialog.dismiss();
					}
				}).setCancelable(false).show();

	}

	/**
	 * Fallback used when Places gives no place. It reads a last-known fix from GPS or the network
	 * provider, stores it on MyApp and reverse-geocodes it. Without a fix it stores 0.0, 0.0 and
	 * "location error", then either shows the settings prompt the first time or counts the step
	 * with a toast. Any exception takes the same 0.0 path and counts the step.
	 */
	private void byneiwork() {
		try {
			// 获取LocationManager服务
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			// Both log lines call the probe methods, so each provider is registered for updates
			// before the condition below probes again.
			Log.e("定位-------11111", locationInitByGPS() + "    111");
			Log.e("定位-------22222", locationInitByNETWORK() + "    222");

			// GPS is tried first; because || short-circuits, the network provider is probed only
			// when GPS has no last-known fix.
			if (locationInitByGPS() || locationInitByNETWORK()) {
				Log.e("进入locationinit", "    获取到经纬度");
				Log.e("location", location.getLatitude() + " , " + location.getLongitude());
				gprslng = location.getLongitude();
				gprslat = location.getLatitude();
				myApp.setLat("" + gprslat);
				myApp.setLng("" + gprslng);
				// Address posts the step message itself. Posting another here would count the
				// location step twice and could open the next screen before the config result is
				// in.
				Address(location);

			} else {
				myApp.setLat("0.0");
				myApp.setLng("0.0");
				myApp.setMapname("location error");
				if (!GPSopenflag) {
					openGPS(this);
					GPSopenflag = true;
				}else {
					// Reached once the prompt has already been shown; the step is counted with no
					// fix so startup can finish.
					Toast.makeText(this, getString(R.string.location_fail), Toast.LENGTH_LONG).show();
					Message msg = new Message();
					msg.arg1 = 3;
					messageHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(this, "catch  catch  catch", Toast.LENGTH_LONG).show();
			myApp.setLat("0.0");
			myApp.setLng("0.0");
			myApp.setMapname("location error");
			Message msg = new Message();

			msg.arg1 = 3;
			messageHandler.sendMessage(msg);

		}

	}

	public void initLocation() {
	}

	/**
	 * Fetches the config on a new thread and returns false at once; the result arrives only
	 * through messageHandler. The finally block posts one message per run: arg1 3 once the config
	 * is stored, and arg1 1 on a server error, a null msg or any exception inside the try.
	 */
	public boolean getupdateconfig() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = BaseActivity.myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&datatype=json";
				Log.e("cccccccccccc", url);
				String jsonString = HttpConn.getStr(url, BaseActivity.myApp);
				Log.e("ddddddd", jsonString);
				try {

					JSONObject json = new JSONObject(jsonString);
					if (json.getString("error").equals("true")) {
						// The server's error text travels in obj, but the arg1 1 case does not
						// show it.
						msg.obj = json.getString("msg");
						msg.arg1 = 1;

					} else {

						if (json.isNull("msg")) {
							msg.obj = getString(R.string.load_data_fail);
							msg.arg1 = 1;

						} else {

							// Each key read with getString here must be present. A missing key
							// throws JSONException: keys committed before it stay in place, and
							// the arg1 1 handler then overwrites only its five defaults.
							JSONObject msgjson = json.getJSONObject("msg");

							String sitenamename = msgjson.getString("sitename");
							String descriptiontion = msgjson.getString("description");
							SharedPreferences instance = getSharedPreferences("Appset", MODE_PRIVATE);
							instance.edit().putString("sitenamename", sitenamename).commit();
							instance.edit().putString("descriptiontion", descriptiontion).commit();
							instance.edit().putString("APPindex", msgjson.getString("APPindex")).commit();
							instance.edit().putString("apppayacount", msgjson.getString("apppayacount")).commit();//订单支付是否勾选 账户余额。即是否允许使用余额
							instance.edit().putString("apppayonline", msgjson.getString("apppayonline")).commit();   //订单支付是否勾选 线上支付，即是否启用线上支付
							// A new data version means the local area and shop-type tables must be synced first.
							newdataver = !msgjson.getString("appdataver").equals(instance.getString("appdataver", ""));
							// Stored only after the comparison above; writing it first would make
							// the two values equal and newdataver always false.
							instance.edit().putString("appdataver", msgjson.getString("appdataver")).commit();   //数据版本号

							instance.edit().putString("mobilemodule", msgjson.isNull("mobilemodule") ? "" : msgjson.getString("mobilemodule")).commit();
							String color = msgjson.getString("color");
							String colorName = msgjson.getString("colorName");
							// Theme colors go to a separate "colors" file, which
							// WaiMaiRenAgreementActivity reads to color its header.
							SharedPreferences sharedPreferences = getSharedPreferences("colors", MODE_PRIVATE);
							sharedPreferences.edit().putString("color", color).commit();

							sharedPreferences.edit().putString("phonecodepre", msgjson.getString("phonecode")).commit();//电话号码前缀号码

							Log.e("Servicecolor", color);
							sharedPreferences.edit().putString("colorName", colorName).commit();
							msg.obj = msgjson.getString("appdataver");
							msg.arg1 = 3;
						}

					}
				} catch (Exception e) {
					msg.arg1 = 1;
					e.printStackTrace();
				} finally {
					messageHandler.sendMessage(msg);
				}
			}

			;

			public synchronized void start() {
				super.start();

			}
		}.start();
		return false;
	}


	/**
	 * Request code 999 is the settings screen opened from openGPS. Returning from it retries
	 * setLocation without looking at resultCode. Any other request code ends the location step
	 * with a toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 999) {
			setLocation();

		} else {
			Toast.makeText(StartActivity.this, getString(R.string.GPS_fail), Toast.LENGTH_LONG).show();
			Message msg = new Message();
			msg.arg1 = 3;
			messageHandler.sendMessage(msg);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	// 通过GPS获取定位信息
	public boolean locationInitByGPS() {
		// Registers locationListener for GPS updates every 1000 ms at any distance, and returns
		// true only when the provider already has a last-known fix, which is also stored in
		// location. A SecurityException or a missing provider is caught and gives false.
		boolean flag = false;
		try {
			locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (ActivityCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			}
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (location != null) {
				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;

	}

	// 通过网络获取定位信息
	public boolean locationInitByNETWORK() {
		// Same steps as locationInitByGPS, for the network provider.
		boolean flag = false;
		try {
			locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (ActivityCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			}

			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location != null) {

				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;

	}

	private void Address(Location location) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		List<Address> result = null;
		try {
			result = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("MainActivity", e.getMessage());
		}
		if (result != null && result.size() > 0) {
			Address address = result.get(0);
			String addressLine = "";
			for (int i = 0; address.getAddressLine(i) != null; i++) {
				addressLine = address.getAddressLine(i);
				myApp.setMapname(addressLine);
			}
		}
		Message msg = new Message();

		msg.arg1 = 3;
		messageHandler.sendMessage(msg);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		if (!checkPermission) {
			locationApp();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 10:
				// An empty result array means the request was interrupted, and it is treated as
				// refused. On every refused path checkPermission stays false, so onRestart
				// retries.
				if (grantResults.length > 0) {
					// The fine location grant decides the flow. Fine location is then checked
					// through the app-op.
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						int GDlocationPermission = PermissionUtil.CheckLocationPermission(this, AppOpsManager.OPSTR_FINE_LOCATION);
						if (GDlocationPermission == PermissionChecker.PERMISSION_GRANTED) {
							checkPermission = true;
							setLocation();
						} else {
							PermissionUtil.showPermissionDialog(this);
						}

					} else {
						PermissionUtil.showPermissionDialog(this);

					}
				} else {
					PermissionUtil.showPermissionDialog(this);
				}
				break;


		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		myApp = (MyApp) getApplicationContext();
		myApp.getActivity().add(this);


		// The config thread and the location flow run side by side; each ends with one counted
		// step in messageHandler.
		getupdateconfig();

		locationApp();

	}

	@Override
	protected void onDestroy() {
		// locationManager is set only once byneiwork has run. Removing updates stops the provider
		// callbacks registered by the probe methods.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); //调用双击退出
		}
		return false;
	}

	/**
	 * Static, so the armed state is shared across instances; the Timer thread clears it.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		Timer timer = null;
		// Example: presses at 0 s and 1.5 s finish and exit; presses at 0 s and 2.5 s only show
		// the toast twice.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出

				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);

		}
	}



	public void setTranslucentStatus() {
		// 4.4以上平台可以使用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
