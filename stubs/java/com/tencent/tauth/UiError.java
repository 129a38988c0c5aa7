// Stand-in for the QQ open SDK's UiError: lets the app's code run without QQ.
package com.tencent.tauth;

public class UiError {
}
