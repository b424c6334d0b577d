/*
 * Fetches a splash ad through the SDK's SplashAD without displaying it. When it loads, a single
 * GdtSplashAd wrapper goes to the AdLoadListener. The listener forwards present, click and dismiss
 * callbacks to that wrapper's event holder once it exists, and reports no-fill errors to adProxy.
 */
package com.cf.balalaper.ad.loader;

import android.app.Activity;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.gdtad.GdtSplashAd;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.ks_ad_plugin.gdt.download.GdtDownloadConfirmListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtSplashLoader extends GdtLoader {

    private SplashAD splashAd;
    /**
     * Assigned only in onADLoaded when adProxy is non-null. Until then, dismiss, present and click
     * events are dropped.
     */
    private AdResult<?> splashWrapper;
    private boolean loading = false;

    public GdtSplashLoader(Activity activity, AdInfo adConfig, AdSource source, AdLoadListener adProxy, AdOptions options) {
        super(activity, adConfig, source, adProxy, options);
    }

    @Override
    protected void startLoad() {
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                logInfo("GdtSplashLoader onADDismissed");

                if (splashWrapper != null) {
                    splashWrapper.getEventHolder().onAdDismiss();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adProxy != null) {
                    adProxy.onError("onNoAD", adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                logInfo("GdtSplashLoader onADPresent");

                if (splashWrapper != null) {
                    splashWrapper.getEventHolder().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                logInfo("GdtSplashLoader onADClicked");

                if (splashWrapper != null) {
                    splashWrapper.getEventHolder().onAdClick();
                }
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long l) {
                logInfo("GdtSplashLoader onADLoaded");

                if (adProxy != null) {
                    List<AdResult<?>> dataList = new ArrayList<>();
                    // onADLoaded follows fetchAdOnly, which runs only after splashAd is assigned,
                    // so the reference is set here.
                    splashWrapper = new GdtSplashAd(splashAd, adConfig, placement);

                    if (adConfig.isPreloaded()) {
                        splashAd.setDownloadConfirmListener(new GdtDownloadConfirmListener());
                    }

                    dataList.add(splashWrapper);

                    adProxy.onLoaded(dataList);
                }
            }
        };

        // The fixed 5000 goes to the SDK constructor; the config's getTimeoutMillis is not used in
        // this loader.
        splashAd = new SplashAD(activity, adId, listener, 5000);
        // fetchAdOnly loads the ad without displaying it, so this call alone puts nothing on
        // screen.
        splashAd.fetchAdOnly();
    }
}
