/*
 * Loads one interstitial through the SDK's UnifiedInterstitialAD and reports it to the
 * AdLoadListener as a one-element list holding a GdtInterstitialAd. The SDK listener built in
 * startLoad creates interstitialWrapper when the ad is received. Later exposure, click and close
 * callbacks go to that wrapper's event holder and are dropped if no wrapper exists yet. destroy
 * releases the SDK object before the superclass cleanup runs.
 */
package com.cf.balalaper.ad.loader;

import android.app.Activity;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.gdtad.GdtInterstitialAd;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.ks_ad_plugin.gdt.download.GdtDownloadConfirmListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtInterstitialLoader extends GdtLoader {

    /**
     * Created in startLoad and null before then; destroy checks for that.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Set only in onADReceive, and only when adProxy is non-null. With no listener, the later
     * event callbacks have nothing to forward to.
     */
    private AdResult<?> interstitialWrapper;

    public GdtInterstitialLoader(Activity activity, AdInfo adConfig, AdSource source, AdLoadListener adProxy, AdOptions options) {
        super(activity, adConfig, source, adProxy, options);
    }

    @Override
    protected void startLoad() {
        // The listener reads interstitialAd, and this statement assigns it before loadAD runs, so
        // the callbacks see the instance.
        interstitialAd = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                logInfo("GdtInteractionLoader onADReceive");

                if (adProxy != null) {
                    List<AdResult<?>> dataList = new ArrayList<>();
                    interstitialWrapper = new GdtInterstitialAd(interstitialAd, adConfig, placement);

                    // The confirm listener is attached after the wrapper is built but before the
                    // result reaches adProxy.
                    if (adConfig.isPreloaded()) {
                        interstitialAd.setDownloadConfirmListener(new GdtDownloadConfirmListener());
                    }

                    dataList.add(interstitialWrapper);

                    adProxy.onLoaded(dataList);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (adProxy != null) {
                    // The failure goes out with the fixed tag "onNoAD" plus the SDK code and
                    // message. No other candidate is tried here.
                    adProxy.onError("onNoAD", adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                if (interstitialWrapper != null) {
                    interstitialWrapper.getEventHolder().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                logInfo("GdtInteractionLoader onADClicked");

                if (interstitialWrapper != null) {
                    interstitialWrapper.getEventHolder().onAdClick();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                logInfo("GdtInteractionLoader onADClosed");

                if (interstitialWrapper != null) {
                    interstitialWrapper.getEventHolder().onAdClose();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });

        // Loading starts only here, and results arrive later through the listener above.
        interstitialAd.loadAD();
    }

    @Override
    public void destroy() {
        // Covers a destroy call made before startLoad has run.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        super.destroy();
    }
}
