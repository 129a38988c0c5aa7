// Stand-in for the QQ open SDK's IUiListener: lets the app's code run without QQ.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
