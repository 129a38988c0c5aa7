// Stand-in for the Facebook Android SDK's AccessToken: a device-stable token made by the stand-in login.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    /** Stand-in tokens do not expire. */
    public boolean isExpired() {
        return false;
    }
}
