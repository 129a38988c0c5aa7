// Stand-in for the QQ open SDK's QQToken: lets the app's code run without QQ.
package com.tencent.connect.auth;

public class QQToken {
}
