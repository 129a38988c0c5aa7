// Stand-in for the WeChat SDK's BaseResp (old com.tencent.mm.sdk package): lets the app's code run without WeChat.
package com.tencent.mm.sdk.modelbase;

/** Keeps Object's toString: the app tells response kinds apart by their class name in it. */
public abstract class BaseResp {
    public int errCode;
    public String openId;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
    }
}
