// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk) class of the same name: called members only, placeholder ad, no network.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    public int getCode() {
        return com.adstandin.AdStandIn.NO_SLOT;
    }

    public String getMsg() {
        return com.adstandin.AdStandIn.NO_SLOT_MSG;
    }
}
