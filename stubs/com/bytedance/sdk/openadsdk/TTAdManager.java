// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk) class of the same name: called members only, placeholder ad, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
