/*
 * Shows the details of one in-shop order identified by the "orderid" extra. onCreate binds the
 * views, applies the theme colors, wires the close and shop icon clicks and creates a Handler,
 * then getHttpData fetches the order on a background thread. The worker parses the JSON into the
 * shared bean field and reports through the Handler with arg1 codes: 1 shows the server's error
 * text, 2 a no-data notice, 3 a parse-failure notice, and 4 fills the views from bean. The shop
 * icon opens ShopDishesActivity for the order's shop only once bean has been set.
 */
package com.ixnerio;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ShopDishesActivity;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店内做订单 订单详情
 */
public class InShopOrderParticular extends BaseActivity {
    private ImageView close;
    private TextView shopname;
    private ImageView shopicon;
    private TextView order_num;
    private TextView add_time;
    private TextView sfcost;
    private TextView xfcost;
    private TextView huiname;
    private TextView paystyle;
    private TextView paystate;
    private Context context;
    private MyApp m;
    private Handler h;
    private String orderid;
    /**
     * Assigned by the worker thread before it sends code 4; read on the main thread by setViewData
     * and the shop icon click, and null until a response has been parsed.
     */
    private InShopOrdersBean bean;

    private void initView(){
        close=(ImageView) findViewById(R.id.close);
        ImageView im_order=(ImageView)findViewById(R.id.im_order);
        shopname=(TextView)findViewById(R.id.shopname);
        shopicon=(ImageView) findViewById(R.id.shopicon);
        order_num=(TextView) findViewById(R.id.order_num);
        add_time=(TextView) findViewById(R.id.add_time);
        sfcost=(TextView)findViewById(R.id.sfcost);
        xfcost=(TextView)findViewById(R.id.xfcost);
        huiname=(TextView) findViewById(R.id.huiname);
        paystyle=(TextView) findViewById(R.id.paystyle);
        paystate=(TextView)findViewById(R.id.paystate);
        LinearLayout topbar=(LinearLayout)findViewById(R.id.top);
        // Theme color comes from the "colors" preferences with "#ff6e6e" as default;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        SharedPreferences sp=getSharedPreferences("colors",MODE_PRIVATE);
        int color=Color.parseColor(sp.getString("color","#ff6e6e"));
        String mColorName=sp.getString("colorName","");
        // Only the names "_green" and "_yellow" change the order icon; any other stored name,
        // including the empty default, keeps the layout's image.
        if(mColorName!=null){
            if(mColorName.equals("_green")){
                im_order.setImageResource(R.drawable.order_particular_green);
            }else if(mColorName.equals("_yellow")){
                im_order.setImageResource(R.drawable.order_particular_yellow);
            }
        }else{
            im_order.setImageResource(R.drawable.order_particular);
        }
        topbar.setBackgroundColor(color);
    }
    private void setViewData(){
        shopname.setText(bean.getShopname());
        order_num.setText(bean.getDno());
        add_time.setText(bean.getAddtime());
        sfcost.setText(bean.getSjcost());
        xfcost.setText(bean.getXfcost());
        huiname.setText(bean.getHuiname());
        // Paytype "0" shows the balance-payment label and any other value the online label;
        // paystatus "1" shows paid and any other value unpaid.
        if(bean.getPaytype().equals("0")){
            paystyle.setText(getString(R.string.balance_payment));
        }else{
            paystyle.setText(getString(R.string.pay_online));
        }
        if(bean.getPaystatus().equals("1")){
            paystate.setText(getString(R.string.already_pay));
        }else{
            paystate.setText(getString(R.string.no_pay));
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inshoporder_particular);
        context=this;
        m=(MyApp)getApplicationContext();
        orderid=getIntent().getStringExtra("orderid");
        initView();
        LinearLayout ll_top=(LinearLayout)findViewById(R.id.top);
        // Runs after initView, so when the app color is "1" this background replaces the theme
        // color set there.
        if(m.getAppcolor().equals("1")){
            ll_top.setBackgroundResource(R.color.appblue);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shopicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the order has loaded, since the shop id comes from bean.
                if(bean==null){
                    return;
                }
                Intent intent=new Intent(context,ShopDishesActivity.class);
                intent.putExtra("shopid",bean.getShopid());
                startActivity(intent);
            }
        });

        // Created on the main thread, so messages from the worker thread update the views on the
        // main thread.
        h=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1){
                    case 1:
                        String mes=(String) msg.obj;
                        if(mes!=null){
                            Toast.makeText(context, mes, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        Toast.makeText(context, R.string.http_null, Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(context, R.string.http_exception, Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        setViewData();
                        break;
                }
            }
        };

        // Called after the Handler is assigned because the worker thread sends all its results
        // through h.
        getHttpData(orderid);

    }
    public void getHttpData(final String orderid){

        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp=context.getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid=sp.getString("uid", "");
                String pass=sp.getString("pass", "");
                // The request carries only the order id; the base address comes from the app's web
                // config.
                String url=m.getWebConfig()+"/index.php?ctrl=app&action=getonehuiorder&orderid="+orderid+"&areaid=&datatype=json";
                Log.e("getinshoporderparticula", url);
                String state= HttpConn.getStr(url, m);

                // Checks run in order: the error flag first, then an empty msg, then the msg
                // object's fields.
                try {
                    JSONObject jsonObject=new JSONObject(state);
                    // An error value of "true" sends code 1 with the server's msg text; a missing
                    // "error" key throws JSONException and ends up as code 3.
                    if(jsonObject.getString("error").equals("true")){
                        Message message=new Message();
                        message.arg1=1;
                        message.obj=jsonObject.getString("msg");
                        h.sendMessage(message);
                        return;
                    }
                    // isNull is true both for a missing "msg" key and for a JSON null value.
                    if(jsonObject.isNull("msg")){
                        Message message=new Message();
                        message.arg1=2;
                        h.sendMessage(message);
                        return;
                    }

                    JSONObject jsonDatas=jsonObject.getJSONObject("msg");
                    // Any field missing from the msg object throws JSONException, which is
                    // reported as code 3 below instead of code 4.
                    bean = new InShopOrdersBean();
                    bean.setAddtime(jsonDatas.getString("addtime"));
                    bean.setDno(jsonDatas.getString("dno"));
                    bean.setHuiname(jsonDatas.getString("huiname"));
                    bean.setShopname(jsonDatas.getString("shopname"));
                    bean.setPaytype(jsonDatas.getString("paytype"));
                    bean.setSjcost(jsonDatas.getString("sjcost"));
                    bean.setXfcost(jsonDatas.getString("xfcost"));
                    bean.setPaystatus(jsonDatas.getString("paystatus"));
                    bean.setShopid((jsonDatas.getString("shopid")));
                    Message message=new Message();
                    message.arg1=4;
                    h.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message=new Message();
                    message.arg1=3;
                    h.sendMessage(message);
                }
            }
        }).start();

    }
}
