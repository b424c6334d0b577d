// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api) class of the same name: called members only, placeholder ad, no network.
package com.kwad.sdk.api;

import com.adstandin.AdStandIn;

import java.util.ArrayList;
import java.util.List;

/** Answers on the main thread: an error for position id 0 (no slot), else placeholder ads. */
public class KsLoadManager {
    public void loadDrawAd(KsScene scene, DrawAdListener l) {
        AdStandIn.post(() -> {
            if (scene.posId <= 0) {
                l.onError(AdStandIn.NO_SLOT, AdStandIn.NO_SLOT_MSG);
                return;
            }
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(scene.adNum, 1); i++) ads.add(new KsDrawAd());
            l.onDrawAdLoad(ads);
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener l) {
        AdStandIn.post(() -> {
            if (scene.posId <= 0) {
                l.onError(AdStandIn.NO_SLOT, AdStandIn.NO_SLOT_MSG);
                return;
            }
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(scene.adNum, 1); i++) ads.add(new KsNativeAd());
            l.onNativeAdLoad(ads);
        });
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }
}
