/*
 * Static helpers shared by screens: a single ProgressDialog kept in static fields, a themed alert
 * with an OK button, a one-second click throttle, PNG conversion of a Bitmap, a blocking image
 * download, and prefixing of relative paths with the site address from MyApp. The dialog helpers
 * share m_Dialog and mcontext. showDialog must run before dismisDialog has anything to close, and
 * each showDialog replaces the reference to any earlier dialog.
 */
package myapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.nordatix.yonghu.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class Util {
	/**
	 * Time of the previous call to isFastDoubleClick, shared by every caller.
	 */
	private static long lastClickTime;
	public static boolean bl = true;
	public static ProgressDialog m_Dialog;

	public static Context mcontext;

	public static void showDialog(Context context, String title, String message) {
		Util.mcontext=context;
		m_Dialog = ProgressDialog.show(context, title, message);

	}

	/**
	 * 关闭ProgressDialog
	 */
	public static void dismisDialog() {
		// Does nothing if showDialog has never run; the reference is kept after dismiss.
		if (m_Dialog == null)
			return;
		m_Dialog.dismiss();
	}

    /**
     * 错误的时候的alterdialog
     */
    public static void alertdialog(Context context, String title, String message) {
        // A null positive-button listener means tapping OK just closes the dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.app_ok), null).show();
    }


    /**
     * 一秒钟连续点击按钮屏蔽
     */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// lastClickTime is updated on both paths, so the window slides. A call 2000 ms after the
		// last one, then calls 800 ms and another 800 ms later, return false, true, true, because
		// each is measured from the call before it.
		if (time - lastClickTime < 1000) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/** 
	* 将Bitmap转换成字节数组（byte[]） 
	* 
	* @param bitmap    需要进行转换的图片 
	* @param needRecycle    是否需要对原来的Bitmap进行回收 
	* @return 对应于传入的图片的字节数组 
	*/
	public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling after compress is fine because the bytes are already in the stream; the
			// caller must not use the bitmap afterwards.
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
		e.printStackTrace();
		}
		return result;
	}

    /**
     * 根据传入的网络URL地址，得到对应的Bitmap对象
     *
     * @param imageUri
     *            网络的URL地址的路径
     * @return 返回对应的图片的Bitmap对象
     */
	public static Bitmap getbitmap(String imageUri) {
		// Runs the network request on the calling thread, so it must not be called from the main
		// thread. It returns null on an I/O error, on OutOfMemoryError, or when the stream cannot
		// be decoded.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		// 显示网络上的图片
		try {
			URL myFileUrl = new URL(imageUri);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			Bitmap decoded = BitmapFactory.decodeStream(is);
			is.close();
			bitmap = decoded;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 补全图片路径
	 *
	 * @param mApp
	 * @param url  地址
	 * @return
	 */
	public static String appendSiteUrl(MyApp mApp, String url) {
		// Only URLs without "http" get the prefix, and no slash is added, so "/upload/a.jpg"
		// becomes siteurl + "/upload/a.jpg". A null url is returned as null and logged as "null".
		if (url != null) {
			if (!url.contains("http")) {
				url = mApp.getWebConfig() + url;
			}
		}
		Log.e("tupian", String.valueOf(url));
		return url;
	}

}
