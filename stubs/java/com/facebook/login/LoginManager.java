// Stand-in for the Facebook Android SDK's LoginManager: signs in the device's stand-in user without Facebook.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.standin.DeviceAccount;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The user always accepts: the device's token ("fbtoken." + user id) becomes the current one and
     * the registered callback gets it on the main thread.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = DeviceAccount.openId(activity, "facebook");
        final AccessToken token = new AccessToken(DeviceAccount.credential("fbtoken", userId));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
