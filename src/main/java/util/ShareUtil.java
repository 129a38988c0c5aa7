package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.nordatix.yonghu.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

/**
 * 分享链接到QQ好友、QQ空间、微信好友和朋友圈
 */
public class ShareUtil {

    /** QQ分享结果提示 */
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            toast(R.string.share_success);
        }

        @Override
        public void onError(UiError error) {
            toast(R.string.share_fail);
        }

        @Override
        public void onCancel() {
            toast(R.string.share_cancle);
        }
    };

    private static void toast(int resId) {
        Toast.makeText(MyApp.getAppContext(), MyApp.getAppContext().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /** 分享网页到QQ好友（图文） */
    public static void qqfx(Activity activity, String url, String title, String summary, String img,
                            Tencent tencent, IUiListener listener, String appName) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", MyApp.ImgUrl(img));
        params.putString("appName", appName);
        tencent.shareToQQ(activity, params, listener);
    }

    /** 分享网页到QQ空间（图文） */
    public static void shareToQzone(Activity activity, String url, String title, String summary, String img,
                                    Tencent tencent, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(MyApp.ImgUrl(img));
        params.putStringArrayList("imageUrl", imgs);
        tencent.shareToQzone(activity, params, listener);
    }

    /** 分享网页给微信好友 */
    public static void shareToweixin(Activity activity, String url, String title, String description, Bitmap thumb, String appId) {
        shareToWX(activity, url, title, description, thumb, appId, SendMessageToWX.Req.WXSceneSession);
    }

    /** 分享网页到微信朋友圈 */
    public static void shareToweixinp(Activity activity, String url, String title, String description, Bitmap thumb, String appId) {
        shareToWX(activity, url, title, description, thumb, appId, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void shareToWX(Activity activity, String url, String title, String description, Bitmap thumb, String appId, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 缩略图缩到120x120再转成字节；缩放结果就是原图时不回收，页面还要再用
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, thumbBmp != thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
