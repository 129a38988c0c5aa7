// Stand-in for the WeChat SDK's WXAPIFactory (old com.tencent.mm.sdk package): signs in and "shares" without WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.standin.DeviceAccount;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    /**
     * Like WeChat, sendReq answers by starting the app's own "<package>.wxapi.WXEntryActivity";
     * the answer rides in the Intent's extras, which handleIntent turns back into the response.
     * A sign-in always succeeds with the code "wxcode." + the device's open id; a share is sent.
     */
    private static class Api implements IWXAPI {
        private static final String TYPE = "_wxstandin_type";
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String openId = DeviceAccount.openId(context, "wechat");
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtra(TYPE, req.getType());
            intent.putExtra("_wxstandin_openid", openId);
            if (req instanceof SendAuth.Req) {
                intent.putExtra("_wxstandin_code", DeviceAccount.credential("wxcode", openId));
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(TYPE, 0) == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("_wxstandin_code");
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.openId = intent.getStringExtra("_wxstandin_openid");
            handler.onResp(resp);
            return true;
        }
    }
}
