/*
 * Android helpers for the app's permission and location checks: a blocking dialog that sends the
 * user to this app's system settings page, an AppOpsManager mode lookup that reports MODE_ALLOWED
 * whenever it cannot ask, and a check for any enabled non-passive location provider. The methods
 * share no state and need no call order; isGpsEnable alone needs an instance.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.nordatix.yonghu.R;

import java.util.List;

public class PermissionUtil {

    public static void showPermissionDialog(final Activity activity) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.help));
        dialog.setMessage(activity.getString(R.string.open_proess));
        dialog.setNegativeButton(activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.text_btn_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startAppSettings(activity);
            }
        });
        // Back presses and outside taps cannot dismiss it, so the user must pick exit (finishing
        // the activity) or settings.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 启动应用的设置
     */
    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme plus this app's package name opens this app's own details page,
        // not the general settings list.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }


    /**
     * 检查某项权限的状态，返回 AppOpsManager 的模式值，出错或系统版本过低时返回 MODE_ALLOWED
     *
     * @param permissionName 权限名称
     */
    public static int CheckLocationPermission(Context mContext, String permissionName) {
        int status = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager;
            try {
                appOpsManager  = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                String packageName = mContext.getPackageName();
                if (appOpsManager != null) {
                    // If the uid does not own the package, checkOp throws SecurityException; the
                    // catch below then leaves status at MODE_ALLOWED.
                    status = appOpsManager.checkOp(permissionName,
                            Binder.getCallingUid(), packageName);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return status;
    }

    public boolean isGpsEnable(Context mContext)
    {
        boolean gpsEnable = true;
        try {
            LocationManager locationManager = (LocationManager ) mContext.getSystemService(Context.LOCATION_SERVICE );
            // A missing LocationManager is reported as enabled (true), yet a null provider list
            // below returns false.
            if (locationManager == null)
            {
                return gpsEnable;
            }
            List<String > providers = locationManager.getAllProviders();
            if (providers == null)
            {
                return false;
            }

            // 没有任何已启用的定位提供者时视为未开启
            gpsEnable = false;
            for (int i = 0; i < providers.size(); i++)
            {
                String providerName = providers.get(i);
                // The passive provider only relays fixes requested by other providers, so its
                // state says nothing about whether location is on.
                if (LocationManager.PASSIVE_PROVIDER.equals(providerName))
                {
                    continue;
                }
                // Any enabled provider other than passive, not only GPS, makes the result true; an
                // empty list leaves it false.
                gpsEnable = locationManager.isProviderEnabled(providerName);
                if (gpsEnable)
                {
                    break;
                }
            }
        }catch (Exception e)
        {
            // An exception thrown mid-loop returns whatever value gpsEnable held at that point,
            // usually false.
            e.printStackTrace();
        }

        return gpsEnable;
    }
}
