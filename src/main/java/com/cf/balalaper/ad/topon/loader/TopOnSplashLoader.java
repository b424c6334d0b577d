/*
 * Loads a TopOn splash ad and relays its lifecycle. onPreLoad enters the ad scenario. startLoad
 * builds an ATSplashAd with the listener from resetFlags, applies local extras, and either
 * delivers at once if the ad is already ready or calls loadAd. Delivery wraps the ad in a
 * TopOnSplashAd kept in loadedAd and hands a one-item list to adProxy.onLoaded. Later show, click
 * and dismiss callbacks go to loadedAd's event holder, so they take effect only after a delivery.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.sdk.TopOnSplashAd;
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames;

import java.util.ArrayList;
import java.util.List;

public class TopOnSplashLoader extends TopOnAdLoader {

    public TopOnSplashLoader(Activity activity, AdInfo adConfig, AdSource placement, AdLoadListener adLoadListener, AdOptions options) {
        super(activity, adConfig, placement, adLoadListener, options);
    }

    /**
     * Assigned in startLoad after the listener is built; onAdLoaded reads this field when it
     * fires, so it delivers the most recent request's ad.
     */
    private ATSplashAd splashAd = null;
    /**
     * The wrapper last handed to adProxy; it stays null until the first delivery, and until then
     * show, click and dismiss callbacks do nothing.
     */
    private AdResult<?> loadedAd = null;


    private boolean wrapAd(ATSplashAd splashAd) {
        loadedAd = new TopOnSplashAd(splashAd, adConfig, placement);
        return true;
    }

    /**
     * Returns false and reports nothing when adProxy or the ad is null; otherwise it reports the
     * list built by collectAds.
     */
    private boolean deliverAd(ATSplashAd ad) {
        if (adProxy == null || ad == null) {
            return false;
        }

        adProxy.onLoaded(collectAds(ad));
        return true;
    }


    @Override
    protected void onPreLoad() {
        if (adConfig == null) {
            return;
        }
        // Uses adConfig's ad id and scene id, and startLoad enters the scenario again with the
        // inherited adId and an empty scene.
        ATSplashAd.entryAdScenario(adConfig.getAdId(), adConfig.getSceneId());
    }

    @Override
    protected void startLoad() {
        if (adConfig == null) {
            return;
        }

        // The listener is a constructor argument, so it must exist before the ATSplashAd; it reads
        // this.splashAd and loadedAd only when a callback runs.
        ATSplashExListener listener = resetFlags();

        String adid = adId;
        // Takes the activity, the inherited adId, the listener, 5000 and a fixed JSON string, all
        // passed as written.
        ATSplashAd splashAd =
                new ATSplashAd(
                        activity,
                        adid,
                        listener,
                        5000,
                        "{\"unit_id\":0,\"ad_type\":4,\"nw_firm_id\":15,\"adapter_class\":\"com.anythink.network.toutiao.TTATSplashAdapter\",\"content\":\"{\\\"personalized_template\\\":\\\"0\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"button_type\\\":\\\"0\\\",\\\"dl_type\\\":\\\"0\\\",\\\"slot_id\\\":\\\"YOUR_SLOT_ID\\\",\\\"app_id\\\":\\\"YOUR_APP_ID\\\"}\"}"
                );

        applyLocalExtra(splashAd);

        ATSplashAd.entryAdScenario(adid, "");
        this.splashAd = splashAd;
        // A ready ad is delivered directly without calling onStart; otherwise onStart is reported
        // before loadAd starts the request.
        if (splashAd.isAdReady()) {
            logInfo("TopOnSplashLoader is ready");
            deliverAd(splashAd);
        } else {
            adProxy.onStart();
            logInfo("TopOnSplashLoader is not ready");
            splashAd.loadAd();
        }
    }

    private ATSplashExListener resetFlags() {
        ATSplashExListener listener =
                new ATSplashExListener() {
                    @Override
                    public void onAdLoaded(boolean isTimeout) {
                        deliverAd(splashAd);
                    }


                    @Override
                    public void onNoAdError(AdError adError) {
                        if (adProxy != null) {
                            // The SDK's error code string goes through the inherited parseInt
                            // before it reaches adProxy.
                            adProxy.onError("TopOnSplash onError", parseInt(adError.getCode()), adError.getDesc());
                        }
                    }

                    @Override
                    public void onAdShow(ATAdInfo info) {
                        if (loadedAd != null) {
                            // ECPM, network placement id, segment id as text and the mapped
                            // network name are written onto adConfig before onShow, so show
                            // handlers read this impression's values.
                            adConfig.setPrice(info.getEcpm());
                            adConfig.setReportKey(info.getNetworkPlacementId());
                            adConfig.setCacheKey(String.valueOf(info.getSegmentId()));
                            adConfig.setReserveKey(TopOnNetworkNames.INSTANCE.getNetworkName(info, adConfig.getSource()));
                            loadedAd.getEventHolder().onShow();
                        }
                    }

                    @Override
                    public void onAdClick(ATAdInfo info) {
                        if (loadedAd != null) {
                            loadedAd.getEventHolder().onClick();
                        }
                    }

                    @Override
                    public void onAdDismiss(ATAdInfo info, ATSplashAdExtraInfo extraInfo) {
                        logInfo("Topon Splash onAdDismiss type=" + info.getDismissType());
                        // Dismiss type 3 is reported as onFinish, and every other type is reported
                        // as onClose.
                        if (info.getDismissType() == 3) {
                            if (loadedAd != null) {
                                loadedAd.getEventHolder().onFinish();
                            }
                        } else {
                            if (loadedAd != null) {
                                loadedAd.getEventHolder().onClose();
                            }
                        }
                    }


                    @Override
                    public void onDeeplinkCallback(ATAdInfo info, boolean isSuccess) {

                    }

                    @Override
                    public void onDownloadConfirm(Context context, ATAdInfo info, ATNetworkConfirmInfo confirmInfo) {
                        handleDownloadConfirm(confirmInfo);
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        if (adProxy != null) {
                            adProxy.onError("TopOnSplash onAdLoadTimeout", -1, "timeout");
                        }
                    }
                };

        return listener;
    }

    private boolean applyLocalExtra(ATSplashAd splashAd) {

        // Called before any load, so the extra built from buildLocalExtra(0, 0) is already set
        // when loadAd or isAdReady runs.
        splashAd.setLocalExtra(this.buildLocalExtra(0, 0));
        return true;
    }

    private List<AdResult<?>> collectAds(ATSplashAd ad) {

        // wrapAd replaces loadedAd, so the returned list holds the same object that later
        // callbacks use.
        wrapAd(ad);

        List<AdResult<?>> list = new ArrayList<>(1);
        list.add(loadedAd);
        return list;

    }
}
