package util;

import android.content.Context;
import android.graphics.Bitmap;

import myapp.Util;

/**
 * QQ登录用的小工具：下载头像、提示结果
 */
public class QQUtil {

    /** 下载网络图片，失败时为null（阻塞，需在子线程调用） */
    public static Bitmap getbitmap(String imageUri) {
        return Util.getbitmap(imageUri);
    }

    public static void showResultDialog(Context context, String msg, String title) {
        Util.alertdialog(context, title, msg);
    }
}
