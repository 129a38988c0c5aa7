/*
 * Broadcast receiver that, on each broadcast, walks every network ConnectivityManager reports and
 * returns quietly as soon as one is CONNECTED. Otherwise, also when the manager or its list is
 * null, it shows a long toast saying the network link is interrupted.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.nordatix.yonghu.R;

/**
 * 监听网络异常
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("wangluocuowu","1111111111111111111111");

        //获得网络连接服务
        ConnectivityManager connManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();

            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    // One connected network is enough, so the toast below appears only when none
                    // is connected.
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        System.out.println("------------> Network is ok");
                        return;
                    }
                }
            }
        }
            Toast.makeText(context, context.getString(R.string.network_link_interruption), Toast.LENGTH_LONG).show();
            Log.e("wangluocuowu","1111111111111111111111");

    }

}
