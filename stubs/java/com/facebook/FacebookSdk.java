// Stand-in for the Facebook Android SDK's FacebookSdk: lets the app's code run without Facebook.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Nothing to set up: the stand-in needs no app id and no network. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
