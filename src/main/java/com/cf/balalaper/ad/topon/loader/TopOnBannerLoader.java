/*
 * Loads one banner view per loader and reports it to the proxy as a single AnythinkBannerAd once
 * the SDK says it is ready. startLoad creates the ATBannerView, attaches the listener, applies
 * scene and size extras, sends onStart and requests the ad. The listener then forwards load
 * failures to the proxy and click, show and close events to the wrapped result's event holder. The
 * loading flag blocks repeat requests while one is in flight.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.sdk.AnythinkBannerAd;
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames;
import com.cf.balalaper.utils.ViewUtils;

import java.util.Collections;
import java.util.Map;

public class TopOnBannerLoader extends TopOnAdLoader {
    private final static Boolean debug = false;

    /**
     * Set true once the request is sent, and cleared by resetFlags on a ready load.
     */
    private boolean loading = false;
    private ATBannerView bannerView = null;
    /**
     * Latest wrapped result. Click, show and close callbacks go to it and are dropped while it is
     * null.
     */
    private AdResult<?> loadedAd = null;

    public TopOnBannerLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions mAdLoadReportStrategy) {
        super(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
    }

    private boolean applyLocalExtra(ATBannerView bannerView) {
        // 320 dp wide with a 0 dp default height, so the height comes from the strategy when it
        // gives a positive one.
        Map<String, Object> localExtra = buildLocalExtra(320, 0);

        bannerView.setLocalExtra(localExtra);

        return true;
    }

    /**
     * Runs once the banner reports ready. It clears loading and hands one new AnythinkBannerAd to the
     * proxy. With no proxy it returns false and loadedAd keeps its old value.
     */
    private boolean resetFlags() {
        loading = false;
        if (adProxy == null) {
            if (debug) {
                logInfo("TopOnBannerAdLoader adReportListener==null");
            }
            return false;
        }
        // A new wrapper is built on each ready load, and it replaces the previous one as the
        // target of later events.
        loadedAd = new AnythinkBannerAd(bannerView, adConfig, placement);
        adProxy.onLoaded(Collections.singletonList(loadedAd));
        if (debug) {
            logInfo("TopOnBannerAdLoader Succeed");
        }

        return true;
    }

    private boolean scheduleTimeout() {
        // The view, listener and request are set up only the first time; once bannerView exists
        // this returns false and sends no new request.
        if (bannerView == null) {

            bannerView = new ATBannerView(activity);

            // The listener is attached before loadAd so it is in place before any load callback.
            cancelTimeout();

            bannerView.setScenario(adConfig.getSceneId());
            applyLocalExtra(bannerView);
            adProxy.onStart();

            bannerView.setPlacementId(adId);
            bannerView.loadAd();
            loading = true;
            return true;
        }
        return false;
    }

    private void cancelTimeout() {
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // A loaded callback alone is not enough: the ad is reported only when
                // checkAdStatus says it is ready, and otherwise nothing is sent to the proxy.
                ATAdStatusInfo atAdStatusInfo = bannerView.checkAdStatus();
                if (atAdStatusInfo != null) {
                    boolean isReady = atAdStatusInfo.isReady();
                    if (isReady) {
                        resetFlags();
                    }
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                if (adProxy != null) {
                    // The SDK's string code goes through parseInt, so a non-numeric code reaches
                    // the proxy as -1.
                    adProxy.onError("onBannerFailed", parseInt(adError.getCode()), adError.getDesc());
                }

                logInfo(String.format("onBannerFailed code:%s,msg:%s,", adError.getCode(), adError.getDesc()));
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                if (loadedAd != null) {
                    loadedAd.getEventHolder().onAdClicked();
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                if (loadedAd != null) {
                    // On each show, the slot config is overwritten with this impression's eCPM,
                    // network placement id, segment id and network name before the show event
                    // fires.
                    adConfig.setPrice(atAdInfo.getEcpm());
                    adConfig.setReportKey(atAdInfo.getNetworkPlacementId());
                    adConfig.setCacheKey(String.valueOf(atAdInfo.getSegmentId()));
                    adConfig.setReserveKey(TopOnNetworkNames.INSTANCE.getNetworkName(atAdInfo, adConfig.getSource()));
                    loadedAd.getEventHolder().onAdShow();
                }
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                if (loadedAd != null) {
                    loadedAd.getEventHolder().onAdClose();
                }
                // The view is detached from its parent on close even when no wrapped result
                // exists.
                ViewUtils.INSTANCE.removeFromParent(bannerView);
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }
        });
    }

    @Override
    protected void startLoad() {
        if (loading) {
            return;
        }
        logInfo("TopOnBannerAdLoader loadAd");
        scheduleTimeout();
    }
}
