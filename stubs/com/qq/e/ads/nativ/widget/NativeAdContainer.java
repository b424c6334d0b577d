// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
