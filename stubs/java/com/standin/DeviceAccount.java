// Shared by the sign-in stand-ins (Facebook, QQ, WeChat), not part of any SDK: one stable account per device and service.
package com.standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Open id = 32 upper-case hex digits of MD5(service + ":" + device key). The device key is the
 * ANDROID_ID, or a random value when there is none, stored once in the preferences "signin_standin".
 * A token or code is kind + "." + open id (kinds "fbtoken", "qqtoken", "wxcode"), so a server can
 * turn it back into the open id with {@link #openIdOf(String)}.
 */
public class DeviceAccount {

    public static String openId(Context context, String service) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("signin_standin", Context.MODE_PRIVATE);
        String key = sp.getString("device", "");
        if (key.equals("")) {
            key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (key == null || key.equals("")) {
                key = UUID.randomUUID().toString();
            }
            sp.edit().putString("device", key).commit();
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((service + ":" + key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String credential(String kind, String openId) {
        return kind + "." + openId;
    }

    /** The open id inside a token or code made by {@link #credential}, or null if it is not one. */
    public static String openIdOf(String credential) {
        if (credential == null) {
            return null;
        }
        int dot = credential.lastIndexOf('.');
        String id = credential.substring(dot + 1);
        return dot > 0 && id.matches("[0-9A-F]{32}") ? id : null;
    }

    /** Nickname for service "facebook", "qq" or "wechat", e.g. "QQ user 3FA2B1". */
    public static String nickname(String service, String openId) {
        String label = service.equals("qq") ? "QQ" : service.equals("wechat") ? "WeChat" : "Facebook";
        return label + " user " + openId.substring(0, 6);
    }
}
