// Stand-in for the WeChat SDK's SendAuth: the sign-in answer carrying the authorization code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Resp extends BaseResp {
        public String code;
    }
}
