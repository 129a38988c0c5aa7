/*
 * Shows a grid of picked image paths followed by an add-image cell, capped at nine images.
 * getCount adds the extra cell until the list holds nine entries. At the index equal to the list
 * size, getView draws the icon_addimg drawable with no delete button. Tapping a delete button
 * posts an OrderEventMessage on the default EventBus carrying the cell position and leaves the
 * removal to its subscribers.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import util.OrderEventMessage;

public class PingImgsAdapter extends BaseAdapter {


    Context context;
    List<String> bmp;
    /**
     * Stays -1 until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private LayoutInflater listContainer;

    public PingImgsAdapter(Context context, List<String> bmp) {
        this.bmp = bmp;
        this.context = context;
        listContainer = LayoutInflater.from(context);
    }

    private boolean shape;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * Swaps in a new image list and context, then redraws.
     */
    public void setData(Context context, List<String> bmp) {
        this.bmp = bmp;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With nine images no add cell is shown; otherwise one extra cell follows the images, e.g.
        // four images give five cells, with the add cell at index 4.
        if (bmp.size() == 9) {
            return bmp.size();
        }
        return (bmp.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * ListView Item设置
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHolder listItemView = null;
        if (convertView == null) {
            listItemView = new ViewHolder();
            // 获取布局文件的视图
            convertView = listContainer.inflate(R.layout.design_upload, null);

            // 获取控件对象
            listItemView.image = (ImageView) convertView.findViewById(R.id.img);
            listItemView.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }
        // 设置图片
        if (position == bmp.size()) {
            // The cell past the last image is the add cell, so it hides the delete button.
            listItemView.img_delete.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.icon_addimg).into(listItemView.image);
        } else {
            listItemView.img_delete.setVisibility(View.VISIBLE);
            Glide.with(context).load(bmp.get(position)).into(listItemView.image);
        }

        // The listener is set on every bind so that a recycled cell reports its current position,
        // sent as a string.
        listItemView.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("删除图片", "0000000000000000000000000000");
                EventBus.getDefault().post(new OrderEventMessage("删除图片片", position + ""));//传递位置

            }
        });
        return convertView;
    }

    public class ViewHolder {
        public Button bt;
        public ImageView image;
        public ImageView img_delete;

    }

}
