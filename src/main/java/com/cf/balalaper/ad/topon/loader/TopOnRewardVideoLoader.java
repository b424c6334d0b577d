/*
 * Loads a rewarded video through one ATRewardVideoAd per loader and reports it to the proxy as a
 * single AnythinkRewardVideoAd. startLoad builds the SDK object, listener and extras on first use.
 * It then either reports an ad that is already ready or requests a new one, sending onStart only
 * when the inherited requested flag is false. The listener delivers loads and failures to the
 * proxy. It forwards reward, play start, play failure, play end, click and close events to the
 * newest wrapped result, while the again-play callbacks only log.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.sdk.AnythinkRewardVideoAd;
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames;

import java.util.Collections;
import java.util.Map;

public class TopOnRewardVideoLoader extends TopOnAdLoader {

    private ATRewardVideoAd rewardVideoAd = null;
    /**
     * Typed as the concrete reward wrapper. It stays null until a load is delivered, and every
     * event callback checks it first.
     */
    private AnythinkRewardVideoAd loadedAd = null;

    public TopOnRewardVideoLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions mAdLoadReportStrategy) {
        super(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
        logInfo("TopOnRewardAdLoader_init ");
    }

    /**
     * Wraps the SDK ad in a new AnythinkRewardVideoAd and hands it to the proxy. Without a proxy it
     * returns false and leaves loadedAd unchanged. Later events go to the newest result only.
     */
    private boolean notifyLoaded(ATRewardVideoAd ad) {
        if (adProxy == null) {
            return false;
        }
        loadedAd = new AnythinkRewardVideoAd(ad, adConfig, placement);
        adProxy.onLoaded(Collections.singletonList(loadedAd));
        return true;
    }

    private boolean applyLocalExtra(ATRewardVideoAd ad) {
        // Both defaults are 0 dp, so only positive strategy sizes set the video dimensions.
        Map<String, Object> localExtra = buildLocalExtra(0, 0);
        ad.setLocalExtra(localExtra);
        return true;
    }

    private boolean resetFlags() {
        // Creates the SDK object only once; repeat calls return true without touching the existing
        // listener or extras.
        if (rewardVideoAd != null) {
            return true;
        }
        rewardVideoAd = new ATRewardVideoAd(activity, adId);
        // The listener is set before the extras and before any load, so the first load callback
        // already has a receiver.
        ATRewardVideoExListener rewardedVideoExListener = scheduleTimeout();
        rewardVideoAd.setAdListener(rewardedVideoExListener);

        applyLocalExtra(rewardVideoAd);
        return true;
    }

    private ATRewardVideoExListener scheduleTimeout() {

        return new ATRewardVideoExListener() {

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onReward");
                // The reward goes only to the newest wrapper; a reward that arrives before any
                // load was delivered is logged but dropped.
                if (loadedAd != null) {
                    loadedAd.getEventHolder().onReward();
                }
            }

            @Override
            public void onAgainReward(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onAgainReward");
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdPlayStart");
                if (loadedAd != null) {
                    // Play start counts as the impression: the slot's price, report, cache and
                    // reserve keys are overwritten from this play's ad info before onAdShow.
                    adConfig.setPrice(atAdInfo.getEcpm());
                    adConfig.setReportKey(atAdInfo.getNetworkPlacementId());
                    adConfig.setCacheKey(String.valueOf(atAdInfo.getSegmentId()));
                    adConfig.setReserveKey(TopOnNetworkNames.INSTANCE.getNetworkName(atAdInfo, adConfig.getSource()));
                    loadedAd.getEventHolder().onAdShow();
                }
            }

            /*
             * 视频播放出现异常回调
             */
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdPlayFailed");
                if (loadedAd != null) {
                    // A play failure is forwarded as a video error on the event holder, not as a
                    // load error to the proxy.
                    loadedAd.getEventHolder().onVideoError();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdPlayEnd");
                if (loadedAd != null) {
                    loadedAd.getEventHolder().onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdAgainPlayStart");
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdAgainPlayEnd");
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdAgainPlayFailed");
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdAgainPlayClicked");
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdPlayClicked");
                if (loadedAd != null) {
                    loadedAd.getEventHolder().onAdClicked();
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // Passes the field, since the SDK's loaded callback carries no ad argument.
                notifyLoaded(rewardVideoAd);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {

                logInfo("TopOnRewardAdLoader onRewardedVideoAdFailed msg=" + adError.getDesc());
                if (adProxy != null) {
                    // Load failures carry the parsed code, which is -1 when the SDK code is not
                    // numeric.
                    adProxy.onError("onRewardedVideoAdFailed", parseInt(adError.getCode()), adError.getDesc());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                logInfo("TopOnRewardAdLoader onRewardedVideoAdClosed");
                if (loadedAd != null) {
                    loadedAd.getEventHolder().onAdClose();
                }
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                // The return value is unused; only GDT download info produces a dialog.
                handleDownloadConfirm(atNetworkConfirmInfo);
            }
        };
    }


    @Override
    protected void startLoad() {
        resetFlags();
        // Relies on resetFlags having run first. A ready cached ad is delivered at once, with no
        // onStart and no request.
        if (rewardVideoAd.isAdReady()) {
            logInfo("TopOnRewardAdLoader::doLoadSelf is ready");

            notifyLoaded(rewardVideoAd);

        } else {
            // requested comes from the base loader. onStart is skipped when it is already true,
            // but load is still called.
            if (!requested) {
                adProxy.onStart();
            }
            logInfo("TopOnRewardAdLoader::doLoadSelf not ready");
            rewardVideoAd.load();
        }
    }

    @Override
    protected void onPreLoad() {

        // Scenario entry needs the slot's ad id and scene id, so it is skipped when there is no
        // slot config.
        if (adConfig == null) {
            return;
        }
        ATRewardVideoAd.entryAdScenario(adConfig.getAdId(), adConfig.getSceneId());
    }
}
