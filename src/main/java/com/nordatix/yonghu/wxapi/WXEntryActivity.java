/*
 * Handles callbacks from the WeChat SDK for WeChat login and sharing. onCreate and onNewIntent
 * pass the launching intent to the IWXAPI, which calls back onReq or onResp on this activity. A
 * share response is told apart from a login response by looking for the SendMessageToWX$Resp class
 * name in the response's toString; every share result and every failed or cancelled login shows a
 * toast and closes the screen. A successful login passes its code to getInformation, which asks
 * the server on a worker thread and posts a result code to the main-thread handler. The handler
 * shows an error (1, 12), closes the login screens and broadcasts on success (2), or opens
 * WXLoginActivity with the openid so a phone can be bound (3).
 */
package com.nordatix.yonghu.wxapi;

import Plugclass.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.nordatix.yonghu.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

/**
 * 功能：微信登录与分享回调入口
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so each later intent goes through the same
     * SDK instance.
     */
    private IWXAPI api;
    private Handler handler;
    /**
     * Set from the SDK response in onResp, then overwritten on the worker thread with the server's
     * openid just before message 3 is posted.
     */
    private String openid;
    private Context mcontext;
    /**
     * Same action string that WXLoginActivity broadcasts, so one receiver catches a login finished
     * on either screen.
     */
    public static final String action = "jason.broadcast.action";
    /**
     * Application object that supplies the WeChat app id, the server base URL and the in-memory
     * login state.
     */
    private MyApp m=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mcontext = this;
        // Assumes the application class is MyApp; any other class makes this cast throw
        // ClassCastException.
        m = (MyApp) getApplicationContext();
        // The last argument turns off the SDK's signature check for this instance.
        api = WXAPIFactory.createWXAPI(this, m.getAPPID(), false);

        // Dispatches synchronously to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);

        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only case 3 uses this intent.
                Intent  intent = new Intent();
                switch(msg.what){
                    // Posted when the server reply cannot be parsed or lacks an expected key.
                    case 12:
                        Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // obj carries the server's "msg" text.
                        Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Closes the login and register screens registered under these names, then
                        // broadcasts so listeners can refresh their login state.
                        ActivityManagerApplication.destoryActivity("LoginActivity");
                        ActivityManagerApplication.destoryActivity("RegisterActivity");
                        Intent  invalidatar = new Intent(action);
                        sendBroadcast(invalidatar);
                        finish();
                        break;
                        //跳转到绑定页面
                    case 3:
                        // Registers this screen under "WXEntryActivity" so WXLoginActivity can
                        // close it by that name, either from its close button or after a
                        // successful bind.
                        ActivityManagerApplication.addDestoryActivity(WXEntryActivity.this,"WXEntryActivity");
                        intent.setClass(WXEntryActivity.this, WXLoginActivity.class);
                        intent.putExtra("openid", openid);
                        Log.i("entry----","bangding");
                        startActivity(intent);
                        break;
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing here.
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so that a later getIntent returns the new one and not the
        // first launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 3: // 从微信获取消息
                goToGetMsg();
                break;
            case 4: // 微信展示消息
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            case 6: // 由微信启动
                Toast.makeText(this, "111", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 微信回调主要处理函数
     * resp.errCode == 0 成功                    分享结束或获取登录信息
     * resp.errCode == -2 取消                   结束
     * resp.errCode == -3 发送失败               结束
     * @param resp
     */

    @Override
    public void onResp(BaseResp resp) {
        // Read before the error code is checked, so openid is set even for cancelled or failed
        // responses.
        openid = resp.openId;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            // Works only because the response's toString contains its class name. Any other
            // successful response is treated as a login.
            if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) {
                Toast.makeText(this,getString(R.string.share_success),Toast.LENGTH_LONG).show();
                WXEntryActivity.this.finish();
            } else {
                // Assumes every successful response that is not a share is a SendAuth.Resp; its
                // code is exchanged with the server for the account data.
                SendAuth.Resp res = (SendAuth.Resp) resp;
                getInformation(res.code);
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) {
                Toast.makeText(this,getString(R.string.share_cancle),Toast.LENGTH_LONG).show();
                WXEntryActivity.this.finish();
            } else {
                Toast.makeText(this,getString(R.string.login_cancle),Toast.LENGTH_LONG).show();
                WXEntryActivity.this.finish();
            }
            break;
        case BaseResp.ErrCode.ERR_SENT_FAILED:
            if (resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")) {
                Toast.makeText(this,getString(R.string.share_fail),Toast.LENGTH_LONG).show();
                WXEntryActivity.this.finish();
            } else {
                Toast.makeText(this,getString(R.string.login_fail),Toast.LENGTH_LONG).show();
                WXEntryActivity.this.finish();
            }
            break;
        // Any other error code leaves the activity open with no message shown.
        default:
            break;
        }
    }

    /**
     * Nothing is fetched; the screen just closes.
     */
    private void goToGetMsg() {
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Assumes the shown message carries a WXAppExtendObject; any other media type makes this
        // cast fail.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        finish();
    }

    /**
     * Runs the request on a new thread, because Android forbids network calls on the main thread,
     * and reports back only through handler codes 1, 2, 3 or 12.
     */
    private void getInformation(final String code){

        new Thread(){
            public void run() {
                super.run();

                String url = m.getWebConfig()+"/index.php?ctrl=app&action=wxinfo&datatype=json&code="+code;

                Log.i("getInformation---url",url);

                String str =HttpConn.getStr(url, m);

                Log.i("getInformation---str",str);


                // One Message per run, and each branch sends it exactly once.
                Message message = new Message();

                try {
                    JSONObject json = new JSONObject(str);

                    // The error flag is compared as the string "true", not read as a JSON boolean.
                    if (json.getString("error").equals("true")) {
                        message.obj = json.getString("msg");
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        JSONObject jsonObject = json.getJSONObject("msg");
                        // A missing, null or empty phone means the WeChat account has no bound
                        // phone yet. For example, {"phone":""} takes this branch and opens the
                        // bind screen.
                        if (jsonObject.isNull("phone") || jsonObject.getString("phone").equals("")) {
                            openid = jsonObject.getString("openid");
                            message.what = 3;
                            handler.sendMessage(message);
                        }else {
                            // Each key is written with its own editor and commit. If a later
                            // getString throws because a key is missing, the keys already written
                            // stay stored and message 12 is sent.
                            SharedPreferences userInfoshared = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                            userInfoshared.edit().putString("uid", jsonObject.getString("uid")).commit();
                            userInfoshared.edit().putString("username", "").commit();
                            userInfoshared.edit().putString("pass", jsonObject.getString("temp_password")).commit();
                            userInfoshared.edit().putString("phone", jsonObject.getString("phone")).commit();
                            userInfoshared.edit().putString("logo", jsonObject.getString("logo")).commit();
                            userInfoshared.edit().putString("temppassword", jsonObject.getString("temp_password")).commit();
                            userInfoshared.edit().putString("is_bdqq", "0").commit();
                            userInfoshared.edit().putString("is_bdwx", "1").commit();
                            // This path always stores login type "3", while WXLoginActivity picks
                            // "3" or "0" from temp_password.
                            userInfoshared.edit().putString("logintype", "3").commit();
                            // Keeps the in-memory login state in step with the "login" and
                            // "loginphone" preferences written below.
                            m.setlogintype("applogin");
                            m.setloginphone(jsonObject.getString("phone"));
                            userInfoshared.edit().putString("login", "applogin").commit();
                            userInfoshared.edit().putString("loginphone", jsonObject.getString("phone")).commit();
                            userInfoshared.edit().putString("app_phoneareacode", jsonObject.getString("phonecode")).commit();
                            message.what = 2;
                            handler.sendMessage(message);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 12;
                    handler.sendMessage(message);
                }
            };
        }.start();

    }

}
