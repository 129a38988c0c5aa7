// Stand-in for the Facebook Android SDK's FacebookRequestError: lets the app's code run without Facebook.
package com.facebook;

public final class FacebookRequestError {
    private final String errorType;
    private final String errorMessage;

    public FacebookRequestError(String errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
