/*
 * Binds a list of ShopBean records to shop rows in a ListView, inflating one item_shop5 row per
 * shop and caching its views in a MyHolder stored as the row's tag. getView fills each row in a
 * fixed order. First come the delivery and pickup labels, tinted by the colour theme and placed
 * according to the app language. Then come the open-state block, rating, sales count, address and
 * the limit cost with its money sign. Last come a horizontal strip of hot goods and a nested list
 * of promotions. The theme name, text colour, reduced width and language are fixed at
 * construction, and setData swaps the list and redraws; because rows are recycled, every view a
 * shop can change has to be set again on each bind.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ShopBean;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.DensityUtil;
import util.ScrollViewAndListView;

public class ShopData4 extends BaseAdapter {
    Context context;
    MyApp app;
    List<ShopBean> shops;
    /**
     * Row width in pixels minus 40 dp, converted through DensityUtil; the hot-goods image sizes
     * are derived from it.
     */
    int width;
    private String colorname;
    private String color;
    LayoutInflater inflater;
    int showdisticnt;
    /**
     * Read once from the app in the constructor, so a later language change only takes effect in a
     * new adapter.
     */
    private String language;
    private DecimalFormat decimalFormat =new DecimalFormat("0");//格式化小数

    /**
     * activity is cast to MyApp, so it must be the application object or the cast throws
     * ClassCastException; the listview argument is not kept. Example: a width of 1080 with 40 dp
     * converting to 120 px leaves width at 960.
     */
    public ShopData4(Context context, List<ShopBean> shop, Context activity, ListView listview, int showdisticnt, int width, String colorname, String color) {
        this.app = (MyApp) activity;
        this.context = context;
        this.shops = shop;
        this.width = width - DensityUtil.dip2px(context, 40);
        this.colorname= colorname;
        this.color=color;
        this.showdisticnt = showdisticnt;
        language = app.getLanguage();
    }


    /**
     * Same as the first constructor, but it also keeps the given listView.
     */
    public ShopData4(Context context, List<ShopBean> shop, Context activity, ListView listview, int showdisticnt, ListView listView, int width, String colorname, String color) {

        this.app = (MyApp) activity;
        this.context = context;
        this.shops = shop;
        this.width = width - DensityUtil.dip2px(context, 40);
        this.showdisticnt = showdisticnt;
        this.listView = listView;
        this.colorname=colorname;
        this.color=color;
        language = app.getLanguage();
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the ListView asks getCount and getView
     * again; a null list shows no rows.
     */
    public void setData(List<ShopBean> shop) {
        this.shops = shop;
        notifyDataSetChanged();
    }

    private ListView listView;


    @Override
    public int getCount() {
        return shops != null ? shops.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is enabled whatever the out-of-range flag holds, since both branches return
        // true.
        if ("1".equals(shops.get(position).getOutrange())) {
            return true;
        } else {
            return true;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        final ShopBean bean;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved with
        // setTag is read back, so the findViewById lookups run once per row view.
        if (convertView == null) {
            holder = new MyHolder();
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it; the ListView attaches the row itself.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_shop5, parent, false);


            holder.ll_lisetView2 = (LinearLayout) convertView.findViewById(R.id.ll_lisetView2);
            holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
            holder.opentype = (TextView) convertView.findViewById(R.id.opentype);
            holder.juli = (TextView) convertView.findViewById(R.id.juli);
            holder.addr = (TextView) convertView.findViewById(R.id.position);
            holder.shopinstro = (TextView) convertView.findViewById(R.id.shopinstro);
            holder.llhotgood = (LinearLayout) convertView.findViewById(R.id.ll_hotgood);
            holder.llinear = (LinearLayout) convertView.findViewById(R.id.llinear);
            holder.tv_sellcount = (TextView) convertView.findViewById(R.id.tv_sellcount111);
            holder.line2 = convertView.findViewById(R.id.line2);
            holder.out = (TextView) convertView.findViewById(R.id.out);
            holder.shopopentype = (LinearLayout) convertView.findViewById(R.id.shopopentype);
            holder.xiuxi = (TextView) convertView.findViewById(R.id.xiuxi);
            holder.yuding = (TextView) convertView.findViewById(R.id.yuding);
            holder.ratingBar = (StarView) convertView.findViewById(R.id.ratingBar);
            holder.tv_ziti=(TextView)convertView.findViewById(R.id.tv_ziti);
            holder.tv_joint=(TextView)convertView.findViewById(R.id.tv_joint);

            holder.shopImage = (ImageView) convertView.findViewById(R.id.shopimg);
            holder.main_item_listview = (ListView) convertView.findViewById(R.id.main_item_listview);

            holder.activityscount = (TextView) convertView.findViewById(R.id.activityscount);
            holder.openicon = (ImageView) convertView.findViewById(R.id.openicon);
            holder.forground = convertView.findViewById(R.id.viewceng);
            holder.peisong_en = (LinearLayout) convertView.findViewById(R.id.peisong_en);
            holder.tv_ziti_en=(TextView)convertView.findViewById(R.id.tv_ziti_en);
            holder.tv_imv_distribution_style_en= (TextView)convertView.findViewById(R.id.tv_imv_distribution_style_en);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();

        }

        bean = shops.get(position);

        // These visibilities are only a first pass: the language block below sets tv_ziti and
        // tv_joint again and has the final say.
        if (bean.getIs_show_ztimg()) {
            holder.tv_ziti.setVisibility(View.VISIBLE);
            holder.tv_ziti_en.setVisibility(View.VISIBLE);
        } else {
            holder.tv_ziti.setVisibility(View.GONE);
            holder.tv_ziti_en.setVisibility(View.GONE);
        }
        holder.tv_joint.setVisibility(View.VISIBLE);

        // _green, _yellow and _red each pick a pair of drawables, and null falls back to the red
        // pair. Any other name sets no background, so a recycled row keeps the backgrounds it had
        // before.
        if (colorname != null) {
            if (colorname.equals("_green")) {
                holder.tv_ziti.setBackgroundResource(R.drawable.line12_green);
                holder.tv_ziti_en.setBackgroundResource(R.drawable.line12_green);
                holder.tv_joint.setBackgroundResource(R.drawable.line0111);
                holder.tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111);
            } else if (colorname.equals("_yellow")) {
                holder.tv_ziti.setBackgroundResource(R.drawable.line12_yellow);
                holder.tv_ziti_en.setBackgroundResource(R.drawable.line12_yellow);
                holder.tv_joint.setBackgroundResource(R.drawable.line0111_orange);
                holder.tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111_orange);
            } else if (colorname.equals("_red")) {
                holder.tv_ziti.setBackgroundResource(R.drawable.line12);
                holder.tv_ziti_en.setBackgroundResource(R.drawable.line12);
                holder.tv_joint.setBackgroundResource(R.drawable.line0111_red);
                holder.tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111_red);
            }

        } else {
            holder.tv_ziti.setBackgroundResource(R.drawable.line12);
            holder.tv_ziti_en.setBackgroundResource(R.drawable.line12);
            holder.tv_joint.setBackgroundResource(R.drawable.line0111_red);
            holder.tv_imv_distribution_style_en.setBackgroundResource(R.drawable.line0111_red);
        }
        // Color.parseColor throws IllegalArgumentException unless color is a valid colour string
        // such as #ff6e6e, so the constructor's color must be one.
        holder.tv_ziti.setTextColor(Color.parseColor(color));
        holder.tv_ziti_en.setTextColor(Color.parseColor(color));

        // A sendtype of "1" labels the shop with store delivery; any other value, null included,
        // gets the web delivery label.
        if ("1".equals(bean.getSendtype())) {
            holder.tv_joint.setText(context.getString(R.string.store_ps));
            holder.tv_imv_distribution_style_en.setText(context.getString(R.string.store_ps));
        } else {
            holder.tv_joint.setText(context.getString(R.string.web_ps));
            holder.tv_imv_distribution_style_en.setText(context.getString(R.string.web_ps));
        }
        //当语言为英语时，显示配送方式在下面，否则显示在店名处
        if (language.equals("en")){
            holder.peisong_en.setVisibility(View.VISIBLE);
            holder.tv_joint.setVisibility(View.GONE);
            holder.tv_ziti.setVisibility(View.GONE);
        }else {
            holder.peisong_en.setVisibility(View.GONE);
            holder.tv_joint.setVisibility(View.VISIBLE);
            // Outside English the pickup label follows the bean flag again, the same rule as
            // above, so this is the value that stands.
            holder.tv_ziti.setVisibility(bean.getIs_show_ztimg() ? View.VISIBLE : View.GONE);
        }
        holder.shopname.setText(bean.getShopName());

        // The open type must not be null, since equals is called on it. 0 and 1 show the closed
        // note and 4 the sleeping note, both hiding distance and reservation. 3 shows the
        // reservation line, and 2 shows only the distance. Any other value leaves these views as
        // the recycled row had them.
        String opentype = bean.getOpenType();
        if (opentype.equals("0") || opentype.equals("1") || opentype.equals("4")) {
            if (opentype.equals("0") || opentype.equals("1")) {
                holder.xiuxi.setText(context.getString(R.string.already_close_no_yu));
            }
            if (opentype.equals("4")) {
                holder.xiuxi.setText(context.getString(R.string.sleeping_no_yu));
            }
            holder.shopopentype.setVisibility(View.VISIBLE);
            holder.xiuxi.setVisibility(View.VISIBLE);
            holder.juli.setVisibility(View.GONE);
            holder.yuding.setVisibility(View.GONE);

        } else if (opentype.equals("3")) {
            holder.shopopentype.setVisibility(View.VISIBLE);
            holder.yuding.setVisibility(View.VISIBLE);

            // The reservation text is rebuilt only when a start time is present; with an empty one
            // the line keeps whatever text it last held.
            if (!bean.getStarttime().equals("")) {
                holder.yuding.setText(context.getString(R.string.yuding) + bean.getstarttime() + context.getString(R.string.start_ps));
            }
            holder.xiuxi.setVisibility(View.GONE);
            holder.juli.setVisibility(View.GONE);
        } else if (opentype.equals("2")) {
            holder.shopopentype.setVisibility(View.GONE);
            holder.yuding.setVisibility(View.GONE);
            holder.xiuxi.setVisibility(View.GONE);
            holder.juli.setVisibility(View.VISIBLE);
            holder.juli.setText(bean.getJuLi());
        }

        holder.ratingBar.setClick(false);
        String point = bean.getPoint();
        // The point string must parse as a float, for example "4.5"; null or non-numeric text
        // throws and the row cannot be drawn.
        holder.ratingBar.setCurrentChoose(Float.parseFloat(point));
        holder.tv_sellcount.setText(context.getString(R.string.sp_4_sold) + " " + bean.getSellcount() + " " + context.getString(R.string.single));

        // The distance text is set for every shop, but the view stays hidden for open types 0, 1,
        // 3 and 4.
        holder.juli.setText(bean.getJuLi());

        holder.addr.setText(bean.getAddress());

        Log.e("myvalue", bean.getpscost() + "myvalue");
        if (!bean.getarrivetime().equals("") && !bean.getarrivetime().equals("null") && !bean.getarrivetime().equals(null)) {
            bean.getarrivetime();
            context.getString(R.string.min_send);
        }

        // The limit cost is appended to the app's money sign, so a sign "$" and a cost "20" give
        // "$20".
        holder.shopinstro.setText(app.getMoneysign() + bean.getLimitCost());

        // The shop image goes through the app's shared imageLoader with getDefaultOptions, which
        // supplies the loading and fallback pictures.
        app.imageLoader.displayImage(MyApp.ImgUrl(bean.getShopImg()), holder.shopImage, getDefaultOptions());
        // A recycled row still holds the previous shop's goods views, so they are removed before
        // this shop's goods are added.
        holder.llhotgood.removeAllViews();


        // An empty goods list hides the strip; getGoodsinfo must not return null, as size is
        // called on it here and in the loop.
        if (bean.getGoodsinfo().size() == 0) {
            holder.llhotgood.setVisibility(View.GONE);
        } else {
            holder.llhotgood.setVisibility(View.VISIBLE);
        }
        // Each goods entry inflates its own item_hotdata view; nothing is reused inside the strip.
        for (int i = 0; i < bean.getGoodsinfo().size(); i++) {
            View view = View.inflate(context, R.layout.item_hotdata, null);
            ImageView img_goodimg = (ImageView) view.findViewById(R.id.img_goodimg);
            TextView tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
            TextView tv_goodcost = (TextView) view.findViewById(R.id.tv_goodcost);
            TextView tv_good_oldcost = (TextView) view.findViewById(R.id.tv_good_oldcost);
            TextView tv_zhekou = (TextView) view.findViewById(R.id.tv_zhekou);
            app.imageLoader.displayImage(MyApp.ImgUrl(bean.getGoodsinfo().get(i).getImg()), img_goodimg, getDefaultOptions());
            tv_goodname.setText(bean.getGoodsinfo().get(i).getName());
            // The promotion flag is turned into text by prefixing "", so a numeric 1 and a string
            // "1" both match; only then are the discount label and old price shown.
            if ("1".equals("" + bean.getGoodsinfo().get(i).getIs_cx())) {
                tv_zhekou.setVisibility(View.VISIBLE);
                tv_good_oldcost.setVisibility(View.VISIBLE);
                tv_zhekou.setText(bean.getGoodsinfo().get(i).getZhekou() + context.getString(R.string.lose));
            }else{
                tv_zhekou.setVisibility(View.GONE);
                tv_good_oldcost.setVisibility(View.GONE);
            }
            tv_goodcost.setText(app.getMoneysign() + bean.getGoodsinfo().get(i).getCost());
            tv_good_oldcost.setText(app.getMoneysign() + bean.getGoodsinfo().get(i).getOldcost());
            // Strike-through is added to the paint's existing flags.
            tv_good_oldcost.getPaint().setFlags(tv_good_oldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //删除线


            // The casts need item_hotdata to place these views directly in a RelativeLayout; any
            // other parent makes them throw ClassCastException.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_goodimg.getLayoutParams();
            // The image is a third of the reduced row width, and its height is two thirds of that,
            // with integer division first. A width of 960 gives 320 wide and 320/3*2 = 212 high.
            params2.width = width / 3;
            params2.height = params2.width / 3 * 2;
            img_goodimg.setLayoutParams(params2);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_zhekou.getLayoutParams();
            // The discount label takes a third of the image width, for example 106 px for a 320 px
            // image.
            params.width = params2.width / 3;
            tv_zhekou.setLayoutParams(params);


            holder.llhotgood.addView(view);
        }

        // The shop's promotions, one row each, under the goods strip.
        holder.main_item_listview.setAdapter(new Main_ShopActivitysAdapter2(context, bean.getActivityBeans()));
        // Runs after setAdapter so the height helper works from this shop's promotion rows and not
        // from the previous shop's.
        ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
        // The promotion block is hidden when the shop has none; getActivityBeans must not return
        // null.
        holder.ll_lisetView2.setVisibility(bean.getActivityBeans().size() > 0 ? View.VISIBLE : View.GONE);


        return convertView;
    }

    /**
     * Keeps the views looked up when a row is first inflated; it is stored as the row tag and read
     * back on recycling, so any new view in the layout needs a field here and a lookup in getView.
     */
    public static class MyHolder {
        private LinearLayout shopopentype;
        TextView shopname, opentype, addr, time, pscost, pscost2, juli, shopinstro, out, xiuxi, yuding, activityscount, tv_sellcount, tv_ziti, tv_joint;
        ListView main_item_listview;
        LinearLayout llhotgood;
        ImageView shopImage, openicon;

        private LinearLayout peisong_en;
        private TextView tv_ziti_en;
        ShopBean bean;
        View forground;
        View line2;
        LinearLayout ll_lisetView2;
        LinearLayout line;
        LinearLayout llinear;
        StarView ratingBar;
        private TextView tv_imv_distribution_style_en;
    }


    /**
     * Builds a new options object on every call; getView calls it once for the shop image and once
     * per goods entry, so all those images share these settings.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        //设置图片Uri为空时显示的图片
        builder.showImageForEmptyUri(R.drawable.defaultshop);
        //设置图片加载/解码过程中错误时候显示的图片
        builder.showImageOnFail(R.drawable.defaultshop);
        //设置图片在下载期间显示的图片
        builder.showImageOnLoading(R.drawable.bg_jiazai);
        //设置加载前是否重置视图
        builder.resetViewBeforeLoading(true);
        //设置下载的图片是否缓存在SD卡中
        builder.cacheOnDisk(true);
        //设置图片以如何的编码方式显示
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        //设置下载的图片是否缓存在内存中
        builder.cacheInMemory(true);
        //设置图片的缩放类型
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        DisplayImageOptions build = builder.build();
        return build;
    }

}
