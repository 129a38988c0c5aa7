// Stand-in for the Facebook Android SDK's FacebookRequestError: lets the app's code run without Facebook.
package com.facebook;

public final class FacebookRequestError {

    public String getErrorType() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }
}
