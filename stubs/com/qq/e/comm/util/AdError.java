// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.comm.util;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    public static AdError noSlot() {
        return new AdError(com.adstandin.AdStandIn.NO_SLOT, com.adstandin.AdStandIn.NO_SLOT_MSG);
    }
}
