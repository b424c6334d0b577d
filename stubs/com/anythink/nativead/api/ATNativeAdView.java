// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
