// Stand-in for the QQ open SDK's Tencent: signs in the device's stand-in user and "shares" without QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.standin.DeviceAccount;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static Tencent instance;
    private String accessToken;
    private String openId;

    /** One instance, so a session outlives the screen that made it. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null) {
            instance = new Tencent();
        }
        return instance;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    /**
     * The user always authorises: the session becomes the device's open id and token
     * ("qqtoken." + open id), and the listener gets them on the main thread.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String id = DeviceAccount.openId(activity, "qq");
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("openid", id);
            result.put("access_token", DeviceAccount.credential("qqtoken", id));
            result.put("expires_in", "7776000");
            result.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setAccessToken(result.optString("access_token"), result.optString("expires_in"));
                setOpenId(result.optString("openid"));
                listener.onComplete(result);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The stand-in answers without an activity round trip, so no result is ever its own. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    /** The share is taken as sent: the listener gets {"ret":0} on the main thread. */
    private void shared(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
