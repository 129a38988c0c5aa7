// Stand-in for the Facebook Android SDK's FacebookCallback: lets the app's code run without Facebook.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
