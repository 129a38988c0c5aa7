// Stand-in for the Facebook Android SDK's GraphRequest: answers the "me" request for the stand-in user, without Facebook.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.standin.DeviceAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread with the fields asked for (id always) that the stand-in user has. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = accessToken == null ? null : DeviceAccount.openIdOf(accessToken.getToken());
                if (id == null) {
                    callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError("OAuthException",
                            "An active access token must be used to query information about the current user.")));
                    return;
                }
                String fields = parameters.getString("fields", "id,name");
                List<String> asked = Arrays.asList(fields.split(","));
                JSONObject me = new JSONObject();
                try {
                    me.put("id", id);
                    if (asked.contains("name")) {
                        me.put("name", DeviceAccount.nickname("facebook", id));
                    }
                    if (asked.contains("picture")) {
                        me.put("picture", DeviceAccount.picture("facebook", id));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }
}
