// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.core.api;

public class AdError {
    public String getCode() {
        return String.valueOf(com.adstandin.AdStandIn.NO_SLOT);
    }

    public String getDesc() {
        return com.adstandin.AdStandIn.NO_SLOT_MSG;
    }

    public String getPlatformMSG() {
        return "";
    }

    public String getFullErrorInfo() {
        return getCode() + " " + getDesc();
    }
}
