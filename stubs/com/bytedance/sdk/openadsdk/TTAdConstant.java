// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk) class of the same name: called members only, placeholder ad, no network.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
}
