/*
 * ListView adapter for the user's in-shop orders. getView inflates rows with holder reuse, themes
 * each row only when it is first inflated, fills it from the bean at that position, shows a delete
 * button only for unpaid orders and opens InShopOrderParticular on a row tap. deletOrder sends the
 * delete request on a background thread, then queues removal of the matching bean and a refresh
 * through the caller's Handler. Results reach that Handler as arg1 codes: 1 with the server's
 * error text, 2 for an empty reply, 3 for a parse failure, and 5 with the server's success text.
 */
package com.ixnerio;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class InShopOrdersAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private List<InShopOrdersBean> beans;
    private ImageLoader loader;
    private MyApp m;
    private Context context;
    private Handler h;
    /**
     * Self-reference so the Runnable posted from deletOrder can call notifyDataSetChanged.
     */
    private InShopOrdersAdapter adapter;

    /**
     * The list is kept as given, so removals made by deletOrder also change the caller's list; h
     * receives every result message and runs the list update.
     */
    public InShopOrdersAdapter(Context context, List<InShopOrdersBean> beans, MyApp m, Handler h) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.loader = m.getInstance();
        this.m = m;
        this.h = h;
        adapter = this;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {

        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        // Theming happens only on inflation because recycled rows keep the colors, the money sign
        // and the holder already set on them.
        if (convertView == null) {
            holder = new MyHolder();
            convertView = inflater.inflate(R.layout.item_inshoporder, null);
            holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.huiname = (TextView) convertView.findViewById(R.id.huiname);
            holder.myshopname = (TextView) convertView.findViewById(R.id.myshopname);
            holder.ordercost = (TextView) convertView.findViewById(R.id.ordercost);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.shoplogo = (ImageView) convertView.findViewById(R.id.shoplogo);

            // An app color of "1" gives the delete button the blueline5 background.
            if (m.getAppcolor().equals("1")) {
                holder.delete.setBackgroundResource(R.drawable.blueline5);
            }
            SharedPreferences sp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
            int mColor = Color.parseColor(sp.getString("color", "#ff6e6e"));
            String mColorName = sp.getString("colorName", "");
            holder.ordercost.setTextColor(mColor);
            holder.tv_money.setTextColor(mColor);
            holder.tv_money.setText(m.getMoneysign());
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        InShopOrdersBean bean = beans.get(position);
        holder.myshopname.setText(bean.getShopname());
        holder.huiname.setText(bean.getHuiname());
        holder.addtime.setText(bean.getAddtime());
        holder.ordercost.setText(bean.getSjcost());
        // Orders with paystatus "1" hide the delete button; any other status shows it.
        if (bean.getPaystatus().equals("1")) {//已支付
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        // The click handler reads the row index from this tag to pick the order id to delete.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                //两个步骤　先删除服务器数据，再更新UI
                deletOrder(beans.get(position).getId());
            }
        });
        loader.displayImage(bean.getShoplogo(), holder.shoplogo, MyApp.getDefaultOptions());

        // The row's view id carries its position, so the click handler reads the list index
        // through getId; for example the third row has id 2 and opens beans.get(2).
        convertView.setId(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                Intent intent = new Intent(context, InShopOrderParticular.class);
                intent.putExtra("orderid", beans.get(id).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 删除订单
     */
    public void deletOrder(final String orderid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pass = sp.getString("pass", "");
                // The URL carries the user id and password; the log line below replaces the
                // password with *** before printing.
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=delyhorder&orderid=" + orderid
                        + "&uid=" + uid + "&pwd=" + pass + "&datatype=json";
                Log.e("deletorderdata------", url.replace("&pwd=" + pass, "&pwd=***"));
                String datas = HttpConn.getStr(url, m);
                try {
                    JSONObject jsonData = new JSONObject(datas);
                    // A server error sends code 1 with the server's text and leaves the list
                    // unchanged.
                    if (jsonData.getString("error").equals("true")) {
                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = jsonData.getString("msg");
                        h.sendMessage(message);
                        return;
                    }

                    // Removal runs through h.post so the list and the adapter change on the
                    // Handler's thread and not on the worker; only the first bean whose id matches
                    // is removed, and the list is refreshed even when none matches.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < beans.size(); i++) {
                                if (orderid.equals(beans.get(i).getId())) {
                                    beans.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });

                    // The removal above is already queued, so an empty msg sends code 2 after the
                    // row is removed; otherwise code 5 carries the server's text.
                    if (jsonData.isNull("msg")) {
                        Message message = new Message();
                        message.arg1 = 2;
                        h.sendMessage(message);
                        return;
                    }

                    Message message = new Message();
                    message.arg1 = 5;
                    message.obj = jsonData.getString("msg");
                    h.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.arg1 = 3;
                    h.sendMessage(message);
                }

            }
        }).start();


    }

    public static class MyHolder {
        ImageView shoplogo;
        TextView addtime;
        TextView ordercost;
        TextView myshopname;
        TextView huiname;
        TextView tv_money;
        TextView delete;
    }


}
