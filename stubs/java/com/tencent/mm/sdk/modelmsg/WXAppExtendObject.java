// Stand-in for the WeChat SDK's WXAppExtendObject (old com.tencent.mm.sdk package): lets the app's code run without WeChat.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
