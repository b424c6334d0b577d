// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
