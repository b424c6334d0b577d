/*
 * Loads KsNativeAd items from the SDK for a placement id and returns them to the proxy as
 * KsNativeAdWrapper results, each sharing this loader's config and source. SDK failures and empty
 * loads both end in onError.
 */
package com.cf.balalaper.ad.ksloader;

import android.app.Activity;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.ksad.KsNativeAdWrapper;
import com.cf.balalaper.ad.source.AdSource;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsNativeLoader extends KsBaseLoader {
    public KsNativeLoader(Activity activity, AdInfo config, AdSource placement, AdLoadListener listener, AdOptions options) {
        super(activity, config, placement, listener, options);
    }

    @Override
    protected void loadAd(long adId) {
        // The ad count requested is taken from getPriority(), as in the draw loader.
        KsScene scene = new KsScene.Builder(adId)
                .adNum(getPriority())
                .build();

        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK error code and message pass through unchanged.
                if (adProxy != null) {
                    adProxy.onError("onError", i, s);
                }
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // The results are dropped when no proxy is attached.
                if (adProxy == null) {
                    return;
                }

                // A null or empty list is reported through onError so the request still completes.
                if (list != null && !list.isEmpty()) {
                    // The list is sized to the SDK result, so each ad maps to one wrapper in the
                    // same order; for example, 2 ads give 2 results.
                    List<AdResult<?>> results = new ArrayList<>(list.size());
                    for (KsNativeAd nativeAd : list) {
                        results.add(new KsNativeAdWrapper(nativeAd, adConfig, placement));
                    }
                    adProxy.onLoaded(results);
                } else {
                    adProxy.onError("onNativeAdLoad", -1, "empty ad list");
                }
            }
        });
    }
}
