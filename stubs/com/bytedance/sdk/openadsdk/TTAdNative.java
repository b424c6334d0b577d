// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk) class of the same name: called members only, placeholder ad, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.adstandin.AdStandIn;

import java.util.ArrayList;
import java.util.List;

/** Each load answers on the main thread: an error for an empty code id, else placeholder ads. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean failed(AdSlot slot, ErrorListener l) {
        if (!AdStandIn.noSlot(slot.codeId)) return false;
        l.onError(AdStandIn.NO_SLOT, AdStandIn.NO_SLOT_MSG);
        return true;
    }

    private List<TTNativeExpressAd> expressAds(AdSlot slot) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(slot.adCount, 1); i++) ads.add(new TTNativeExpressAd(context));
        return ads;
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener l) {
        AdStandIn.post(() -> {
            if (failed(slot, l)) return;
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.adCount, 1); i++) ads.add(new TTFeedAd());
            l.onFeedAdLoad(ads);
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) {
        AdStandIn.post(() -> {
            if (!failed(slot, l)) l.onNativeExpressAdLoad(expressAds(slot));
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadNativeExpressAd(slot, l);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener l) {
        loadNativeExpressAd(slot, l);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener l, int timeout) {
        AdStandIn.post(() -> {
            if (AdStandIn.noSlot(slot.codeId)) {
                l.onSplashLoadFail(new CSJAdError());
                return;
            }
            l.onSplashLoadSuccess();
            l.onSplashRenderSuccess(new CSJSplashAd());
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        AdStandIn.post(() -> {
            if (failed(slot, l)) return;
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            l.onFullScreenVideoAdLoad(ad);
            l.onFullScreenVideoCached();
            l.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        AdStandIn.post(() -> {
            if (failed(slot, l)) return;
            TTRewardVideoAd ad = new TTRewardVideoAd();
            l.onRewardVideoAdLoad(ad);
            l.onRewardVideoCached();
            l.onRewardVideoCached(ad);
        });
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
