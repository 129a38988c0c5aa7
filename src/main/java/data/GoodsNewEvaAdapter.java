/*
 * Fills a ListView with goods comments. Each row shows the commenter's avatar, name and time, the
 * comment text, a tag row and a three-column image grid, plus the shop reply when there is one.
 * getView recycles rows through a Holder kept in the view tag, then rebinds every field from the
 * comment at that position. Tapping an image opens ImageActivity with every image URL of that
 * comment and the tapped index.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.GoodInformationBean;

import com.nordatix.yonghu.ImageActivity;
import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import myview.StarView;
import tools.FlowLayout;

import xlgridview.MyGridView;

public class GoodsNewEvaAdapter extends BaseAdapter {
    /**
     * Held by reference. getView reads it directly rather than through getItem.
     */
    private List<GoodInformationBean.MsgBean.CommentBean> listbean;
    private Context context;
    protected LayoutInflater mInflater;
    public GoodsNewEvaAdapter(Context context, List<GoodInformationBean.MsgBean.CommentBean> listbean) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listbean = listbean;
    }

    public List<GoodInformationBean.MsgBean.CommentBean> getList() {
        return listbean;
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged for the ListView to redraw.
     */
    public void setList(List<GoodInformationBean.MsgBean.CommentBean> listbean) {
        this.listbean = listbean;
    }

    @Override
    public int getCount() {
        return listbean.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null, so row data is reachable only through getList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public final class Holder {
        private CircleImageView im_evaluater_icon;
        private TextView tv_evaluater_name;
        private TextView tv_evaluating_time;
        private TextView tv_evaluating_gname;
        private TextView tv_message;
        private LinearLayout ll_return;
        private TextView tv_return_message;
        private TextView tv_return_time;
        private StarView rb_evaluate_star;
        private TextView total_score;
        private StarView RatingBar02;
        private StarView RatingBar03;
        private FlowLayout foodname;
        private MyGridView gridview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // A null root means the attributes on the row's root view are not applied as layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluate, null);
            holder.im_evaluater_icon = (CircleImageView) convertView.findViewById(R.id.im_evaluater_icon);
            holder.ll_return = convertView.findViewById(R.id.ll_return);
            holder.rb_evaluate_star =(StarView) convertView.findViewById(R.id.rb_evaluate_star);
            holder.tv_evaluater_name = (TextView) convertView.findViewById(R.id.tv_evaluater_name);
            holder.tv_evaluating_gname = (TextView) convertView.findViewById(R.id.tv_evaluating_gname);
            holder.tv_evaluating_time = (TextView) convertView.findViewById(R.id.tv_evaluating_time);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_return_message = (TextView) convertView.findViewById(R.id.tv_return_message);
            holder.tv_return_time = (TextView) convertView.findViewById(R.id.tv_return_time);
            holder.foodname = convertView.findViewById(R.id.food_name);
            holder.gridview = (MyGridView)convertView.findViewById(R.id.gridview);
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The star view is hidden on every row, including recycled ones.
        holder.rb_evaluate_star.setVisibility(View.GONE);
        Glide.with(context)
                .load(listbean.get(position).getUserlogo())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .crossFade()
                .into(holder.im_evaluater_icon);
        holder.tv_evaluater_name.setText(listbean.get(position).getUsername());
        holder.tv_evaluating_time.setText(listbean.get(position).getAddtime());
        holder.tv_message.setText(listbean.get(position).getContent());
        // The reply block is hidden when the reply is "" or the literal text "null". A real null
        // reply throws NullPointerException here, since equals is called on it.
        if(listbean.get(position).getReplycontent().equals("") || listbean.get(position).getReplycontent().equals("null")){
            holder.ll_return.setVisibility(View.GONE);
        }else{
            holder.ll_return.setVisibility(View.VISIBLE);
            holder.tv_return_message.setText(context.getString(R.string.shop_replay)+listbean.get(position).getReplycontent());
            holder.tv_return_time.setText(listbean.get(position).getReplytime());
        }
        // A recycled row still holds the previous comment's tag chips, so they must be cleared
        // before new ones are added.
        holder.foodname.removeAllViews();
        List<String > name =  listbean.get(position).getName();
        for (int i = 0; i < name.size(); i++){
            // Each chip is inflated with attachToRoot false, so it gets the FlowLayout's layout
            // params and is then added once, explicitly.
            TextView textView = (TextView) mInflater.inflate(R.layout.item_food_tab, holder.foodname,false);
            textView.setText(name.get(i));
            holder.foodname.addView(textView);
        }
        // A new picture adapter is built on every bind, fixed at three columns.
        final NinePictureAdapter listViewAdapter = new NinePictureAdapter(context, listbean.get(position).getImglist());
        holder.gridview.setNumColumns(3);
        holder.gridview.setAdapter(listViewAdapter);
        // Raw list: each element is cast to String on tap, which throws ClassCastException if any
        // element is not a String.
        final List imglist = listbean.get(position).getImglist();
        holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> list = new ArrayList<>();
                for(int i = 0;i<imglist.size();i++){
                    list.add((String ) imglist.get(i));
                }
                Intent imageZoomIntent = new Intent(context, ImageActivity.class);
                imageZoomIntent.putExtra("position", position);
                imageZoomIntent.putExtra("imgs", list);
                context.startActivity(imageZoomIntent);
            }
        });
        return convertView;
    }
}
