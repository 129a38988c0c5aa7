/*
 * Holds the WeChat application id as one shared string constant.
 */
package com.nordatix.yonghu.wxapi;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//官方    app_id
}
