// Stand-in for the QQ open SDK's UserInfo: answers with the stand-in user's nickname and picture, without QQ.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.standin.DeviceAccount;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token.getOpenId();
                if (openId == null || !openId.equals(DeviceAccount.openIdOf(token.getAccessToken()))) {
                    listener.onError(new UiError(100030, "access token is not valid", null));
                    return;
                }
                String picture = DeviceAccount.picture("qq", openId);
                JSONObject info = new JSONObject();
                try {
                    info.put("ret", 0);
                    info.put("msg", "");
                    info.put("nickname", DeviceAccount.nickname("qq", openId));
                    info.put("figureurl", picture);
                    info.put("figureurl_1", picture);
                    info.put("figureurl_2", picture);
                    info.put("figureurl_qq_1", picture);
                    info.put("figureurl_qq_2", picture);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
