/*
 * Checks on a background thread whether the server offers a higher version code than the one
 * passed in. If it does, the download URL is posted to a main-thread handler, which asks the user
 * to update. Nothing is returned to the caller, and any request, parse or number error ends the
 * check without a prompt.
 */
package Plugclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nordatix.yonghu.R;

import org.json.JSONObject;

import myapp.MyApp;

/**
 * 版本更新：向服务器查询最新版本号，高于本机版本时提示更新，确认后打开下载地址。
 * Server: action=appversion answers {"error":"false","msg":{"versioncode":N,"downloadurl":"..."}}.
 */
public class updateManager {

    private final Activity mActivity;
    private final int localVersion;

    public updateManager(Activity activity, int versionCode) {
        this.mActivity = activity;
        this.localVersion = versionCode;
    }

    /**
     * Bound to the main looper so the dialog is built on the UI thread whatever thread sends the
     * message; arg1 == 1 marks a newer version, obj carries its download URL, and nothing is shown
     * once the activity is finishing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1 && !mActivity.isFinishing()) {
                showNoticeDialog((String) msg.obj);
            }
        }
    };

    /**
     * 检查更新：在子线程请求服务器，有新版本时在主线程弹出提示
     */
    public void checkUpdateInfo() {
        final MyApp app = (MyApp) mActivity.getApplicationContext();
        // HttpConn.getStr blocks on the network, so the request runs on its own thread.
        new Thread() {
            public void run() {
                String url = app.getWebConfig() + "/index.php?ctrl=app&action=appversion&datatype=json";
                String data = HttpConn.getStr(url, app);
                try {
                    // On failure getStr returns a plain error text, which is not JSON, so this
                    // line throws and the catch below skips the prompt.
                    JSONObject json = new JSONObject(data);
                    if ("false".equals(json.getString("error"))) {
                        JSONObject msgjson = json.getJSONObject("msg");
                        // getString accepts the version as a JSON number or a string; text that
                        // isn't an integer throws NumberFormatException, caught below. Example:
                        // local 12 and server 13 prompt, server 12 does not.
                        int serverVersion = Integer.parseInt(msgjson.getString("versioncode"));
                        Log.e("updateManager", "local " + localVersion + " server " + serverVersion);
                        if (serverVersion > localVersion) {
                            Message msg = new Message();
                            msg.arg1 = 1;
                            msg.obj = msgjson.getString("downloadurl");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // 无法得到服务器版本时不提示
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showNoticeDialog(final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.soft_upload));
        builder.setMessage(mActivity.getString(R.string.newversion));
        builder.setPositiveButton(mActivity.getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
        builder.setNegativeButton(mActivity.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog noticeDialog = builder.create();
        // Touches outside the dialog don't close it; the two buttons or the back key do.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }
}
