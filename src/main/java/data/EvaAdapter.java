/*
 * Renders customer evaluations held as maps keyed by "logo", "username", "addtime", "content",
 * "point", "name", "replycontent" and "replytime". The two-argument constructor configures the
 * process-wide Universal Image Loader and keeps it. getView loads each avatar through that loader
 * with the options from getDefaultOptions. Each row shows the star rating, the goods name, and a
 * reply block that is hidden when the reply is the text "null".
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatix.yonghu.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

import myview.StarView;

public class EvaAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * One map per evaluation; values are cast to String when read, and "name" and "replycontent"
     * must be present because equals is called on them.
     */
    List<Map<String, Object>> mData;
    String id;

    /**
     * Sets only the inflater; mData, context and imageLoader stay null, so getCount and getView
     * need the two-argument constructor.
     */
    public EvaAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    private Context context;

    public EvaAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mData = data;
        // Loads run below normal thread priority and newest-first (LIFO), so rows just scrolled
        // into view load before those already passed; disk cache files get MD5 names, and memory
        // keeps one size per image.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // ImageLoader is a singleton, and the library keeps the first configuration it was given,
        // so later adapters reuse it.
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public static class ViewHolder {
        StarView rb_evaluate_star;
        CircleImageView im_evaluater_icon;
        TextView tv_evaluater_name, gname;
        TextView tv_evaluating_time;
        TextView tv_message;
        TextView tv_return_message;
        TextView tv_return_time;
        LinearLayout ll_return;

    }

    /**
     * Set only by the two-argument constructor.
     */
    public ImageLoader imageLoader; // 图片加载器

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout params from the item layout are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_evaluate, null);
            holder.im_evaluater_icon = (CircleImageView) convertView
                    .findViewById(R.id.im_evaluater_icon);
            holder.ll_return = (LinearLayout) convertView
                    .findViewById(R.id.ll_return);
            holder.rb_evaluate_star = (StarView) convertView.findViewById(R.id.rb_evaluate_star);
            holder.tv_evaluater_name = (TextView) convertView
                    .findViewById(R.id.tv_evaluater_name);
            holder.gname = (TextView) convertView.
                    findViewById(R.id.tv_evaluating_gname);
            holder.tv_evaluating_time = (TextView) convertView
                    .findViewById(R.id.tv_evaluating_time);
            holder.tv_message = (TextView) convertView
                    .findViewById(R.id.tv_message);
            holder.tv_return_message = (TextView) convertView
                    .findViewById(R.id.tv_return_message);
            holder.tv_return_time = (TextView) convertView
                    .findViewById(R.id.tv_return_time);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // A null or empty logo and a failed load both show the default head, and a loading
        // drawable is shown meanwhile.
        imageLoader.displayImage((String) mData.get(position).get("logo"),
                holder.im_evaluater_icon, getDefaultOptions());
        holder.tv_evaluater_name.setText((String) mData.get(position).get(
                "username"));
        holder.tv_evaluating_time.setText((String) mData.get(position).get(
                "addtime"));
        holder.tv_message.setText((String) mData.get(position).get("content"));
        holder.rb_evaluate_star.setClick(false);
        // "point" is parsed with Integer.valueOf, so it must be numeric text; for example "4"
        // selects four stars, while null or non-numeric text throws NumberFormatException.
        holder.rb_evaluate_star.setCurrentChoose(Integer.valueOf((String) mData.get(position).get("point")));
        // The literal text "null" in "name" is shown as an empty goods name.
        if (mData.get(position).get("name").equals("null"))
            holder.gname.setText("");
        else
            holder.gname
                    .setText((String) mData.get(position).get("name"));
        // Visibility is set both ways because a recycled row may still show the previous item's
        // reply block.
        if (mData.get(position).get("replycontent").equals("null"))
            holder.ll_return.setVisibility(View.GONE);
        else {
            holder.ll_return.setVisibility(View.VISIBLE);
            mData.get(position).get("replycontent").toString();
            holder.tv_return_message.setText(context.getString(R.string.shop_replay)
                    + (String) mData.get(position).get("replycontent"));
            holder.tv_return_time.setText((String) mData.get(position).get(
                    "replytime"));
        }
        return convertView;
    }

    /**
     * Builds a fresh options object on each call, so once per row bind. RGB_565 uses two bytes per
     * pixel instead of four at the cost of transparency, and EXACTLY_STRETCHED scales the bitmap
     * to the view's exact size. resetViewBeforeLoading clears a recycled view's old picture before
     * the new load starts.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.defauthead);
        builder.showImageOnFail(R.drawable.defauthead);
        builder.showImageOnLoading(R.drawable.loading);
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = builder.build();
        return options;
    }

}
