/*
 * Shows one goods item from a shop and keeps a local SQLite cart table in step with the plus and
 * minus taps on the page and in a pop-up cart list. The goods data is loaded on a worker thread
 * and the delivery cost on another. Both post Messages to the static Handler h, whose arg1 codes
 * drive the UI: 18 fills the page once the goods arrive, 19 handles the delivery cost, 1 shows a
 * server error, and 33 or 34 carry a cart-list index in obj and call add or del. The fields
 * sumcart and sumcartcost hold the shop's cart totals: getAll recomputes them from the database,
 * while add and del move them by one unit in place. Cart changes are also posted to the
 * FramentOrder, FramentOrder2 and ShopDishesActivity handlers so those screens can refresh their
 * counts. onCreate assigns h before it starts the two requests.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bean.EvaluateBean;
import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.GoodsevaAdapter;
import data.PupCarAdapter3;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ListViewForScrollView;
import util.SystemStatusManager;

/**
 * Each instance handles the one goods id passed in the Intent. Cart rows are keyed by goodsid for
 * plain goods and by pid for spec rows, and the totals cover every row whose shopid matches the
 * shopid in use.
 */
public class DishesActivity2  extends BaseActivity {
	/**
	 * Lists the goods' comments; its adapter is built from listcom when message 18 arrives.
	 */
	private ListViewForScrollView lv_dishes_particular;
	MyApp myApp=null;
    /**
     * Shared by search, delcart, addcart, add, del, getAllGoodsBeanList and getGuiGeCartNum, and
     * each of them replaces it with a new query. getGuiGeCartNum closes it without a null check,
     * so an earlier query must have set it.
     */
    private Cursor cursor=null;
    private DBOpenHelper helper;  
    private SQLiteDatabase db;
    /**
     * Goods parsed on the worker thread in getShopSource. The plus and minus listeners that lead
     * to addcart and delcart are attached only in case 18 of h, after this field is set.
     */
    GoodsBean bb;
    WebView tv_cont;
    private Context context;


	private WebView wb_foodsparticular;
	private TextView tv_pay,tv_name,tv_haoping,tv_eva,tv_count,tv_price,tv_sal,cont;
	private TextView del, close;
	
	private LinearLayout ll_guige;

    private TextView tv_num;
    private TextView tv_total,det_oldprice;
    private TextView tv_bag;
    private ImageView iv,iv_car,iv_add,iv_del,buyImg;
     private LinearLayout closebtn;
    private TextView tv_total1;
    private ContentValues cv ;
    private List<GoodsBean> goodsls;
 
    private LinearLayout ll_kkk,ll_kk2,ll_pay,llp;
    private RelativeLayout rr_kkk;
    private ListView list;
    private TextView tvno;

    private PupCarAdapter3 ca;
    /**
     * Receives bb from the worker thread before message 18 is sent; case 18 copies its entries
     * into goodsls.
     */
    private List<GoodsBean> tempgd;
    /**
     * listcom holds one map per comment with username, addtime, point, content, replycontent and
     * replytime, built in getShopSource.
     */
    List<Map<String, Object>> listcom,listattr,listdet,listdet2;
    private ArrayList<EvaluateBean> evaluateBeans;
    RelativeLayout search;
    /**
     * Overlay made by createAnimLayout for the current add-to-cart animation; each animation
     * creates a new one.
     */
    private ViewGroup anim_mask_layout;
  	private final int requestcode=123;
    /**
     * In milliseconds; applied to the scale animation and to the whole AnimationSet in setAnim.
     */
    private int AnimationDuration=800;//动画时长
    private LinearLayout ll_cart;
   int flag=0;
    String attr1, attr2;
    private String colorname;
    /**
     * goodsid and shopid come from the Intent; getShopSource later replaces shopid with the shop
     * id the server returns for the goods.
     */
    String goodsid,shopid,pid;
    /**
     * search sets it from the database, addcart raises it before its checks, and delcart and del
     * lower it.
     */
    int ind=0;//当前商品在购物车中的数量
   
    
    /**
     * Shop status from the Intent. "0" and "1" show the closed text and "4" the rest text, and all
     * three hide the quantity buttons and block the cart and checkout taps.
     */
    String open;
  
    private String shopname="" ;
    /**
     * Image urls of the goods from the img array; a single entry with an empty url hides the
     * pager.
     */
    List<Shopimg> listimg;
	private RelativeLayout imgDefinedHeightRlay;
    ImageLoader imageLoader;
    //图片自定义相关
    private int currentItem = 0;//当前图片索引
    private List<ImageView> viewList;//图片资源ImageView集合
    private List<View> dotViewsList;//点资源View集合
	private ViewPager viewPager;//viewpger
	List<Button> lb,lb2;
    List<ProductBean> listpro;
int  imagesSetUp=0;
/**
 * Unit count for the shop's cart: getAll recomputes it from the database, while add and del change
 * it by one.
 */
private  int sumcart;//总数量
    private float sumcartcost;//总金额
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * pscost is written by the getPsCost worker before message 19. color is the theme color read
	 * by initColor. limitcost is the minimum order amount from the Intent, compared with
	 * sumcartcost to choose the pay bar text.
	 */
	private  String  pscost="0", color, limitcost;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

         Log.e("Activitydddddddddddd:", this.getClass().getName().toString());
        myApp=(MyApp)getApplicationContext();
        helper = new DBOpenHelper(this);
      db=helper.getWritableDatabase();
        // SQLiteOpenHelper normally returns the same database from getReadableDatabase once it has
        // been opened for writing, so db is also used for the inserts, updates and deletes below.
        db = helper.getReadableDatabase();
        // Adds this screen to the activity list from myApp.getActivity(), which addcart and
        // delcart scan for ShopDishesActivity.
        myApp.getActivity().add(this);
        
         cv = new ContentValues();
         tempgd = new ArrayList<GoodsBean>();
        goodsls=new ArrayList<GoodsBean>();
        ((LinearLayout)findViewById(R.id.llgou)).setVisibility(View.VISIBLE);
        imgDefinedHeightRlay=(RelativeLayout) findViewById(R.id.img_defined_height);
        sumcart = 0;
        sumcartcost = 0;
      
       // Must run before initView, which inflates the cart header and builds views with context.
       initData();
 
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.top);

		tv_pay= (TextView) findViewById(R.id.tv_pay);
 		llp= (LinearLayout) findViewById(R.id.ll_pay);
         // Finds the widgets and applies the theme; it must run before tv_num, tv_total and the
         // buttons are used below.
         initView();
       tv_num.setText("");
       tv_total.setText("");
        Intent in= getIntent();
        goodsid =in.getStringExtra("goodsid");
        shopid=in.getStringExtra("shopid");
        shopname = in.getStringExtra("shopname");
        // A missing status falls back to "1", which the check below treats as closed, so the
        // quantity buttons start hidden.
        open = in.getStringExtra("open")!=null ? in.getStringExtra("open") : "1";

        if (open.equals("0")||open.equals("1")||open.equals("4")) {
            iv_add.setVisibility(View.GONE);
            iv_del.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
        }
        // With the default "0", any non-negative total meets the minimum, so the pay bar shows
        // good_choice as soon as the cart has items.
        limitcost = in.getStringExtra("limitcost") != null ? in.getStringExtra("limitcost") : "0";


        Log.e("limitcost----", limitcost);

        // Promotion purchase limit for the goods. "0" means no limit, because addcart checks it
        // only when it is above zero.
        cxnum= in.getStringExtra("cxnum")!=null ? in.getStringExtra("cxnum") : "0";

          // Restores ind and the count widgets from a cart row left by an earlier visit.
          search();//查询同商品id的加入购物车物品个数
        setoncliclistner();




        // Created on the main thread, so every message from the worker threads is handled there.
        // It is stored in the static h before getShopSource and getPsCost start their threads at
        // the end of onCreate.
        h = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                super.handleMessage(msg);  
                 // A worker's reply that arrives after onDestroy finds the views released.
                 if(isDestroyed()){
                	 return;
                 }
                 // what and arg1 are read independently; the worker messages in this class set
                 // only arg1.
                 if(msg.what ==1){
                		
          	   Log.e("msg.what", "case 1");//显示数量栏
          	 
              	 tv_num.setVisibility(View.VISIBLE);
          		 search.setVisibility(View.VISIBLE);
          		 ((LinearLayout)findViewById(R.id.ll_kk2)).setVisibility(View.VISIBLE);
                   }
                
                switch(msg.arg1){//判断消息来源
                 // Goods loaded: getShopSource sets bb, listimg, listcom and haoping before it
                 // sends this message.
                 case 18:
               
                	 // Attached only here, so the plus and minus taps cannot reach addcart or
                	 // delcart while bb is still null.
                	 iv_add.setOnClickListener(new mOncliclistener());//点加数量
                	 
          
     		         
       		          iv_del.setOnClickListener(new mOncliclistener());//点减数量
             		          
         		        for(int i=0;i<tempgd.size();i++){
         		        	
         		        	
         		        	GoodsBean g=tempgd.get(i);
         		        
         		            goodsls.add(g);

         		        }
          			
			setData();

               
	         		// The comment adapter is built from the listcom filled by the worker.
	         		GoodsevaAdapter na = new GoodsevaAdapter(context, listcom);
	         		
	         		lv_dishes_particular.setAdapter(na);
	               
	                
             Mylog.e("jiazai", "mmmm");

                tv_sal.setText(getString(R.string.sold) + bb.getsellcount()+bb.getAttr());//已售数量

           tv_name.setText(bb.getname());//商品名称
                
		        tv_eva.setText(listcom.size()+getString(R.string.count_evaluate) );//评论数量
		  
		         tv_haoping=(TextView)findViewById(R.id.haoping);
			       // Shown with a percent sign, e.g. "98" becomes "98%".
			       tv_haoping.setText(haoping+"%");
			    
			    // org.json returns the text "null" from getString for a JSON null. Both that and
			    // an empty description show the placeholder cont instead of the WebView.
			    if(!bb.getContent().equals("null")&&!bb.getContent().equals("")){
				  tv_cont.getSettings().setDefaultTextEncodingName("UTF-8");//商品的图文详情
				  // The appended style limits inline images to the WebView's size, so wide
				  // pictures fit the page width.
				  tv_cont.loadDataWithBaseURL(null, bb.getContent()+"<style> img{max-width:100%;max-height:100%} </style>", "text/html", "utf-8", null);
			      tv_cont.setWebViewClient(new WebViewClient());//设置用本应用打开网页
			      
			      cont.setVisibility(View.GONE);
			    }else{
			    	cont.setVisibility(View.VISIBLE);
			    }
			    // The stock value comes from the server's count field. Below 1, the sold-out label
			    // replaces the plus and minus buttons; parseInt throws on a non-numeric value.
			    if(Integer.parseInt(bb.getStock())<1){
			    	TextView sell_out=(TextView)findViewById(R.id.sell_out);
			    	sell_out.setVisibility(View.VISIBLE);
			    	iv_del.setVisibility(View.GONE);
			    	iv_add.setVisibility(View.GONE);
			    }
			     // Repeats the status check from onCreate and also paints the pay bar dark with a
			     // closed or rest message in place of the total prompt.
			     if(open.equals("0")||open.equals("1")||open.equals("4")){
                        iv_add.setVisibility(View.GONE);
                        iv_del.setVisibility(View.GONE);
                        tv_count.setVisibility(View.GONE);
                         llp.setBackgroundResource(R.color.a3d3d40);
                         if(open.equals("0")){
                             tv_pay.setText(getString(R.string.shop_closed));
                         }
                         if(open.equals("1")){
                             tv_pay.setText(getString(R.string.shop_closed));
                         }
                         if(open.equals("4")){
                             tv_pay.setText(getString(R.string.shop_rest));
                         }

                      }
			    Log.e("商品详情", bb.getContent());
			     // df prints two decimals, e.g. a cost of 12.5 with attr "kg" shows the money
			     // sign, then "12.50/kg".
			     tv_price.setText(myApp.getMoneysign()+df.format(bb.getcost())+"/"+bb.getAttr());//商品价格
			    // Old price rules. A promotion with no purchase limit shows the struck-through old
			    // price only when zhekou is not "0". A promotion with a limit always shows it.
			    // Other goods hide it, and INVISIBLE keeps its layout space.
			    if(bb.getIs_cx().equals("1")){//判断是否是促销商品
			        if(cxnum.equals("0")){//是否是限制购销量
                        if(!bb.getZhekou().equals("0")){//设置商品价格
                            det_oldprice.setVisibility(View.VISIBLE);
                            det_oldprice.setText(myApp.getMoneysign()+df.format(Double.parseDouble(bb.getoldcost())));
                        }else{
                            det_oldprice.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        det_oldprice.setText(myApp.getMoneysign() + df.format(Double.parseDouble(bb.getoldcost())));//原价
                        det_oldprice.setVisibility(View.VISIBLE);
                    }
                }else{
                    det_oldprice.setVisibility(View.INVISIBLE);
                }

			     
			     
			     
			     
			    // LIFO processing loads the most recently requested images first; the loader is
			    // configured here because case 18 is the first place images are needed.
			    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
			     
		                .threadPriority(Thread.NORM_PRIORITY - 2)  
		                .denyCacheImageMultipleSizesInMemory()  
		                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
		                .tasksProcessingOrder(QueueProcessingType.LIFO).build();  
		          ImageLoader.getInstance().init(config);  
			      imageLoader = ImageLoader.getInstance();  

				// imagesSetUp makes the image pager set up only once. del() also sets it to 1.
				if(imagesSetUp==0){
					imagesSetUp=1;
				
				// A single empty url means the goods has no pictures, so the pager area is hidden.
				if(listimg.size()==1&&listimg.get(0).getImg().equals("")){
					imgDefinedHeightRlay.setVisibility(View.GONE);
				}else{
					imgDefinedHeightRlay.setVisibility(View.VISIBLE);
					initImages(listimg);

					initAdapter();
					viewPager.setCurrentItem(currentItem);
				}
				}
                                 
	           break;
               case 1:
                    // arg1 1 comes from either worker when the server answers with error "true";
                    // obj carries the server's msg text.
                    Util.alertdialog(DishesActivity2.this,getString(R.string.cart_data_null),msg.obj.toString());   
                 break;
                    
               case 19:
            	   // The delivery cost text is set, but the label is hidden in both branches.
            	   if(!pscost.equals("0") && !pscost.equals("")){
                       tv_bag.setText(getString(R.string.ps_cost_kong)+pscost+myApp.getMoneyname());
                       tv_bag.setVisibility(View.GONE);
                   }else{
                       tv_bag.setVisibility(View.GONE);
                   }


            	   
            	   break;
                 case 33://点加数量
              	   
                  // obj holds an index into the list returned by getAllGoodsBeanList, which add
                  // and del read again from the database.
                  int index=Integer.parseInt(msg.obj.toString());
                  add(index);
                
                   break;
                 case 34://点减数量
               	   
                     int index2=Integer.parseInt(msg.obj.toString());
                     
                       del(index2);
                    
                      break;
               }
              
            }  
        }; 
        ((TextView)findViewById(R.id.det_ll)).setVisibility(View.GONE);
        // search is the same view as rr_kkk, so this listener replaces the mOncliclistener set in
        // setoncliclistner.
        search.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.e("监听事件", "375行");
                    // The pop-up opens only when the shop has at least one row with a positive
                    // goodscount or pnum.
                    if(getAllGoodsBeanList().size()>0){
                        if(open.equals("0")){
                            ll_cart.setVisibility(View.GONE);
                            Toast.makeText(context,getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(open.equals("1")){
                            ll_cart.setVisibility(View.GONE);
                            Toast.makeText(context,getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(open.equals("4")){
                            ll_cart.setVisibility(View.GONE);
                            Toast.makeText(context,getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
                            return;
                        }



			   // A new adapter is built from the database on every open, so it reflects changes
			   // made elsewhere.
			   ca=new PupCarAdapter3(context,getAllGoodsBeanList());//★
             
               list.setAdapter(ca);
             
               ll_cart.setVisibility(View.VISIBLE);
                // Both header listeners are set again on each open; setOnClickListener replaces
                // the earlier ones.
                del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							 
						//清空购物车
						 	db.delete("cart", "shopid = ?", new String[]{String.valueOf(shopid)});
						 	
						 	  Message msg = new Message();
		                         // arg1 25 asks FramentOrder to refresh its cart count.
		                         msg.arg1 = 25;//通知更新购物车数量
		                 	
		                         if(FramentOrder.h!=null){
		                        	 FramentOrder.h.sendMessage(msg);
		                         }
				  		    	 ind=0;
				  		         tv_num.setText("0");//清空购物车
				  		         tv_count.setText("0");
				  		         tv_total.setText("0");
				  		         iv_del.setVisibility(View.GONE);//设置减数量按钮隐藏
				  		         tv_count.setVisibility(View.GONE);//设置数量隐藏
				  		         tv_num.setVisibility(View.GONE);//设置数量隐藏
				  		         sumcartcost=0;
		                         sumcart=0;
		                         
		                         // Right after clearing, tv_num reads "0", so this ends in the
		                         // branch that shows limitcost, the money name and the take_off
		                         // text.
		                         if(sumcartcost>=Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")){
		 	            	        llp.setBackgroundColor(Color.parseColor(color));
		 	            	        tv_pay.setText(getString(R.string.good_choice));
		 	            	        }else{
		 	            	        	if(tv_num.getText().equals("0")){//没有加入购物车处理
		 	            	        		tv_pay.setText(limitcost+myApp.getMoneyname()+getString(R.string.take_off));
		                                 }else{
		                          	    	double over = (Float.valueOf(limitcost) - sumcartcost) * 100;//计算差价
		                          	    	over=over/100;
		                          	    	
		                          	    	DecimalFormat d = new DecimalFormat("0.00");
                                             tv_pay.setText(getString(R.string.short1)+d.format(over)+myApp.getMoneyname());//修改底部提示语言
                                         }

                              	    }
		                         
		                         ll_cart.setVisibility(View.GONE);
						
					}
                    
				});
                close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ll_cart.setVisibility(View.GONE);
						
					}
				});
}
			}
        	
        });
       
        // Both requests run on their own threads and report back only through h.
        getShopSource();
                      
        getPsCost();
    }
	/**
	 * Flies a colored dot from start_location, the plus button's window position, toward the cart
	 * badge. The dot scales from 0.5 to 1.5 about its center while it moves linearly in X and
	 * accelerates in Y. endX is 80 minus the start X: with a start X of 600, the dot moves 520 px
	 * left and stops 80 px from the window's left edge. endY is the badge's Y minus the start Y.
	 */
	private void setAnim(final View v, int[] start_location) {
		// 利用伸缩动画实现添加购物车中的加减数量显示问题
		Animation shopping_anim = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		shopping_anim.setDuration(AnimationDuration);
		shopping_anim.setFillAfter(true);
		// Each call makes a fresh overlay; the earlier one removes itself when its own animation
		// ends.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		tv_num.getLocationInWindow(end_location);
		int endX = 0 - start_location[0] + 80;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false lets each child keep its own interpolator, so X stays linear while Y accelerates;
		// setDuration on the set applies to every child.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(shopping_anim);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(AnimationDuration);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				final ViewGroup animLayout = (ViewGroup) v.getParent();
				// The overlay is removed from the decor view on a later pass of the message loop
				// rather than inside this callback.
				animLayout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) animLayout.getParent()).removeView(animLayout);
					}
				});
				// addcart has already written the cart row, so getAll now recomputes the badge,
				// total and pay bar from the database.
				getAll();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/**
	 * @Description: 创建动画层
	 * @return ViewGroup
	 */
	private ViewGroup createAnimLayout() {
		// Adds a full-screen transparent LinearLayout on top of the window's decor view. context
		// must be this Activity for the cast to hold.
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);// 填充整个屏幕
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);// 背景为透明
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 将View添加到动画层
	 * @param vg
	 *            动画层
	 * @param view
	 *            要移动的View
	 * @param location
	 *            View的坐标
	 * @return View
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Places the view with left and top margins equal to its window coordinates, which works
		// because the overlay covers the whole window.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;// 设置view的x位置
		lp.topMargin = y;// 设置view的y位置
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 得到屏幕宽度
	 */
	protected int APPWidth() {
		// Screen width in pixels from the default display's metrics.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

 	
    @Override
	protected void onStart() {
		super.onStart();
		// Recomputes the badge, total and pay bar each time the screen becomes visible, e.g. after
		// returning from the order page.
		getAll();
		
	}

	public  void search(){
    	// Reads this goods' cart row. If several rows share the goodsid, the last one's goodscount
    	// wins; with no row, ind and the widgets keep their current state.
    	String selectsql="select * from cart where goodsid=?";
    	
    	  cursor= helper.getReadableDatabase().rawQuery(selectsql, new String[]{String.valueOf(goodsid)}); 
    	  
      	 if(cursor.getCount()>0){
               while (cursor.moveToNext()) {
                  

                   ind = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                  
                }
               cursor.close();
               // The minus button and the count are shown only for a positive quantity.
               if(ind>0){
              	 tv_count.setText(String.valueOf(ind));
              	 iv_del.setVisibility(View.VISIBLE);
              	 tv_count.setVisibility(View.VISIBLE);
               }else{
              	 iv_del.setVisibility(View.GONE);
              	 tv_count.setVisibility(View.GONE);
               }
      	 }
         
         
    }
    public  void delcart(){//减号
       
    	 // Removes one unit of this page's goods. fj stays 1 when no row exists, and the method
    	 // then returns without changing anything.
    	 String selectsql="select * from cart where goodsid=?";
    	 float cost=0;
         int count=0,fj=1;
   	  	  cursor= helper.getReadableDatabase().rawQuery(selectsql, new String[]{String.valueOf(goodsid)}); 
   	  
   	 	  if(cursor!=null){
             while (cursor.moveToNext()) {
                
            	 fj=0;
                 count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                 cost= Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                 // Rounds to cents, e.g. 3.456 becomes 346/100 = 3.46.
                 cost = (float) Math.round((cost* 100)) / 100;
              
              }
   	 	  }
         Log.e("goodscount-----", count+"");
            cursor.close();
            
            if(fj==1){
            	return;
            }
          
          // e.g. a goodscount of 1 drops to 0, so the row is deleted rather than stored with zero.
          count-=1;
          ind=count;
          if(count<1){
        	 
        	  db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsid)});
          }else{ContentValues cv = new ContentValues();
          cv.put("goodscount",count);//商品数量
          cv.put("cxnum",cxnum);//限购数量
         // 修改条件
         
        db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
          }
      
        
          Message msg = new Message();
          // Only one of the two order fragments is notified, FramentOrder first; arg1 120 with the
          // goods type id asks it to refresh that category's count.
          if(FramentOrder.h!=null){
        	  
        	  String typeid=bb.gettypeid();
      		   msg.obj =  typeid;
        	  msg.arg1 = 120;
        	 FramentOrder.h.sendMessage(msg);
          }else if(FramentOrder2.handler!= null){
        	  
        	  String typeid=bb.gettypeid();
      		   msg.obj =  typeid;
      		  msg.arg1 = 120;
      		FramentOrder2.handler.sendMessage(msg);
          }
            
          // Rebuilds the pop-up cart list so it shows the new quantity or drops the deleted row.
          ca=new PupCarAdapter3(context,getAllGoodsBeanList());//添加购物车数据
          list.setAdapter(ca);//刷新购物车adapter
          ca.notifyDataSetChanged();
          boolean notification = false;
          for(Activity a1 : myApp.getActivity()){ 
              String ca = a1.toString();
              // Object.toString gives the class name, an @ and a hash, so
              // "com.nordatix.yonghu.ShopDishesActivity@1a2b" yields ShopDishesActivity. The match
              // relies on each activity keeping that toString form.
              String ca2 = ca.substring(ca.lastIndexOf(".")+1,ca.indexOf("@"));
              Log.e("", "checkname");
              if(ca2.equals("ShopDishesActivity")){
            	  notification = true;
              }
          } 
          if(notification){
              Message msg1 = new Message();
              msg1.arg1=99;
              // goodsid must be numeric, or Integer.valueOf throws here.
              msg1.arg2= Integer.valueOf(goodsid);
              msg1.obj="del";
              ShopDishesActivity.shopord.h.sendMessage(msg1);
          }
          
  
    }
    
 
  private String cxnum;
    public  void addcart(){//点加号
    	
        // Adds one unit of this page's goods. ind is raised first, and the new value is compared
        // with the goods count and the stock from bb. e.g. with stock 3 and ind 3, the tap makes
        // ind 4 and only the low-inventory dialog appears.
        Log.e("count-- ind", ind + " ");
     
                
                
                ind +=1;
                Log.e("count-- count", bb.getCounts() + "  ");
                Log.e("count-- ind", ind + " ");
                if (Integer.valueOf(bb.getcounts()) < ind ) {
                	 // When the limit is hit on the first unit, ind is 1 and the count and minus
                	 // button are hidden again.
                	 if(ind>1){
                	        tv_count.setVisibility(View.VISIBLE);
                      		  iv_del.setVisibility(View.VISIBLE);
                      		}else{
                    	  tv_count.setVisibility(View.GONE);
                   		  iv_del.setVisibility(View.GONE);
                      		}
                    Util.alertdialog(context, getString(R.string.hint_msg),getString(R.string.low_inventory));
                    return;
                }
                if(Integer.valueOf(bb.getStock())<ind){
                	Util.alertdialog(context, getString(R.string.hint_msg),getString(R.string.low_inventory));
                    return;
                }
                if (ind <= 0) {
                	tv_num.setVisibility(View.GONE);
                }else{
                	tv_num.setVisibility(View.VISIBLE);

                }
                
                 // The flying dot uses the theme's color variant; app color "1" overrides every
                 // theme with the blue dot.
                 buyImg= new ImageView(context);
                 if(this.colorname!=null){
                 	if(this.colorname.equals("_green")){
    	      	      
    	      	    	  buyImg.setImageResource(R.drawable.dotred_green);
    	      	      }else if(this.colorname.equals("_yellow")){
    	      	    	buyImg.setImageResource(R.drawable.dotred_yellow);
    	      	      }else if(this.colorname.equals("_red")){
    	      	    	  buyImg.setImageResource(R.drawable.dotred);
  	 	            } else{
    	      	    	buyImg.setImageResource(R.drawable.dotred);
    	      	     }
    	            }else{
    	          	 buyImg.setImageResource(R.drawable.dotred);
    	            }
                 if(myApp.getAppcolor().equals("1")){
 	 	                buyImg.setImageResource(R.drawable.dotblue);
 	 	                 }

                 
              	    // Closes the shared cursor from the previous query before it is replaced.
              	    if(cursor!=null){cursor.close();}   
                     
                    int count=0,fj=1;
                    String selectsql="select * from cart where goodsid=?";
            	  	
            	  	  cursor= helper.getReadableDatabase().rawQuery(selectsql, new String[]{String.valueOf(goodsid)}); 
            	  	  if(cursor!=null){
            	  		  float cost = 0;
                      while (cursor.moveToNext()) {
                      count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                       cost= Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                       cost = (float) Math.round(cost* 100) / 100;
                       fj=0;
                   }
            	  	  }
            	  	  cursor.close();
            	  	  
            	  	  // No row yet: a row is inserted with goodscount 1, pnum and type "0", the
            	  	  // current unit cost and the stock, and then the dot is animated.
            	  	  if(fj == 1){
            	  		
            	  		  db.execSQL("insert into cart (shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)", new Object[]{shopid,bb.gettypeid(),goodsid,bb.getname(),String.valueOf(1),String.valueOf(bb.getcost()),"0","0",cxnum,bb.getStock()});
            	  		  tv_count.setText(ind+"");
            	  		 int[] start_location = new int[2];
                         iv_add.getLocationInWindow(start_location); // 获取点击购物车图片的在屏幕的X，Y坐标
                         setAnim(buyImg, start_location);
            	  	  }else{

                    		  // The promotion limit is checked only for an existing row. e.g.
                    		  // cxnum "2" with ind raised to 3 shows the limit dialog and leaves
                    		  // the row unchanged.
                    		  if ("1".equals(bb.getIs_cx()) && Integer.valueOf(cxnum) > 0
                    		          && ind > Integer.valueOf(cxnum)){
									showCustomDialog(bb.getname()+getString(R.string.limite)+cxnum+ getString(R.string.single));
									return;
                    	       }
                    	    int[] start_location = new int[2];
                            iv_add.getLocationInWindow(start_location); // 获取点击购物车图片的在屏幕的X，Y坐标
                            setAnim(buyImg, start_location);
                    	  
            	  		 Log.e("index --- ind----", ind + "");
            	  		tv_count.setText(ind+"");
                    	   ContentValues cv = new ContentValues();
                    	    cv.put("goodscount",ind);
                    	     cv.put("cxnum",cxnum);
                             cv.put("stock",bb.getStock());
                    	      // The row takes ind as its count, together with the latest cxnum and
                    	      // stock.
                    	      db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)}); 
            	  	  }
            	  	  
            	  	 
            	  	  
            	  	 Message msg = new Message();
            	  	  if(FramentOrder.h!=null){
            	  		  
            	  		  String typeid=bb.gettypeid();
                		   msg.obj =  typeid;
                	  	   msg.arg1 = 120;//通知商品加1个
                	  	 FramentOrder.h.sendMessage(msg);
                	  }else if(FramentOrder2.handler!= null){
                		  
                		  String typeid=bb.gettypeid();
                		   msg.obj =  typeid;
                		  msg.arg1 = 120;//通知商品加1个
                		FramentOrder2.handler.sendMessage(msg);
                	  }
            	  	  // Tells an open ShopDishesActivity which goods changed: arg2 carries the
            	  	  // numeric goods id and obj carries "add".
            	  	  boolean notification = false;
                      for(Activity a1 : myApp.getActivity()){ 
                          String ca = a1.toString();
                          String ca2 = ca.substring(ca.lastIndexOf(".")+1,ca.indexOf("@"));
                          Log.e("", "checkname");
                          if(ca2.equals("ShopDishesActivity")){
                        	  notification = true;
                          }
                      } 
                      if(notification){
                          Message msg2 = new Message();
                          msg2.arg1=99;
                          msg2.arg2= Integer.valueOf(goodsid);
                          msg2.obj="add";
                          ShopDishesActivity.shopord.h.sendMessage(msg2);
                      }
            	      // The pop-up list adapter is rebuilt only while the cart has rows.
            	      if(getAllGoodsBeanList().size()>0){
               	    	
       			   ca=new PupCarAdapter3(context,getAllGoodsBeanList());//★
                    list.setAdapter(ca);//★
                   ca.notifyDataSetChanged();}

    }

    private void setData() {

        // Uses the eva view, which is a different view from the det_eva view filled in case 18, to
        // show the comment count.
        TextView tv_eva = (TextView) findViewById(R.id.eva);
        tv_eva.setText(getString(R.string.number_commentaries) + listcom.size());

    }

    private void initData(){
        // Sets context to this activity; initView and the adapters need it to be non-null.
        context = this;
        evaluateBeans = new ArrayList<EvaluateBean>();
    }
	private void setoncliclistner(){
		// The rr_kkk listener set here is replaced in onCreate by the search listener.
		closebtn.setOnClickListener(new mOncliclistener());
		rr_kkk.setOnClickListener(new mOncliclistener());
		ll_pay.setOnClickListener(new mOncliclistener());
	}
	private void initView(){
		closebtn=(LinearLayout)findViewById(R.id.closebtn);
		lv_dishes_particular=(ListViewForScrollView)findViewById(R.id.lv_dishes_particular);
		 tv_cont=(WebView)findViewById(R.id.tv_cont);
		 cont=(TextView)findViewById(R.id.cont);
		wb_foodsparticular=(WebView)findViewById(R.id.wb_foodsparticular);
		tvno=(TextView)findViewById(R.id.tvno);
		// order_num is a BadgeView; only its text and visibility are used here.
		tv_num=(BadgeView)findViewById(R.id.order_num);
		tv_total=(TextView)findViewById(R.id.det_total);
		tv_total1=(TextView)findViewById(R.id.order_total1);
		tv_total1.setText(myApp.getMoneysign());
		tv_bag=(TextView)findViewById(R.id.det_bag);
		tv_name=(TextView)findViewById(R.id.det_name);
		tv_eva=(TextView)findViewById(R.id.det_eva);
		tv_count=(TextView)findViewById(R.id.det_count);
		tv_price=(TextView)findViewById(R.id.det_price);
		det_oldprice=(TextView)findViewById(R.id.det_oldprice);
		// Adds the strike-through flag while keeping the paint's other flags.
		det_oldprice.getPaint().setFlags(det_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_sal=(TextView)findViewById(R.id.det_sal);
		iv_add=(ImageView)findViewById(R.id.det_add);
		iv_del=(ImageView)findViewById(R.id.det_del);
		
        

        viewPager = (ViewPager) findViewById(R.id.viewPager);//ViewPager
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();//调整为获得焦点
        // initAdapter later calls setOnPageChangeListener again, which replaces this listener.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

       
		ll_guige=(LinearLayout)findViewById(R.id.ll_guige);
		ll_kkk=(LinearLayout)findViewById(R.id.ll_kkk);
		ll_kk2=(LinearLayout)findViewById(R.id.ll_kk2);
		rr_kkk=(RelativeLayout)findViewById(R.id.rr_kkk);
		ll_pay=(LinearLayout)findViewById(R.id.ll_pay);
		list=(ListView)findViewById(R.id.list);
		Mylog.e("______________", "kkkkkkkkkkkkkk");
		View head=View.inflate(context, R.layout.pup_cartop, null);
		// The header takes position 0, so cart item i sits at list position i + 1. That is why add
		// and del call getViewByPosition with index + 1.
		list.addHeaderView(head);//列表头部
		del=(TextView)head.findViewById(R.id.del);
		close=(TextView)head.findViewById(R.id.close);
		search=(RelativeLayout)findViewById(R.id.rr_kkk);
		ll_cart=(LinearLayout)findViewById(R.id.ll_cart);
        ll_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ll_cart.setVisibility(View.GONE);
			}
		});
         // Must follow the findViewById calls above, because initColor styles tv_total, rr_kkk and
         // the buttons. It must also come before the next lines, which parse color.
         initColor();
        RelativeLayout layout=(RelativeLayout)findViewById(R.id.top);
        layout.setBackgroundColor(Color.parseColor(color));
	}

     private void initColor(){//初始化主题色

         // Mode 0 is MODE_PRIVATE. The default color is "#ff6e6e", and Color.parseColor throws on
         // a malformed stored value.
         SharedPreferences preferences =getSharedPreferences("colors",0);
         color=preferences.getString("color","#ff6e6e");
		 colorname=preferences.getString("colorName","");

         tv_total.setTextColor(Color.parseColor(color));

         // An empty or unknown colorName falls back to the red assets.
         if(this.colorname!=null){
         	if(this.colorname.equals("_green")){
	      	      rr_kkk.setBackgroundResource(R.drawable.shopbox_green);
					iv_add.setImageResource(R.drawable.jia_green);
					iv_del.setImageResource(R.drawable.jian_green);
	      	      }else if(this.colorname.equals("_yellow")){
	      	    	rr_kkk.setBackgroundResource(R.drawable.shopbox_yellow);
					iv_add.setImageResource(R.drawable.jia_yellow);
	 	            iv_del.setImageResource(R.drawable.jian_yellow);
	      	      } else{//默认红色
	      	    	rr_kkk.setBackgroundResource(R.drawable.shopbox);
					iv_add.setImageResource(R.drawable.upbtn);
	 	            iv_del.setImageResource(R.drawable.downbtn);
	      	     }
	            }else{
	            	rr_kkk.setBackgroundResource(R.drawable.shopbox);
					iv_add.setImageResource(R.drawable.upbtn);
	 	            iv_del.setImageResource(R.drawable.downbtn);
	            }




    }
    public void getAll(){
	    // Recomputes the shop's cart totals from the database. Rows with a null pid are plain
	    // goods and count goodscount; rows with a pid are spec rows and count pnum. e.g. a plain
	    // row with goodscount 2 at 5.5 and a spec row with pnum 1 at 3 give sumcart 3 and
	    // sumcartcost 14.0.
	    List<GoodsBean> list=new ArrayList<GoodsBean>();
	 
	      Cursor c = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});//查询语句

	      while (c.moveToNext()) {//循环数据库数据
              GoodsBean good1=new GoodsBean();
             
              String ipid = c.getString(c.getColumnIndex("goodsid"));
             String shopid0 = c.getString(c.getColumnIndex("shopid"));
              String sal = c.getString(c.getColumnIndex("goodsname"));
             String scounts = c.getString(c.getColumnIndex("goodscount"));
             String scost = c.getString(c.getColumnIndex("goodscost"));
 			
   			String type = c.getString(c.getColumnIndex("pid"));
            String pnum = c.getString(c.getColumnIndex("pnum"));
            String cxnum = c.getString(c.getColumnIndex("cxnum"));
             String productid =c.getString(c.getColumnIndex("stock"));
             good1.setId(ipid);
             good1.setShopid(shopid0);
              good1.setname(sal);
              good1.setcounts(scounts);
              good1.setcost(Float.valueOf(scost));
              good1.setGgid(type);
              good1.setGgnum(pnum);
              good1.setCxnum(cxnum);
              good1.setStock(productid);
              
              list.add(good1);
          }
	      
	      int allnum=0;
	      for(GoodsBean mylist : list){
			  allnum = allnum+Integer.valueOf(mylist.getGgid()==null ? mylist.getcounts() : "0");
		}
	    
	      float allcost=0;
	      for(GoodsBean mylist : list){
	    	  allcost = allcost+mylist.getcost()*Float.valueOf(mylist.getGgid()==null ? mylist.getcounts() : "0");
		}
	      int allnum1 = 0;
	     
	      for(GoodsBean mylist : list){
				allnum1 = allnum1+Integer.valueOf(mylist.getGgid()!=null ? mylist.getGgnum() : "0");
				}
	      float allcost1=0;
	      for(GoodsBean mylist : list){
	    	  allcost1 = allcost1+mylist.getcost()*Float.valueOf(mylist.getGgid()!=null ? mylist.getGgnum() : "0");
	    	  }


				sumcart = allnum+allnum1;
				sumcartcost=allcost+allcost1;

				tv_num.setText(String.valueOf(sumcart));
				// Rounds to cents, e.g. 14.004 becomes 1400/100 = 14.0, and tv_total shows "14.0"
				// without padding.
				sumcartcost = (float) Math.round(sumcartcost* 100) / 100;

				tv_total.setText(String.valueOf(sumcartcost));
        SharedPreferences preferences = getSharedPreferences("colors",0);
        String color0 = preferences.getString("color","#ff6e6e");

				// The pay bar background is reset to the theme color on every refresh.
				llp.setBackgroundColor(Color.parseColor(color0));
	      if(sumcartcost>=Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")){

	        	tv_pay.setText(getString(R.string.good_choice));
	        }else{
	        	if(tv_num.getText().equals("0")){
	        		tv_pay.setText(limitcost+myApp.getMoneyname()+getString(R.string.take_off));
           	    	}else{
	          	    	// The * 100 and / 100 steps leave the value unchanged; e.g. limitcost 20
	          	    	// with a total of 14 shows a shortfall of 6.00.
	          	    	double over = (Float.valueOf(limitcost) - sumcartcost) * 100;
	          	    	over=over/100;
	          	    	DecimalFormat d = new DecimalFormat("0.00");
						tv_pay.setText(getString(R.string.short1)+d.format(over)+myApp.getMoneyname());
           	    	}

        	    }
				// The badge is hidden when the cart is empty.
				if(sumcart==0){
					tv_num.setVisibility(View.GONE);
				}else{
					tv_num.setVisibility(View.VISIBLE);
				}
    }
    /**
     * Sets the list's height to fit its items. The loop starts at position 1, so position 0 is
     * left out of the item sum, while the divider term still counts getCount() - 1 gaps. e.g. four
     * items of 100 px with 2 px dividers give 300 + 6 = 306 px. measure(0, 0) measures each item
     * with unspecified width and height.
     */
    public static void seth(ListView listView) {  
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  

        int totalHeight =0;
        for (int i = 1; i < listAdapter.getCount(); i++) {  
            // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高  
            listItem.measure(0, 0);  
            // 统计所有子项的总高度  
            totalHeight += listItem.getMeasuredHeight();  
        }  
        Mylog.e("totalheight:", totalHeight + "高度"+listAdapter.getCount());

  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
         params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount()-1))+0;  
        listView.setLayoutParams(params);  
    }
	/**
	 * Static, so the worker threads reach it; it is assigned in onCreate and emptied of pending
	 * messages in onDestroy.
	 */
	public static Handler h;
	 
	 
	 /**
	  * Fetches the delivery cost for this shop at the app's current latitude and longitude on a
	  * new thread, and returns false at once.
	  */
	 public boolean getPsCost(){//获取配送费
	        new Thread(){
	            @Override
	            public synchronized void start() {
	                super.start();
	               
	            }
	            @Override
	            public void run() {
	                super.run();

	            Message msg = new Message();
	    	  
	      
	    	  
	    	 final String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=getpscost&lat="+myApp.getLat()+"&lng="+myApp.getLng()+"&shopid="+shopid+"&datatype=json";//配送费json数据
	    	  
	          Log.e("ShopshowACtivity","getpsCost" + url);
	          final String str = HttpConn.getStr(url,myApp);
	          Log.e("str----------------", str); 
	         	 
	         
	          try {
				JSONObject json=new JSONObject(str);

				// error is compared as the string "true". getString throws JSONException when a
				// key is missing, which lands in the catch.
				String error=json.getString("error");
				 if(error.equals("true")){//请求出错
					 msg.obj = json.getString("msg");

		                    msg.arg1 = 1;
		                    h.sendMessage(msg);

		                    return;}
				 
				 JSONObject r=json.getJSONObject("msg");
                    // Written on this worker thread and read by case 19 once the message is
                    // handled.
                    pscost = r.getString("pscost");


                    msg.arg1 = 19;
                    h.sendMessage(msg);
	         	
				} catch (JSONException e) {
					e.printStackTrace();
					// arg1 2 matches no case in h, so a parse failure leaves the screen unchanged.
					msg.arg1 = 2;
                    h.sendMessage(msg);
				}
	            }
	        }.start();
	        
	        return false;
	    }
	 private String haoping;
    /**
     * Loads the goods, its images, specs and comments on a new thread and hands them to case 18 of
     * h; it returns false at once.
     */
    public boolean getShopSource(){
        new Thread(){
            @Override
            public synchronized void start() {
                super.start();
               
            }
            @Override
            public void run() {
                super.run();

            Message msg = new Message();
    	  
      
    	  
    	 final String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=goodsone&goodsid="+goodsid+"&ios=marketos&datatype=json";//商品json数据
    	  
          Log.e("ShopshowACtivity","getshopSource" + url);
          final String str = HttpConn.getStr(url,myApp);
          Log.e("str----------------", str); 
         	 
         
          try {
			JSONObject json=new JSONObject(str);
			 String error=json.getString("error");
			 if(error.equals("true")){
				 msg.obj = json.getString("msg");

	                    msg.arg1 = 1;
	                    h.sendMessage(msg);

	                    return;}
			 // A JSON null msg is reported with arg1 2, which h does not act on.
			 if(json.isNull("msg")){
                msg.arg1 = 2;
                h.sendMessage(msg);
                return;
            }
			 JSONObject r=json.getJSONObject("msg");
			 haoping=r.getString("haoping");
			  System.out.println("好评------------------"+haoping);

			  JSONObject jj=r.getJSONObject("goods");
            bb=new GoodsBean();
             // 图片 开始
            listimg=new ArrayList<Shopimg>();
            // Each entry of img contributes its imgurl, in array order, which is also the pager's
            // page order.
            JSONArray aa= jj.getJSONArray("img");
            for(int i=0;i<aa.length();i++){
            	Shopimg img=new Shopimg();
            	img.setImg(aa.getJSONObject(i).getString("imgurl"));
            	listimg.add(img);
    		}
          // 图片 结束

              
                bb.setname(jj.getString("name"));
                bb.setpoint(jj.getString("point"));
                bb.setShopid(jj.getString("shopid"));
                bb.settypeid(jj.getString("typeid"));
                bb.setsellcount(jj.getString("sellcount"));
                // Both the count limit and the stock of bb come from the same count field, so
                // addcart compares ind with the same number twice.
                bb.setcounts(jj.getString("count"));
                bb.setContent(jj.getString("descgoods"));
                bb.setStock(jj.getString("count"));
                bb.setAttr(jj.getString("goodattr"));
				bb.setZhekou(jj.getString("zhekou"));
				bb.setIs_cx(jj.getString("is_cx"));
				  
                // From here on, cart queries keyed by shopid use the shop id the server returns.
                shopid = jj.getString("shopid");
                // getString throws when oldcost is missing, so the old price falls back to "0".
                try{
                    bb.setoldcost(jj.getString("oldcost"));
                }catch (Exception e){
                    bb.setoldcost("0");
                }

                Log.e("商品详情",jj.getString("instro"));

                Log.e("商品简述",jj.getString("descgoods"));
                Log.i("xiangqing ", jj.getString("instro"));

				// bagcost and cost are parsed as floats, e.g. "12.50" becomes 12.5.
				float bagcost=Float.parseFloat(jj.getString("bagcost"));
                bb.setbagcost(bagcost);
				float cost=Float.parseFloat(jj.getString("cost"));
				bb.setcost(cost);
				bb.setHave_det(jj.getString("have_det"));

                // listpro collects one entry per product spec with attrname, attrids, stock, cost
                // and oldcost, which falls back to "0".
                listpro=new ArrayList<ProductBean>();
          		JSONArray products= jj.getJSONArray("product");
          		for(int j=0;j<products.length();j++){
          			ProductBean pp=new ProductBean();
          			pp.setAttrname(products.getJSONObject(j).getString("attrname"));
          			pp.setAttrids(products.getJSONObject(j).getString("attrids"));
          			pp.setStock(products.getJSONObject(j).getString("stock"));
          			pp.setCost(products.getJSONObject(j).getString("cost"));
          			try{
                        pp.setOldcost(products.getJSONObject(j).getString("oldcost"));
                    }catch (Exception e){
          			    pp.setOldcost("0");
                    }
          			listpro.add(pp);
          		}
            
            listcom=new ArrayList<Map<String, Object>>();
      		JSONArray aa1= r.getJSONArray("comment");
      		for(int j=0;j<aa1.length();j++){
      			Map<String, Object> map = new HashMap<String, Object>();
  			
					map.put("username", aa1.getJSONObject(j).getString("username"));
					map.put("addtime", aa1.getJSONObject(j).getString("addtime"));
					map.put("point", aa1.getJSONObject(j).getString("point"));
					map.put("content", aa1.getJSONObject(j).getString("content"));
                   map.put("replycontent", aa1.getJSONObject(j).getString("replycontent"));
                   map.put("replytime", aa1.getJSONObject(j).getString("replytime"));
					
					
					listcom.add(map);
      		}
            
            


            // This local db and cursor shadow the fields of the same names inside this thread.
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor;
            String selectsql="select * from cart where goodsid=?";
    	    
    	  	  cursor= db.rawQuery(selectsql, new String[]{String.valueOf(goodsid)}); 
    	  	  int num = 0;
    	  	  if(cursor!=null){
                  while (cursor.moveToNext()) {

                     num = Integer.valueOf(cursor.getString(DishesActivity2.this.cursor.getColumnIndex("goodscount")));

                  }
    	  	  }
    	  	  cursor.close();
            // The stored quantity is the last matching row's goodscount, or 0 when the goods is
            // not in the cart.
            bb.setCart(String.valueOf(num));
             
            tempgd.add(bb);
              
            // Message 18 is sent only after bb, listimg, listcom and haoping are filled; obj
            // carries the raw response.
            msg.obj = str;
            msg.arg1 = 18;
            h.sendMessage(msg);  

		} catch (JSONException e) {
			e.printStackTrace();
			msg.arg1 = 2;
            h.sendMessage(msg);
		}
            }
        }.start();
        
        return false;
    }
    
	/**
	 * Handles the plus, minus, pay, cart-bar and close taps; the plus and minus cases act only on
	 * this page's goods.
	 */
	private class mOncliclistener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.det_add:
                Log.e("add", "xxxx");
				// The count and minus button are shown before addcart, which may hide them again
				// when the first unit exceeds the limit.
				tv_count.setVisibility(View.VISIBLE);
				iv_del.setVisibility(View.VISIBLE);
				addcart();//加入购物车
				
				break;
				
			case R.id.det_del:
                Log.e("delcart====", "wwww");
				delcart();//从购物车删除
				// delcart has already lowered ind; it is clamped at 0 and the widgets become
				// INVISIBLE, keeping their layout space.
				if(ind<=0){
                     ind = 0;

					tv_count.setVisibility(View.INVISIBLE);
					iv_del.setVisibility(View.INVISIBLE);
				}
				tv_count.setText("" + ind);

                // Recomputes the totals, since delcart does not change sumcart or sumcartcost.
                getAll();//刷新购物车
				break;
				
		
			case R.id.ll_pay://去结算
                if (open.equals("0")) {
                    Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();

                    return;
                }
                if(open.equals("1")){
                    Toast.makeText(context,getString(R.string.already_closed), Toast.LENGTH_SHORT).show();

                    return;
                }
                if(open.equals("4")){
                    Toast.makeText(context,getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();

                    return;
                }
                    // Below the minimum order amount the tap does nothing; e.g. a total of 14.0
                    // with limitcost 20 returns here.
                    if(Float.valueOf(tv_total.getText().toString()) < Float.valueOf(limitcost)) {

						return;
					}
 				if(sumcart>0){
                    SharedPreferences preferences = context.getSharedPreferences("userInfo", MODE_PRIVATE);
                    String uid  = preferences.getString("uid","");
                    // No saved uid means the user is not logged in. LoginActivity is started with
                    // requestcode 123, and onActivityResult continues to the order page.
                    if(uid.equals("")){
                        Intent loginin = new Intent(context, LoginActivity.class);
                        startActivityForResult(loginin, requestcode);
                        return;

                    }
 					Intent in = new Intent();
 	            	in.putExtra("shopid", shopid);
 	            	in.putExtra("shopname", shopname);
						in.setClass(DishesActivity2.this, CarOrdernewActivity.class);//跳转到订单界面
						startActivity(in);
						// This screen closes after it opens the order page.
						finish();
						
					}
 				break;

            case R.id.rr_kkk:
                Log.e("监听事件", "880行");
                if(open.equals("0")){
                    Toast.makeText(context,getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(open.equals("1")){
                    Toast.makeText(context,getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(open.equals("4")){
                    Toast.makeText(context,getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sumcart>0){
 				Intent in = new Intent();
 	    		in.putExtra("shopid", shopid);
 	    		in.putExtra("shopname", shopname);
					in.setClass(DishesActivity2.this, CarOrdernewActivity.class);//跳转到订单界面
					startActivity(in);
				}
                break;
			case R.id.closebtn:
                finish();
				break;
				
			default:
				break;
			}


		}
         
	}

	//onActivityResult获得result传递的值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

	    // Only result code 1 from the login screen continues to the order page; unlike the pay
	    // tap, this path leaves the screen open.
	    if(requestCode == requestcode ){

			if(resultCode==1){//登录成功
                Intent in = new Intent();
 	            	in.putExtra("shopid", shopid);
 	            	in.putExtra("shopname", shopname);
						in.setClass(context, CarOrdernewActivity.class);//跳转到订单界面
						startActivity(in);

			}
		}

	}



	/**
	 * Builds display options for the pager images: placeholders for loading, empty and failed
	 * urls, memory and disk caching, stretched scaling, and RGB_565 bitmaps. RGB_565 uses 2 bytes
	 * per pixel instead of the 4 of ARGB_8888.
	 */
	public static  DisplayImageOptions getDefaultOptions() {
		
		    DisplayImageOptions options;
		   
		    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	        builder.showImageForEmptyUri(R.drawable.nopicture);
	        builder.showImageOnFail(R.drawable.nopicture);
	        builder.showImageOnLoading(R.drawable.bg_jiazai);
	        builder.resetViewBeforeLoading(true);
	        builder.cacheOnDisk(true);
	        builder.cacheInMemory(true);
	        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
	        builder.bitmapConfig(Bitmap.Config.RGB_565);
	        
	        options = builder.build();
	        
	        return options;
	    }
	//初始化图片资源
	public void initImages(List<Shopimg> listimg2) {
		// Creates one full-size ImageView and one dot per url in the same order, so dot i marks
		// page i. The imagesSetUp guard in case 18 limits this to one call, and each call appends
		// more dots to v_LinearLayout.
		viewList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout layout = (LinearLayout) findViewById(R.id.v_LinearLayout);
		for (int i = 0; i < listimg2.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);//设置图片比例
			iv.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片铺满全屏

            imageLoader.displayImage(listimg2.get(i).getImg() ,iv, getDefaultOptions());
			viewList.add(iv);
			
			View v_dot = new View(context);
			// Dot ids are the 0-based page indexes.
			v_dot.setId(i);// 设置id
			// Dots are 12 by 12 px with 5 px margins on each side.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					12, 12);
			params1.setMargins(5, 0, 5, 0);
			v_dot.setLayoutParams(params1);
			 
				v_dot.setBackgroundResource(R.drawable.dotwhite);
		
			layout.addView(v_dot);//动态添加View布局中
			dotViewsList.add(v_dot);
			Log.i("1234567890", (i+1)+"");

		}
	}
	private void initAdapter() {
		// MyAdapter's pages are the ImageViews from initImages, so initImages must run first.
		viewPager.setAdapter(new MyAdapter(listimg,viewList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a scroll, position is the page on the left of the visible area; its dot
				// is painted red and all the others white.
				if (dotViewsList.size() == 0) {
					return;
				}

				for (int i = 0; i < dotViewsList.size(); i++) {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dotwhite);
				}
			         dotViewsList.get(position).setBackgroundResource(R.drawable.dotred);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}




	/**
	 * 轮播图片的监听
	 */
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Records whether the pager reached settling state 2 after the last drag.
         */
        boolean isAutoPlay = false;
		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with the pager and paints the selected page's dot red.
			currentItem = position;
			
			for(int i=0;i<dotViewsList.size();i++){
				
				if(i==position){
					
					dotViewsList.get(position).setBackgroundResource(R.drawable.dotred);
				}else{
					dotViewsList.get(i).setBackgroundResource(R.drawable.dotwhite);
				}
			}
			
		}

		@Override
		public void onPageScrollStateChanged(int position) {
			// Wrap-around on an edge swipe. A drag (1) that ends idle (0) without settling (2)
			// leaves isAutoPlay false, so the pager jumps from the last page to page 0, or from
			// the first page to the last. A normal page change passes through 2 and does not wrap.
			switch (position) {
	        case 1:// 手势滑动中
	            isAutoPlay = false;
	            break;
	        case 2:// 界面切换中
	        	  isAutoPlay = true;
	            break;
	        case 0:// 滑动结束，即切换完毕或者加载完毕
	        	// 当前为最后一张，此时从右向左滑，则切换到第一张
	            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
	            	viewPager.setCurrentItem(0);
	            }
	            // 当前为第一张，此时从左向右滑，则切换到最后一张
	            else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
	            	viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
	            }
	            break;

	        }
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

	}
	
	public class MyAdapter extends PagerAdapter{
		
		/**
		 * The page count and the pages come from list; array holds the image entries.
		 */
		private ArrayList<Shopimg> array = new ArrayList<Shopimg>();
		private List<ImageView> list = new ArrayList<ImageView>();
		
		public MyAdapter(List<Shopimg>array2,List<ImageView> list) {
			// The cast needs an ArrayList; listimg is created as one in getShopSource.
			array = (ArrayList<Shopimg>) array2;
			this.list = list;
		}
		//返回图片的数量
		@Override
		public int getCount() {
			return	list.size();
		}
		//判断一个View是否与instantiateItem返回的对象相同
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so an identity comparison is enough.
			return view == object;
		}
		/**
		 * 将图片添加到ViewPager并返回
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			
			((ViewPager)container).addView(list.get(position));
			list.get(position).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
			return  list.get(position);
		}
		//这部分完成对资源的销毁工作
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved.
			return null;
		}
		@Override
		public void startUpdate(View container) {
			
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		@Override
		public void finishUpdate(View container) {
			
		}
	}
	
    public void eventClick(String url) {

        // Logs the url and does nothing else.
        Log.d("TAG", "-----:" + url);
    }
    /**
     * 获取所有加入到购物车的商品数据
     *
     * @return List<GoodsBean> 所有加入到购物车的商品
     */
    private List<GoodsBean> getAllGoodsBeanList() {
        // Rebuilds the shop's cart from the database in query order and skips rows whose
        // goodscount and pnum are both 0 or less. Positions in this list are the indexes that add
        // and del receive, so both must see the same database state. pnum must be numeric, because
        // Integer.valueOf throws on null.
        List<GoodsBean> goodsBeanList = new ArrayList<GoodsBean>();

        if(cursor!=null){cursor.close();}
        Mylog.e("获取商品id", "shopid" + shopid);
        cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GoodsBean goodsBean = new GoodsBean();
                String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
                String shopid0 = cursor.getString(cursor.getColumnIndex("shopid"));
                String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
                String goodscount = cursor.getString(cursor.getColumnIndex("goodscount"));
                String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));

                String type = cursor.getString(cursor.getColumnIndex("pid"));
                String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
                String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
                String goodsid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
                String stock = cursor.getString(cursor.getColumnIndex("stock"));
                String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
                goodsBean.setId(goodsid);
                goodsBean.setShopid(shopid0);
                goodsBean.setname(goodsname);
                goodsBean.setcounts(goodscount);
                goodsBean.setcost(Float.valueOf(goodscost));
                goodsBean.setGgid(type);
                goodsBean.setGgnum(pnum);
                goodsBean.setCxnum(cxnum);
                goodsBean.setGoodsid2(goodsid2);
                goodsBean.setStock(stock);
                goodsBean.setTypeid(typeid);
                if(Integer.valueOf(goodscount)>0||Integer.valueOf(pnum)>0){
                    goodsBeanList.add(goodsBean);
                }

                Log.e("dayin", goodsBean.toString());
            }
        }
		cursor.close();
        return goodsBeanList;

    }
    /**
     * Adds one unit of the cart item at index: a plain row by goodsid, or a spec row by pid. It
     * checks the promotion limit and stock, writes the new quantity, notifies the order fragment
     * and updates the visible list row. It then moves sumcart by one and sumcartcost by the unit
     * cost instead of querying again.
     */
    public void add(int index){//加购物车数据
    	
    	 GoodsBean aa=getAllGoodsBeanList().get(index);
    	 
    	 
    		
    	 float cost = 0;
         
           String goodsid = aa.getId();

           String goodsname = aa.getname();
           String goodsattr = aa.getGgid();
           int count=0,stock = 0;  
           
           
           // A null pid marks a plain goods row.
           if(goodsattr==null){
	           Mylog.e("danshangpinid", goodsid+"xxxxx");
	           	 if(cursor!=null){cursor.close();} 

	          
	      	  cursor= helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)}); 
	      	  
	      	  if(cursor!=null){
	            while (cursor.moveToNext()) {
	               
	                count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
	                cost= Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
	                cost = (float) Math.round(cost* 100) / 100;
	                stock=Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
	           }
	      	  }
	            cursor.close();
	      
	          count+=1;
			  Log.e("mygoods", aa.toString());
            // The promotion flag comes from the goods on this page (bb), while the limit comes
            // from the cart row. bb is null until the goods request has succeeded.
            if (bb!=null&&"1".equals(bb.getIs_cx())&& Integer.valueOf(aa.getCxnum())>0){
				 // e.g. a row cxnum of "2" with count already 2 makes count 3, and the limit
				 // dialog shows without saving.
				 if (count >  Integer.valueOf(aa.getCxnum())) {
					 showCustomDialog(aa.getname()+getString(R.string.limite)+aa.getCxnum() + getString(R.string.single));
					 return;
				 }
			 }
            // stock comes from the cart row as addcart stored it.
            if (count > stock) {
                showCustomDialog(aa.getname()+ getString(R.string.good_low_inventory));
                return;
            }

          Message msg5 = new Message();
      	      msg5.obj = goodsid;
      	      // arg1 35 with the goods id asks FramentOrder to raise that goods' count; only
      	      // FramentOrder receives it.
      	      msg5.arg1 = 35;//通知处理购物车的某个商品的数量
      	      
      	      if(FramentOrder.h!=null){

      	    	  FramentOrder.h.sendMessage(msg5);
      	      }
          ContentValues cv = new ContentValues();
          cv.put("goodscount",count);//添加商品数量
          cv.put("cxnum",aa.getCxnum());//限购
          // 修改条件
          db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
          Message msg2 = new Message();
	            if(FramentOrder.h!=null){
	          	  
	          	  String typeid=aa.getTypeid();
	            		   msg2.obj =  typeid;
	          	  	   msg2.arg1 = 120;
	          	  	 FramentOrder.h.sendMessage(msg2);
	          	  }else if(FramentOrder2.handler!= null){
	          		  
	          		  String typeid=aa.getTypeid();
	          		   msg2.obj =  typeid;
	          		  msg2.arg1 = 120;
	          		FramentOrder2.handler.sendMessage(msg2);
	          	  }
          // index + 1 skips the pop-up's header row.
          View mt=getViewByPosition(index+1,list);
		  TextView goods=(TextView)mt.findViewById(R.id.goodscoust);
		  goods.setText(String.valueOf(count));
		  ImageView del=(ImageView)mt.findViewById(R.id.delgdbtn);
			del.setVisibility(View.VISIBLE);
			goods.setVisibility(View.VISIBLE);
          
				Mylog.d("ShopshowACtivity", "addcart+\u935f\u55d7\u6427\u93c1\u4f34\u567a"+count);
          sumcart+=1;
			Mylog.e("sumcart--------------", sumcart+"");
          tv_num.setText(String.valueOf(sumcart));
    	  // When the row is this page's goods, the page's count and ind follow the pop-up.
    	  if(goodsid.equals(this.goodsid)){
    	   tv_count.setText(String.valueOf(count));
    	   this.ind+=1;
    	  }
          // e.g. a total of 18.50 plus a cost of 2.00 gives 20.50, which with limitcost 20 turns
          // the pay bar to the theme color with good_choice.
          sumcartcost+=cost;
          sumcartcost = (float) Math.round(sumcartcost* 100) / 100;
          tv_total.setText(""+ String.valueOf(sumcartcost));
          
            if(sumcartcost>=Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")){
        	        llp.setBackgroundColor(Color.parseColor(color));
        	        tv_pay.setText(getString(R.string.good_choice));
        	        }else{
        	        	if(tv_num.getText().equals("0")){
        	        		tv_pay.setText(limitcost+myApp.getMoneyname()+getString(R.string.take_off));
                       	    	}else{
                           	    	double over = (Float.valueOf(limitcost) - sumcartcost) * 100;
                           	    	over=over/100;
                           	    	DecimalFormat d = new DecimalFormat("0.00");
									tv_pay.setText(getString(R.string.short1)+d.format(over)+myApp.getMoneyname());
                       	    	}
                	    	}
        	      
           } else{
        	   int count0=0;
               // For a spec row under a promotion limit, the check uses getGuiGeCartNum, which
               // counts one unit more than the rows hold; e.g. pnum 2 with cxnum 2 gives 3 > 2 and
               // the dialog.
               if (bb!=null&&"1".equals(bb.getIs_cx()) && !aa.getCxnum().equals("0")){
               
           	     int  pnum=Integer.valueOf(getGuiGeCartNum(aa.getGgid()));
           		 int pnum2=Integer.valueOf(aa.getCxnum());
           		
           		 if( pnum>pnum2){
           			 showCustomDialog(aa.getname()+getString(R.string.limite)+ aa.getCxnum()+getString(R.string.single));
                       return;
           		 }
               }
        	
        	  String goodsattrid=aa.getGgid();
        	 
         	 cursor= helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{String.valueOf(goodsattrid)});
         	 
         	if(cursor!=null){
              while (cursor.moveToNext()) {
            	  
                  count0 = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                  cost= Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                  cost = (float) Math.round(cost* 100) / 100;
                   stock=Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock"))); 
               
               }
         	}
            cursor.close();
        	// count0 is the last matching row's pnum plus one, checked against that row's stock.
        	count0+=1;
        
            if (count0  > stock) {
                showCustomDialog(aa.getname()+ getString(R.string.low_inventory));
                return;
            }
            
            ContentValues cv = new ContentValues();
            cv.put("pnum",count0);//添加商品数量 
            // 修改条件
            db.update("cart", cv, "pid = ?", new String[]{String.valueOf(goodsattrid)});
            Message msg1 = new Message();
            if(FramentOrder.h!=null){

            	  String typeid=aa.getTypeid();
          		   msg1.obj =  typeid;
            	  	   msg1.arg1 = 120;
            	  	 FramentOrder.h.sendMessage(msg1);
            	  }else if(FramentOrder2.handler!= null){

            		  String typeid=aa.getTypeid();
            		   msg1.obj =  typeid;
            		  msg1.arg1 = 120;
            		FramentOrder2.handler.sendMessage(msg1);
            	  }

                  Mylog.d("ShopshowACtivity",goodsattrid+"____"+aa.getCxnum()+"addcart+添加购物"+count0);
                  
                   TextView go=(TextView)getViewByPosition(index+1, list).findViewById(R.id.goodscoust);
                   go.setText(String.valueOf(count0));
                 
                  
                   
                  sumcart+=1;
                  tv_num.setText(String.valueOf(sumcart));
             	 
                  sumcartcost+=cost;
                  sumcartcost = (float) Math.round(sumcartcost* 100) / 100;
                  tv_total.setText(""+ String.valueOf(sumcartcost));
                  if(sumcartcost>=Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")){
              	        llp.setBackgroundColor(Color.parseColor(color));
              	        tv_pay.setText(getString(R.string.good_choice));
              	        }else{
              	        	if(tv_num.getText().equals("0")){
              	        		tv_pay.setText(limitcost+myApp.getMoneyname()+getString(R.string.take_off));
                             	    	}else{
                                 	    	double over = (Float.valueOf(limitcost) - sumcartcost) * 100;
                                 	    	over=over/100;
                                 	    	DecimalFormat d = new DecimalFormat("0.00");
											tv_pay.setText(getString(R.string.short1)+d.format(over)+myApp.getMoneyname());
                             	    	}
                      	    	}
           
            
            
         } 
    }
    /**
     * 购物车删除商品数据
     */
   public void del(int index){
	   // Removes one unit of the cart item at index, deleting its row when the quantity falls
	   // below 1, and lowers sumcart by one and sumcartcost by the unit cost.
	   imagesSetUp=1;
   	 GoodsBean aa=getAllGoodsBeanList().get(index);
   	 
   	 
   		
   	 float cost = 0;
        
          String goodsid = aa.getId();
            Log.e("删除购物车的商品", goodsid+"   删除的商品id");
            Log.e("删除购物车的商品", this.goodsid+"   详情页的商品id");
          String goodsattr = aa.getGgid();
          int count=0;  
          
          
          if(goodsattr==null){
        	  Message msg4 = new Message();
              msg4.obj = goodsid;
              // arg1 36 with the goods id asks FramentOrder to lower that goods' count; it is sent
              // before the row is read.
              msg4.arg1 = 36;//通知处理购物车的某个商品的数量
              
              if(FramentOrder.h!=null){ 
            	  FramentOrder.h.sendMessage(msg4);
              }
          Mylog.e("dododododod", "xxxxxxxxxx");
          int fj=1;
              
         	  cursor= helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)}); 
         	  
         	  if(cursor!=null){
               while (cursor.moveToNext()) {
                 
                   count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                   cost= Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                   cost = (float) Math.round(cost* 100) / 100;
                   fj=0;
               }
         	  }
               cursor.close();
               // No row for the goods: an alert with an empty message is shown, and nothing
               // changes.
               if(fj==1){
               	Util.alertdialog(context, getString(R.string.hint_msg),"");
               	return ;
               }
             
             count-=1;
             // ind follows only when the item is this page's goods.
             if(goodsid.equals(this.goodsid)){
            	 ind=count;
             }
             if(count<1) {
           	  db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsid)});
           	  Mylog.e("dodododododo", "kkkkk");
           	  // After a delete, the pop-up is rebuilt if rows remain; otherwise the badge and the
           	  // pop-up are hidden.
           	  if(getAllGoodsBeanList().size()>0){
            	    	
     			   ca=new PupCarAdapter3(context,getAllGoodsBeanList());//★
                  list.setAdapter(ca);//★
                 ca.notifyDataSetChanged();
          	  
              	}else{
              		tv_num.setVisibility(View.GONE);
              		ll_cart.setVisibility(View.GONE);
              	}}
             else{
                 Mylog.e("dodododododo", "kkkkk111");
                 ContentValues cv = new ContentValues();
                 cv.put("goodscount",count);//商品数量
                 cv.put("cxnum",aa.getCxnum());//限购数量
                 // 修改条件
            db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
             }
         
           
             Message msg = new Message();
             if(FramentOrder.h!=null){
           	  
           	  String typeid=aa.getTypeid();
         		   msg.obj =  typeid;
           	  	   msg.arg1 = 120;
           	  	 FramentOrder.h.sendMessage(msg);
           	  }else if(FramentOrder2.handler!= null){
           		  
           		  String typeid=aa.getTypeid();
         		   msg.obj =  typeid;
         		  msg.arg1 = 120;
         		FramentOrder2.handler.sendMessage(msg);
           	  }
             
     		
     	
     		
     		
            // A deleted row no longer has a list view to update, so only a positive count is
            // written.
            if(count>0){
   		    TextView go=(TextView)getViewByPosition(index+1, list).findViewById(R.id.goodscoust);
    	  
    	    go.setText(String.valueOf(count));}
                 
            // e.g. a total of 20.50 minus a cost of 2.00 gives 18.50.
            sumcartcost-=cost;
            sumcart-=1;
            tv_num.setText(String.valueOf(sumcart));
            if(goodsid.equals(this.goodsid)){
            	tv_count.setText(String.valueOf(count));
            // At 0, the page's minus button and count are hidden.
            if(count==0){             	
            	iv_del.setVisibility(View.GONE);
            	tv_count.setVisibility(View.GONE);
            }
            }
            sumcartcost = (float) Math.round(sumcartcost* 100) / 100;
            
            tv_total.setText(""+ String.valueOf(sumcartcost));
            if(sumcartcost>=Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")){
            	        llp.setBackgroundColor(Color.parseColor(color));
            	        tv_pay.setText(getString(R.string.good_choice));
            	        }else{
            	        	if(tv_num.getText().equals("0")){
            	        		tv_pay.setText(limitcost+myApp.getMoneyname()+getString(R.string.take_off));
                           	    	}else{
                               	    	double over = (Float.valueOf(limitcost) - sumcartcost) * 100;
                               	    	over=over/100;
                               	    	DecimalFormat d = new DecimalFormat("0.00");
										tv_pay.setText(getString(R.string.short1)+d.format(over)+myApp.getMoneyname());
                           	    	}
                    	    	}

            
     	   
              }else{
         	  String goodsattrid=aa.getGgid();
               
          	 cursor= helper.getReadableDatabase().rawQuery("select * from cart where pid=?", new String[]{String.valueOf(goodsattrid)});
          	 
          	if(cursor!=null){
               while (cursor.moveToNext()) {
                   
            	   
                   count = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
                   cost= Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")));
                   cost = (float) Math.round(cost* 100) / 100;
               }
          	}
           cursor.close();
           count-=1;
           
           // The row's text is updated before the database, and below 1 its minus button and count
           // are hidden.
           View mt=getViewByPosition(index+1,list);
		   TextView goods=(TextView)mt.findViewById(R.id.goodscoust);
           goods.setText(String.valueOf(count));
		   if(count<1){
			ImageView del=(ImageView)mt.findViewById(R.id.delgdbtn);
			del.setVisibility(View.GONE);
			goods.setVisibility(View.GONE); 
           }

             if(count<1) {
            	   db.delete("cart", "pid = ?", new String[]{String.valueOf(goodsattrid)});
            	   if(getAllGoodsBeanList().size()>0){
            		    ca=new PupCarAdapter3(context,getAllGoodsBeanList());
                       list.setAdapter(ca);
                      ca.notifyDataSetChanged();
               	  
                  	}else{
                  		tv_num.setVisibility(View.GONE);
                  		// With the cart empty, the adapter is still rebuilt so the pop-up list
                  		// shows no rows.
                  		ca=new PupCarAdapter3(context,getAllGoodsBeanList());
                        list.setAdapter(ca);
                       ca.notifyDataSetChanged();
               	}
            }else{
                 
                 ContentValues cv = new ContentValues();
                 cv.put("pnum",count);//商品数量 
                 // 修改条件
                 db.update("cart", cv, "pid = ?", new String[]{String.valueOf(goodsattrid)});}
                  Message msg3 = new Message();
                  if(FramentOrder.h!= null){
                	  
                	  String typeid=aa.getTypeid();
              		   msg3.obj =  typeid;
                	  msg3.arg1 = 120;
                	  FramentOrder.h.sendMessage(msg3);
                  }else if(FramentOrder2.handler!= null){
                	  
                	  String typeid=aa.getTypeid();
            		   msg3.obj =  typeid;
            		  msg3.arg1 = 120;
            		FramentOrder2.handler.sendMessage(msg3);
                  }
             
             
              
           
            sumcartcost-=cost;
            sumcart-=1;
            tv_num.setText(String.valueOf(sumcart));
            
            sumcartcost = (float) Math.round(sumcartcost* 100) / 100;
            tv_total.setText(""+ String.valueOf(sumcartcost));
            if(sumcartcost>=Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")){
            	        llp.setBackgroundColor(Color.parseColor(color));
            	        tv_pay.setText(getString(R.string.good_choice));
            	        }else{
            	        	if(tv_num.getText().equals("0")){
            	        		tv_pay.setText(limitcost+myApp.getMoneyname()+getString(R.string.take_off));
                           	    	}else{
                               	    	double over = (Float.valueOf(limitcost) - sumcartcost) * 100;
                               	    	over=over/100;
                               	    	DecimalFormat d = new DecimalFormat("0.00");
										tv_pay.setText(getString(R.string.short1)+d.format(over)+myApp.getMoneyname());
                           	    	}
                    	    	}
        	
          }	
   }
    /**
     * 获取ListView指定索引项的View
     * @param index：项的索引
     * @param listView：指定的ListView
     * @return：指定索引的View
     */
    public View getViewByPosition(int index,ListView listView){
        // Visible rows are children indexed from the first visible position; e.g. first visible 3
        // with 5 children covers positions 3 to 7, and position 5 is child 2. Outside that range
        // the adapter builds a new view that is not on screen, so text set on it is not shown.
        final int firstItemPosition = listView.getFirstVisiblePosition();
        final int lastItemPosition = firstItemPosition + listView.getChildCount() - 1;
        if (index < firstItemPosition || index > lastItemPosition) {
            return listView.getAdapter().getView(index, null, listView);
        } else {
            final int childIndex = index - firstItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

	
	public void setTranslucentStatus() {
		 // From KitKat on, the status bar is made translucent; the tint manager then enables a
		 // tint with resource 0.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		 
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
	    } 
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
    public void showCustomDialog(String context0){

        // Shows a message dialog; cancel, sure and a touch outside all close it.
        final Dialog mDialog = new Dialog(context,R.style.CustomDialogTheme);
        /**设置布局*/
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dailog1, null);

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        /**内容*/
        TextView title=(TextView)view.findViewById(R.id.title);
        TextView cancel=(TextView)view.findViewById(R.id.cancel);
        TextView sure=(TextView)view.findViewById(R.id.sure);

        title.setText(context0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }

   public   int getGuiGeCartNum(String pid){
	   // Closes the shared cursor first, so an earlier query must have set it. num starts at 1, so
	   // the result is the pid's total pnum plus one; e.g. rows with pnum 2 give 3.
	   cursor.close();
	   int  num=1;
	   String selectsql="select * from cart where pid=?";
 	  
 	  Cursor cursor= db.rawQuery(selectsql, new String[]{String.valueOf(pid)}); 
 	  
 	  while (cursor.moveToNext()) {
           String c = cursor.getString(cursor.getColumnIndex("pnum"));
       
           Log.e("dddpnum---", c);
           num+=Integer.valueOf(c);
        }
	   Log.e("num", ""+num);
	   cursor.close();

	   return num;
   }
    @Override
    protected void onDestroy() {


        // Drops messages still waiting in the queue, such as a late 18 or 19.
        h.removeCallbacksAndMessages(null);
        if (tv_cont != null) {
            ((ViewGroup)tv_cont.getParent()).removeView(tv_cont);
            tv_cont.destroy();
            tv_cont = null;
        }
        super.onDestroy();
    }



}
