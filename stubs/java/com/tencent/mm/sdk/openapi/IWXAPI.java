// Stand-in for the WeChat SDK's IWXAPI: the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** True when the intent came from WeChat and was handed to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
