/*
 * Requests native ads through one ATNative and drains every ad the SDK has ready, keeping those
 * that acceptsAd allows. Each kept ad is wrapped as an express or self-rendered result, and the
 * whole list goes to the proxy in one onLoaded call. If the SDK already reports ready ads, they
 * are delivered without a new request; otherwise onStart is sent and a request made, and the
 * listener later delivers the ads or reports failure. Subclasses change only acceptsAd to choose
 * express, self-rendered or mixed ads.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.sdk.TopOnNativeAd;
import com.cf.balalaper.ad.sdk.AnythinkNativeAdFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopOnFeedLoader extends TopOnAdLoader {

    private final static Boolean debug = false;

    private boolean loading = false;
    private ATNative nativeLoader = null;
    /**
     * Created once and reused, so the same listener serves every request of this loader.
     */
    ATNativeNetworkListener networkListener = null;

    public TopOnFeedLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions mAdLoadReportStrategy) {
        super(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
    }

    private boolean applyLocalExtra(ATNative feedAd) {
        // Defaults of 183 by 293 dp apply unless the strategy gives positive sizes.
        Map<String, Object> localExtra = buildLocalExtra(183, 293);
        feedAd.setLocalExtra(localExtra);
        return true;
    }

    private AdResult wrapAd(NativeAd nativeAd) {
        // Express ads become TopOnNativeAd and all others AnythinkNativeAdFactory, whichever
        // filter admitted them.
        if (nativeAd.isNativeExpress()) {
            return new TopOnNativeAd(nativeAd, adConfig, placement);
        } else {
            return new AnythinkNativeAdFactory(nativeAd, adConfig, placement);
        }
    }

    /**
     * Clears loading, then drains and filters the ready ads. An empty list, for example when
     * acceptsAd rejected every ad, is reported as an error with code 0 instead of through
     * onLoaded. Without a proxy nothing is drained and false is returned.
     */
    private boolean scheduleTimeout() {
        loading = false;
        if (adProxy == null) {
            return false;
        }
        List<AdResult<?>> results = getSceneId();
        boolean isNotEmpty = !results.isEmpty();
        if (!isNotEmpty) {
            adProxy.onError("TopOnFeedAdLoader onNativeAdLoaded", 0, "返回的广告数据是null");
            return false;
        }
        adProxy.onLoaded(results);
        if (debug) {
            logInfo("TopOnFeedAdLoader onNativeAdLoaded, Succeed");
        }
        return true;
    }

    private ATNativeNetworkListener cancelTimeout() {
        return new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                scheduleTimeout();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {

                loading = false;
                if (adProxy != null) {
                    adProxy.onError("onNativeAdLoadFail", parseInt(adError.getCode()), adError.getDesc());
                }

                if (debug) {
                    logInfo("onNativeAdLoadFail, code:" + parseInt(adError.getCode()) + ", desc:" + adError.getDesc() + ", msg:" + adError.getPlatformMSG());
                }
            }
        };
    }

    private List<AdResult<?>> getSceneId() {
        List<AdResult<?>> results = new ArrayList<>();
        // Takes ads until the SDK returns null; a rejected ad is skipped and the loop moves on to
        // the next one.
        while (nativeLoader != null) {
            NativeAd nativeAd = nativeLoader.getNativeAd();
            if (nativeAd != null) {
                if (acceptsAd(nativeAd)) {
                    AdResult<?> adResult = wrapAd(nativeAd);
                    results.add(adResult);
                }
            } else {
                break;
            }
        }
        return results;
    }

    private boolean reportAllFailed() {

        if (networkListener == null) {
            networkListener = cancelTimeout();
        }
        if (nativeLoader == null) {
            nativeLoader = new ATNative(activity, adId, networkListener);
        }

        applyLocalExtra(nativeLoader);

        // Ready ads are used first. If scheduleTimeout returns false, for example because every
        // ready ad was filtered out, the proxy has already received the empty-result error before
        // onStart and the new request that follow.
        ATAdStatusInfo atAdStatusInfo = nativeLoader.checkAdStatus();
        if (atAdStatusInfo != null) {
            boolean isReady = atAdStatusInfo.isReady();
            if (isReady) {
                boolean result = scheduleTimeout();
                if (result) {
                    return true;
                }
            }
        }

        adProxy.onStart();
        nativeLoader.makeAdRequest();
        loading = true;
        return true;
    }

    /**
     * The default filter keeps only self-rendered ads; subclasses override it.
     */
    protected boolean acceptsAd(NativeAd nativeAd) {
        return !nativeAd.isNativeExpress();
    }

    @Override
    protected void startLoad() {
        if (loading) {
            return;
        }
        logInfo("TopOnFeedAdLoader loadAd");
        reportAllFailed();
    }
}
