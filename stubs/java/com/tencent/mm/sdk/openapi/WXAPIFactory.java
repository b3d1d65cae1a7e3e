// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI for a phone without WeChat, so no intent carries a WeChat request or answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Log.i("WXAPI", "no WeChat answer in " + intent + " for " + appId);
                return false;
            }
        };
    }
}
