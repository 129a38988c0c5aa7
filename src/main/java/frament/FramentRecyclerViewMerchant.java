/*
 * Shows a shop's details inside a RecyclerView whose only item is a view inflated up front: name,
 * address, phone, opening time, notice and a strip of real-scene photos. onCreateView wires the
 * views and the phone and report rows. One background thread then fetches the shop info and, after
 * it, the photo list, and posts a five-string array to the handler. The handler fills the text
 * views, keeps the name and phone for the click actions and rebuilds the photo strip from imgList.
 * The RecyclerView and its layout manager are published through static fields.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.nordatix.yonghu.BaseActivity;
import com.nordatix.yonghu.R;
import com.nordatix.yonghu.ReportShop;
import com.nordatix.yonghu.ShopimgActivity;

import java.util.ArrayList;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;

/**
 * 店铺页的商家页：地址、电话、营业时间、公告、商家实景图，举报商家
 * 店铺信息 action=newshopinfo，实景图 action=getShopRealInfo
 */
public class FramentRecyclerViewMerchant extends Fragment implements View.OnClickListener {
    /**
     * ERROR carries a toast text, and SUCCESS carries the String[] of shop info.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;

    // ShopCarView 用它们计算列表滚动位置
    public static RecyclerView mGoodRv;
    public static GridLayoutManager mManager;

    private Context mContext;
    private View infoView;
    private TextView addressTv, phoneTv, timeTv, noticeTv;
    private LinearLayout phoneLlay, imgsLlay, reportLlay;
    /**
     * shopName and phone stay empty until SUCCESS arrives. A tap before that dials nothing and
     * opens the report page with an empty name.
     */
    private String shopId = "";
    private String shopName = "";
    private String phone = "";
    /**
     * The loader thread replaces it as a whole just before SUCCESS is posted; initImages and the
     * viewer intent read it afterwards.
     */
    private ArrayList<String> imgList = new ArrayList<>();//实景图

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SUCCESS:
                    // The loader fixes the array order: 0 name, 1 address, 2 phone, 3 opening
                    // time, 4 notice.
                    String[] info = (String[]) msg.obj;
                    shopName = info[0];
                    addressTv.setText(info[1]);
                    phone = info[2];
                    phoneTv.setText(phone);
                    timeTv.setText(info[3]);
                    noticeTv.setText(info[4]);
                    initImages();
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_recyclerview_merchant, container, false);
        mContext = getActivity();
        // 新店铺页传 shopId，旧店铺页传 shopid
        Intent intent = getActivity().getIntent();
        shopId = intent.getStringExtra("shopId") != null ? intent.getStringExtra("shopId") : intent.getStringExtra("shopid");
        mGoodRv = (RecyclerView) view.findViewById(R.id.rv_merchant);
        mManager = new GridLayoutManager(mContext, 1);
        mGoodRv.setLayoutManager(mManager);
        // Inflated with the RecyclerView as parent but not attached, so it gets list layout
        // params. The adapter below hands this same view to its single holder.
        infoView = inflater.inflate(R.layout.frament_recyclerview_merchant_info, mGoodRv, false);
        addressTv = (TextView) infoView.findViewById(R.id.tv_merchant_address);
        phoneTv = (TextView) infoView.findViewById(R.id.tv_merchant_phone);
        timeTv = (TextView) infoView.findViewById(R.id.tv_merchant_time);
        noticeTv = (TextView) infoView.findViewById(R.id.tv_merchant_notice);
        phoneLlay = (LinearLayout) infoView.findViewById(R.id.llay_merchant_phone);
        imgsLlay = (LinearLayout) infoView.findViewById(R.id.llay_merchant_imgs);
        reportLlay = (LinearLayout) infoView.findViewById(R.id.llay_merchant_report);
        phoneLlay.setOnClickListener(this);
        reportLlay.setOnClickListener(this);
        // 整个商家信息是列表的唯一一项，店铺页的 ShopCarView 才能按列表滚动
        mGoodRv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every holder wraps the same infoView, which only works because the item count is
                // 1.
                return new RecyclerView.ViewHolder(infoView) {
                };
            }

            // Nothing to bind here, because the handler writes into infoView's text views
            // directly.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        getHttpShopData();
        return view;
    }

    /**
     * 实景图：点击进入大图浏览
     */
    private void initImages() {
        // Clears earlier thumbnails so a second SUCCESS does not duplicate the strip.
        imgsLlay.removeAllViews();
        for (int i = 0; i < imgList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            // Each thumbnail is an 80dp square with an 8dp gap on its right, converted to pixels
            // for the current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp(mContext, 80), DensityUtil.dp(mContext, 80));
            params.rightMargin = DensityUtil.dp(mContext, 8);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(MyApp.ImgUrl(imgList.get(i))).placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop).into(imageView);
            // Captured per image so the viewer opens at the tapped photo; the whole imgList goes
            // along as the "image" extra.
            final String imgid = imgList.get(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopimgActivity.class);
                    intent.putExtra("shopid", shopId);
                    intent.putExtra("name", shopName);
                    intent.putStringArrayListExtra("image", imgList);
                    intent.putExtra("imgid", imgid);
                    startActivity(intent);
                }
            });
            imgsLlay.addView(imageView);
        }
        // With no photos the strip is hidden entirely.
        imgsLlay.setVisibility(imgList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llay_merchant_phone://拨打商家电话
                if (!"".equals(phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still starts the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
                break;
            case R.id.llay_merchant_report://举报商家
                Intent intent = new Intent(mContext, ReportShop.class);
                intent.putExtra("shopid", shopId);
                intent.putExtra("name", shopName);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取店铺信息和实景图
     */
    private void getHttpShopData() {
        final MyApp app = BaseActivity.myApp;
        // The request carries the shop id, the app's current latitude and longitude, and the
        // account values held by BaseActivity.
        final String infoUrl = app.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopId
                + "&ios=marketos&datatype=json&lat=" + app.getLat() + "&lng=" + app.getLng()
                + "&uid=" + BaseActivity.account + "&pwd=" + BaseActivity.password;
        final String imgUrl = app.getWebConfig() + "/index.php?ctrl=app&action=getShopRealInfo&shopid=" + shopId + "&datatype=json";
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    JSONObject object = new JSONObject(HttpConn.getStr(infoUrl, app));
                    // A server-side failure posts its msg as the toast and ends the thread before
                    // the photo request is made.
                    if (!object.getString("error").equals("false")) {
                        msg.what = ERROR;
                        msg.obj = object.get("msg");
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject shopinfo = object.getJSONObject("msg").getJSONObject("shopinfo");
                    // If any of these five keys is missing, the exception goes to the outer catch,
                    // which shows get_data_fail instead.
                    String[] info = new String[]{shopinfo.getString("shopname"), shopinfo.getString("address"),
                            shopinfo.getString("phone"), shopinfo.getString("starttime"), shopinfo.getString("notice_info")};
                    ArrayList<String> imgs = new ArrayList<>();
                    // Photo loading has its own catch. A parse failure empties the list and a
                    // server error leaves it empty, so the shop info is still shown and only the
                    // strip is hidden.
                    try {
                        JSONObject imgObject = new JSONObject(HttpConn.getStr(imgUrl, app));
                        if (imgObject.getString("error").equals("false")) {
                            JSONArray realInfo = imgObject.getJSONObject("msg").getJSONArray("shopRealInfo");
                            // Photos are flattened across groups. Two groups with 2 and 1 images
                            // give three thumbnails, in group order and then list order.
                            for (int i = 0; i < realInfo.length(); i++) {
                                JSONArray imglist = realInfo.getJSONObject(i).getJSONArray("imglist");
                                for (int j = 0; j < imglist.length(); j++) {
                                    imgs.add(imglist.getJSONObject(j).getString("img"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        imgs.clear();
                    }
                    imgList = imgs;
                    msg.what = SUCCESS;
                    msg.obj = info;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("FramentMerchant", "shop info parse error");
                    msg.what = ERROR;
                    msg.obj = mContext.getString(R.string.get_data_fail);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued results so the handler no longer fills views once the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
