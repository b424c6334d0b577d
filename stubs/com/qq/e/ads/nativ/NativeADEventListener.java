// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
