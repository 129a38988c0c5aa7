/*
 * Application subclass that sets up the app when the process starts. It first attaches a
 * locale-adjusted base context and installs MultiDex. Then onCreate initialises the Facebook SDK,
 * the Universal Image Loader singleton, the saved or system-derived language, Google Places and a
 * crash handler. After that it acts as a process-wide store: activities read and write its fields
 * for login state, currency labels, map coordinates and selected coupons or points. The static
 * getAppContext hands out the instance saved in onCreate. Static helpers build image URLs against
 * siteurl and keep a name-to-activity map whose entries destoryActivity finishes together.
 */
package myapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.nordatix.yonghu.R;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.libraries.places.api.Places;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import util.LocaleManager;
import util.MyCrashHandler;

/**
 * 应用程序Application管理类：用于保存和调用全局应用配置
 */
public class MyApp extends Application {

    //google国际化
    public String language = "ja";
	/**
	 * Default currency symbol and unit name. setMoneysign and setMoneyname only replace them with
	 * non-empty values, so an empty value keeps these defaults.
	 */
	public String moneysign = "¥";
	public String moneyname = "円";
    public String comname="";
    /**
     * Created in onCreate and handed out by getActivity; nothing in this class adds entries to it.
     */
    private ArrayList<Activity> activityList = null;
    //是否已经登陆
    private boolean loa = false;
    //积分规则地址
    private String integralrulurl = siteurl + "/index.php?ctrl=app&action=single&code=jfgz";
    //google地图key
    private String googlemapKey = "";

    /**
     * Coordinates are kept as strings and stay "0.0" until a caller sets them.
     */
    private String Lat = "0.0";
    private String Lng = "0.0";

    private String isallowziti = "";
    //地图默认显示用
    private String Mapname = "";
    //配送方式
    private String sendtype = "";

    private String APPID = "";
    private static final String appcolor = "0";


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMoneysign() {
        return moneysign;
    }

    public void setMoneysign(String moneysign) {
    	// The argument must not be null, because equals is called on it. An empty string leaves
    	// the current symbol unchanged.
    	if(moneysign.equals("")||moneysign.equals(null)) {
    		
    	}else {
        this.moneysign = moneysign;
    	}
    }

    public String getMoneyname() {
        return moneyname;
    }

    public void setMoneyname(String moneyname) {
    	
    	// Same rule as setMoneysign: empty input keeps the existing unit name, and null input must
    	// not be passed.
    	if(moneyname.equals("")||moneyname.equals(null)) {
    		
    	}else {
        this.moneyname = moneyname;
    	}
    }


    /** 应用程序Context对象 */
    private static Application baseApplication;


	public static final String VERSION_NAME = "3.0.1-SNAPSHOT";
    public static String Codeversion = "9_1";//app的版本号（当前9_1）
    /**
     * Base address prepended by ImgUrl and returned by getWebConfig. It is a mutable static, so
     * reassigning it affects later URL building but not integralrulurl, which is fixed at
     * construction.
     */
    public static String siteurl = "https://www.shop.example";//域名

    /**
     * Concatenated once when the class initialises, giving "android gh/9_1 elpmas  " with two
     * trailing spaces. Changing Codeversion afterwards leaves this value as it was.
     */
    public static String RequestVersion = "android gh/"+Codeversion+" elpmas"
    		+"  ";

    //paypal模式 true:输web，auto:本地
    public static final boolean PaypalUseWeb = true;

    private int selectScore;

	    /**
     * Global variable
     */
    //用户登录请求Code
    public static final int Login_REQUEST_Code = 100;

    //购物车拼团地址呼叫
    public static final int Ping_REQUEST_Code = 1001;

    //返回成功
    public static final int Result_SUCC_Code = 1;

    //选择券
    public static final int Result_CHOOSE_Juan = 2;

    //选定地图
    public static final int Map_REQUEST_Code = 10004;

    //返回失败
    public static final int Result_FALSE_Code = 0;

    //支付处理Code
    public static final int Pay_REQUEST_Code = 10003;
    
    //再度返回
    public static final int Reback_REQUEST_Code = 10002;
    
    //免费买单
    public static final int Payto_REQUEST_Code = 10008;
    
    //地图选择城市
    public static final int Map_CITY_Code = 10005;

    /**
     * Static registry keyed by activity name. Putting a second activity under an existing name
     * replaces the first, which destoryActivity will then not finish.
     */
    private static Map<String, Activity> destoryMap = new HashMap<String, Activity>();
    
    @Override
    public void onCreate() {
        super.onCreate();

        //无菜单的全屏的样式
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        //facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Guarded so that a list already present is kept rather than replaced.
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
        }
		comname = getString(R.string.waimairen_test);

        // getInstance configures and initialises the library-wide ImageLoader singleton; this
        // field only keeps a reference to it.
        imageLoader = getInstance();
        //global context
        baseApplication = this;
        //language
        language = LocaleManager.getLanguage(this);
        //default language install
        if (language.equals("first")) {
            // When LocaleManager returns "first", languagedefault derives the language from the
            // system locale and stores it through LocaleManager.setNewLocale.
            languagedefault();
        }

        // Places is initialised at most once per process. The key comes from the
        // com.google.android.geo.API_KEY meta-data entry of this package, and the log shows it
        // masked as *** or as null when it is absent.
        if (!Places.isInitialized()) {
            ApplicationInfo app = null;
            try {
                app = getPackageManager().getApplicationInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String apiKey = app.metaData.getString("com.google.android.geo.API_KEY");
            Log.e("googlemapKey","xxx"+(apiKey == null ? "null" : "***"));
            Places.initialize(getApplicationContext(), apiKey);
        }
        
        //crash class
        MyCrashHandler.getInstance().init(getApplicationContext());
        
    }

    //default language
    private void languagedefault() {
        //系统默认语言
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;
        // Only the language part of the system locale is used, so zh_TW and zh_CN both take the
        // "zh" branch.
        String systemlanguage = systemLocale.getLanguage();
        switch (systemlanguage) {
            case "en":
                LocaleManager.setNewLocale(this, "en");
                language = "en";
                break;
            case "zh":
                // The locale passed to LocaleManager is "zh" while the language field becomes
                // "zh_cn", so for Chinese the two values differ.
                LocaleManager.setNewLocale(this, "zh");
                //简体
                language = "zh_cn";
                break;
            case "ja":
                LocaleManager.setNewLocale(this, "ja");
                language = "ja";
                break;
            // Any other system language, for example "fr", falls back to Japanese, matching the
            // field's initial value "ja".
            default:
                //系统的不属于转化语言，就定了日文
                LocaleManager.setNewLocale(this, "ja");
                language = "ja";
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by LocaleManager's locale-adjusted one before the
        // Application attaches it, so resources resolve in the chosen language from the start.
        // MultiDex.install needs the attached base context, so it must come after super.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
        //分包
        MultiDex.install(this);
        Log.d("myapp", "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //本地化语言
        super.onConfigurationChanged(newConfig);
        // Runs LocaleManager.setLocale on this application, the same call attachBaseContext
        // applies to the base context, after the framework has applied the new configuration.
        LocaleManager.setLocale(MyApp.this);
        Log.d("myapp", "onConfigurationChanged: " + newConfig.locale.getLanguage());

    }

	/*
	 * 获取全局应用程序Context
	 */
    public static Context getAppContext() {
    	// Returns the instance stored in onCreate, so callers that run before onCreate get null.
    	return baseApplication;
    }
    
	/*
	 * 得到全局应用程序的ArrayList<Activity>
	 */
    public ArrayList<Activity> getActivity() {
		// Returns the live list, not a copy, so callers that change it change the shared state.
		return activityList;
	}
    
    public boolean isLoa() {
		return loa;
	}

	public void setLoa(boolean loa) {
		this.loa = loa;
	}


	public String getGooglemapKey() {
		return googlemapKey;
	}

	// 图片的URL
	public static String ImgUrl(String img) {
		// Worked cases: "upload/a.jpg" gives siteurl + "/upload/a.jpg", and "/up/a.jpg" gives
		// siteurl + "/up/a.jpg". Anything containing "http" is returned as is, and strings of five
		// characters or fewer, such as "a.png", are returned unchanged. A null img throws inside
		// the try, and the catch leaves the empty string as the result.
		String strimg = "";
		try {
			if (!img.equals(null) && !img.equals("")
					&& img.length() > 5) {
				if (img.indexOf("http") == -1) {
					if (img.indexOf("/") == 0) {
						strimg = siteurl + img;
					} else {
						strimg = siteurl + "/" + img;
					}
				} else {
					strimg = img;
				}
			} else {
				strimg = img;
			}
		} catch (Exception e) {

		}
		return strimg;
	}
	//获取版本
	public String getVersion() {
		return Codeversion;
	}

    public String getIntegarlRulrul() {
        return integralrulurl;
    }

	public String getWebConfig() {
		return siteurl;
	}

    public String getIsallowziti() {
        return isallowziti;
    }

    public void setIsallowziti(String isallowziti) {
        this.isallowziti = isallowziti;
    }

	public void setLng(String Lng) {
		this.Lng = Lng;

	}

	public String getLng() {
		return Lng;

	}

	public void setLat(String Lat) {
		this.Lat = Lat;

	}

	public String getLat() {
		return Lat;

	}

	private int selectquan;

	public MyApp() {
	}

	public int getSelectScore() {
		return selectScore;
	}
    
	public void setSelectScore(int selectScore) {
		this.selectScore = selectScore;
	}
    
	public int getSelectquan() {
		return selectquan;
	}
    
	public void setSelectquan(int selectquan) {
		this.selectquan = selectquan;
	}
    
    public void setMapname(String Mapname) {
		this.Mapname = Mapname;

	}

	public String getMapname() {
		return Mapname;
	}

	public String getSendtype() {
		return sendtype;
	}

	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public String getAPPID() {
		return APPID;
	}

	public void setAPPID(String APPID) {
		this.APPID = APPID;
	}
    
	public boolean searchmap = false;

	public boolean flagselect = false;
    
    public void setsearch(boolean searchmap) {
    	
    	this.searchmap = searchmap;
    }

	
	private String searchLat="";
	private String searchLng="";
	private String searchMap="";
	private String mapcity="";
	public String mapnameParticular="";
	private String adcode="";
	
	public String getAdcode() {
		// The in-memory value wins once it is set in this process. While it is still the empty
		// string, the copy saved under "adcode" in the "userInfo" preferences is returned, which
		// is what a fresh process sees after an earlier setAdcode.
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Log.i("sharedPreferences为", "sharedPreferences为"+sharedPreferences.getString("userInfo", ""));

		String strAdcode=sharedPreferences.getString("adcode", "");
      if(adcode==""){
         return strAdcode;
       }else {
    	return  adcode;
      }
	}

	public void setAdcode(String adcode) {
		SharedPreferences sps = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is on disk before the field changes and before
		// this method returns.
		sps.edit().putString("adcode",adcode).commit();
		this.adcode = adcode;
	}

	
	
	public void setCity(String mapcity) {
		this.mapcity=mapcity;
		
	}
	public String getCity() {
		
		return this.mapcity;
	}
	
	//登陆方式，电话号码
	public String logintype="";
	public String loginphone="";
	
	public String getlogintype() {
		return logintype;
	}

	public void setlogintype(String logintype) {
		this.logintype = logintype;
	}
	
	public String getloginphone() {
		return loginphone;
	}

	public void setloginphone(String loginphone) {
		this.loginphone = loginphone;
	}
	
	public void setsearchLat(String searchLat) {
		this.searchLat=searchLat;
	}
	
	public void setsearchLng(String searchLng) {
		this.searchLng=searchLng;
	}
	
	public void setsearchMap(String searchMap) {
		// mapnameParticular keeps the full name, while searchMap keeps at most ten characters plus
		// "...". A 12-character name therefore becomes its first 10 characters followed by "...".
		// A null argument throws at the length check.
		mapnameParticular = searchMap;
		if(searchMap.length()>10) {
		this.searchMap=searchMap.substring(0, 10)+"...";
		}else {
			this.searchMap=searchMap;
		}
	}
	
	public void setIsmap(boolean Ismap) {
		this.Ismap=Ismap;
	}
	
	public boolean getIsmap() {
		return this.Ismap;
	}
	
	public boolean Ismap=false;

     private boolean loadmig = false;

	public void setloadimg(boolean loadmig) {
		this.loadmig=loadmig;
	}
	
	public boolean getloadimg() {
		return this.loadmig;
	}

    /**
     * Shared display options: one placeholder drawable for empty URIs and failures and another
     * while loading, caching on disk and in memory, and stretching to the target view size. Images
     * decode as RGB_565, which uses two bytes per pixel instead of four.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.nopicture);
        builder.showImageOnFail(R.drawable.nopicture);
        builder.showImageOnLoading(R.drawable.bg_jiazai);
        builder.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public ImageLoader imageLoader;

    /**
     * Builds one ImageLoaderConfiguration, initialises the library-wide ImageLoader singleton with
     * it and returns that singleton. ImageLoader accepts only the first init in a process, so
     * calling this again does not apply a new configuration.
     */
    @SuppressWarnings("deprecation")
	public ImageLoader getInstance() {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3) // default
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .tasksProcessingOrder(QueueProcessingType.FIFO) // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext())) // default
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
        return ImageLoader.getInstance();
    }

    public static void addDestoryActivity(Activity activity, String activityName) {
        // The activity stays referenced here until destoryActivity clears the map.
        destoryMap.put(activityName, activity);

    }

    public static void destoryActivity(String str) {
        Activity activity;

        Set<String> set = destoryMap.keySet();

        // Finishes every registered activity; the map is cleared afterwards.
        for (String key : set) {
            activity = destoryMap.get(key);

            activity.finish();
        }
        destoryMap.clear();

    }
    
    
	public String getAppcolor() {
		return appcolor;
	}
	
	/**
	 * Returns a fixed string, independent of comname, which onCreate loads from resources.
	 */
	public String getComnayname() {
		return "示例店铺Demo";
	}

	//注册码
	public boolean regcode=false;
	public int regtime=60;

}
