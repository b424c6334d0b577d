/*
 * Loads one ATInterstitial per loader and reports it to the proxy as a single
 * AnythinkInterstitialAd. startLoad creates the SDK object and its listener on first use. It then
 * either reports an ad that is already ready or sends onStart and requests one. The listener
 * reports load success or failure to the proxy and forwards click, show, close and video-end
 * events to the latest wrapped result. onPreLoad records entry into the ad scenario for the slot's
 * ad id and scene.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.sdk.AnythinkInterstitialAd;
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames;

import java.util.Collections;
import java.util.Map;

public class TopOnInterstitialLoader extends TopOnAdLoader {
    private ATInterstitial interstitial = null;
    /**
     * Latest wrapper handed to the proxy; events that arrive while it is null are ignored.
     */
    private AdResult<?> loadedAd = null;

    public TopOnInterstitialLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions mAdLoadReportStrategy) {
        super(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
    }

    private boolean applyLocalExtra(ATInterstitial interstitial) {
        // Zero defaults mean both sizes are 0 dp unless the strategy gives positive values.
        Map<String, Object> localExtra = buildLocalExtra(0, 0);

        interstitial.setLocalExtra(localExtra);

        return true;
    }

    /**
     * Without a proxy nothing is wrapped and loadedAd keeps its previous value. Otherwise a new
     * wrapper replaces it, so after a second ready load, later events go to the second wrapper.
     */
    private void resetFlags() {
        if (adProxy == null) {
            return;
        }
        loadedAd = new AnythinkInterstitialAd(interstitial, adConfig, placement);
        adProxy.onLoaded(Collections.singletonList(loadedAd));

    }

    private ATInterstitialExListener scheduleTimeout() {
        return new ATInterstitialExListener() {

            @Override
            public void onInterstitialAdLoaded() {

                // Success is logged even when resetFlags skipped delivery because there was no
                // proxy.
                resetFlags();

                logInfo("onInterstitialAdLoaded " + "success");

            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                if (adProxy != null) {
                    // Failure codes reach the proxy through parseInt, so a non-numeric code
                    // becomes -1; loadedAd is left as it was.
                    adProxy.onError("onInterstitialAdLoadFail", parseInt(adError.getCode()), adError.getDesc());
                }

                logInfo(String.format("onInterstitialAdLoadFail code:%s,msg:%s,", adError.getCode(), adError.getDesc()));
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

                if (loadedAd != null) {
                    loadedAd.getEventHolder().onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {

                if (loadedAd != null) {
                    // Each impression overwrites the slot's price, report, cache and reserve keys
                    // with this show's eCPM, network placement id, segment id and network name
                    // before onAdShow is sent.
                    adConfig.setPrice(atAdInfo.getEcpm());
                    adConfig.setReportKey(atAdInfo.getNetworkPlacementId());
                    adConfig.setCacheKey(String.valueOf(atAdInfo.getSegmentId()));
                    adConfig.setReserveKey(TopOnNetworkNames.INSTANCE.getNetworkName(atAdInfo, adConfig.getSource()));
                    loadedAd.getEventHolder().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {

                if (loadedAd != null) {
                    loadedAd.getEventHolder().onAdClose();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                if (loadedAd != null) {
                    loadedAd.getEventHolder().onVideoComplete();
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                // The boolean result is not used: GDT confirm info opens the dialog, and any other
                // info does nothing here.
                handleDownloadConfirm(atNetworkConfirmInfo);
            }
        };
    }

    private void cancelTimeout() {
        // Guards setup so the SDK object, listener and extras are created once and reused by later
        // loads.
        if(interstitial != null){
            return;
        }
        ATInterstitialExListener interstitialListener = scheduleTimeout();

        interstitial = new ATInterstitial(activity, adId);
        interstitial.setAdListener(interstitialListener);

        applyLocalExtra(interstitial);
    }

    @Override
    protected void startLoad() {
        cancelTimeout();

        // Depends on cancelTimeout having created interstitial just above, so these two steps must
        // stay in this order.
        if (interstitial.isAdReady()) {
            logInfo("TopOnInteractionLoader is ready");
            resetFlags();
        } else {
            // onStart is sent only when a real request goes out, not for an ad that was already
            // ready.
            adProxy.onStart();
            logInfo("TopOnInteractionLoader is not ready");
            interstitial.load();
        }
    }

    @Override
    protected void onPreLoad() {
        if (adConfig == null) {
            return;
        }
        // Static SDK call keyed by the slot's ad id and scene id; it is skipped when there is no
        // slot config.
        ATInterstitial.entryAdScenario(adConfig.getAdId(), adConfig.getSceneId());
    }
}
