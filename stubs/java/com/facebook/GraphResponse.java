// Stand-in for the Facebook Android SDK's GraphResponse: lets the app's code run without Facebook.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    public JSONObject getJSONObject() {
        return null;
    }

    public FacebookRequestError getError() {
        return null;
    }
}
