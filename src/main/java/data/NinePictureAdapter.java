/*
 * Shows a grid of pictures, one for each URL or path string in the list, each loaded
 * asynchronously with Glide. setData swaps the list and redraws, and a null list shows nothing.
 * Each cell uses the item_picture layout, with a holder cached in the view tag.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.text.DecimalFormat;
import java.util.List;

import util.GlideRoundTransform;

public class NinePictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> dataList;

    public void setData(List<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private  DecimalFormat df=new DecimalFormat("#0");
    public NinePictureAdapter(Context mContext, List<String> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Passing the parent with false applies the parent's layout parameters to the cell
            // without attaching it, because the adapter view attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false);
            holder.addImv = (ImageView) convertView.findViewById(R.id.imgeView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The default shop image shows while loading and on failure. The bitmap is center-cropped
        // to fill the view, then passed through GlideRoundTransform, and the result fades in.
        // Glide ties the request to the target view, so a new load replaces any earlier load on a
        // recycled cell.
        Glide.with(mContext)
                .load(dataList.get(position))
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                .crossFade()
                .into(holder.addImv);

        return convertView;
    }

    class ViewHolder {
        private ImageView addImv;
    }
}
