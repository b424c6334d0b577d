/*
 * Loads KsDrawAd items from the SDK for a placement id and hands them to the proxy. Each returned
 * ad is wrapped in a KsDrawAdWrapper that shares this loader's config and source, and all the
 * wrappers go back in one onLoaded call. SDK errors and empty results go to onError instead.
 */
package com.cf.balalaper.ad.ksloader;

import android.app.Activity;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.ksad.KsDrawAdWrapper;
import com.cf.balalaper.ad.source.AdSource;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsDrawLoader extends KsBaseLoader {
    public KsDrawLoader(Activity activity, AdInfo config, AdSource placement, AdLoadListener listener, AdOptions options) {
        super(activity, config, placement, listener, options);
    }

    @Override
    protected void loadAd(long adId) {
        // The ad count passed to adNum is the value of getPriority().
        KsScene scene = new KsScene.Builder(adId)
                .adNum(getPriority())
                .build();

        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                // With no proxy, the callback has nowhere to report, so the loaded ads are
                // dropped.
                if (adProxy == null) {
                    return;
                }
                if (list == null || list.isEmpty()) {
                    adProxy.onError("onDrawAdLoad", -1, "广告返回的数据是 null");
                    return;
                }

                // The wrappers keep the SDK's order, so a list of 3 ads gives onLoaded 3 results.
                List<AdResult<?>> results = new ArrayList<>(list.size());
                for (KsDrawAd drawAd : list) {
                    results.add(new KsDrawAdWrapper(drawAd, adConfig, placement));
                }
                adProxy.onLoaded(results);
            }

            @Override
            public void onError(int i, String s) {
                if (adProxy != null) {
                    adProxy.onError("onError", i, s);
                }
            }
        });
    }
}
