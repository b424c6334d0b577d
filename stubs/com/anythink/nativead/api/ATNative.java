// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdLoad;
import com.anythink.core.api.AdError;

import java.util.ArrayDeque;

/** A request yields one express and one self-rendered ad, taken one by one with getNativeAd(). */
public class ATNative extends ATAdLoad {
    private final ATNativeNetworkListener listener;
    private final ArrayDeque<NativeAd> cache = new ArrayDeque<>();

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void makeAdRequest() {
        startLoad(() -> {
            cache.add(new NativeAd(true, placementId));
            cache.add(new NativeAd(false, placementId));
            if (listener != null) listener.onNativeAdLoaded();
        }, () -> {
            if (listener != null) listener.onNativeAdLoadFail(new AdError());
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = cache.poll();
        ready = !cache.isEmpty();
        return ad;
    }
}
