/*
 * Loads CSJ feed ads. startLoad builds an AdSlot in scheduleTimeout, gets a TTAdNative from
 * resetFlags and passes the slot to loadFeedAd with feedListener. The listener wraps each TTFeedAd
 * in a ToutiaoFeedAd and reports the list through adProxy. SDK errors go to adProxy.onError, and
 * an empty result calls loadNext.
 */
package com.cf.balalaper.ad.csj.loader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.ttadapter.ToutiaoFeedAd;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.source.AdSource;

import java.util.ArrayList;
import java.util.List;

public class CsjFeedLoader extends CsjBaseLoader {
    /**
     * Created once per loader and reused for every request; each reporting branch does nothing
     * when adProxy is null.
     */
    private final TTAdNative.FeedAdListener feedListener = new TTAdNative.FeedAdListener() {
        @Override
        public void onError(int code, String message) {
            if (adProxy != null) {
                adProxy.onError("onError", code, message);
            }
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
            // A null or empty list is not reported as an error; loadNext is called instead.
            if (ttFeedAds == null || ttFeedAds.isEmpty()) {
                loadNext();
            } else {
                List<AdResult<?>> list = new ArrayList<>();
                for (TTFeedAd ad : ttFeedAds) {
                    list.add(new ToutiaoFeedAd(ad, adConfig, placement));
                }
                if (adProxy != null) {
                    adProxy.onLoaded(list);
                }
            }
        }
    };

    public CsjFeedLoader(Activity activity, AdInfo adConfig, AdSource placement, AdLoadListener adLoadListener, AdOptions options) {
        super(activity, adConfig, placement, adLoadListener, options);
    }

    @Override
    protected void startLoad() {
        AdSlot adSlot = scheduleTimeout();
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative mTTAdNative = resetFlags();
        mTTAdNative.loadFeedAd(adSlot, feedListener);
    }

    @NonNull
    AdSlot scheduleTimeout() {

        // Defaults are 330 x 600, and each strategy dimension replaces its default only when
        // positive, so a strategy width of 360 with height 0 gives 360 x 600.
        int adWidth = 330, adHeight = 600;
        if (strategy != null && strategy.getAdWidth() > 0) {
            adWidth = strategy.getAdWidth();
        }
        if (strategy != null && strategy.getAdHeight() > 0) {
            adHeight = strategy.getAdHeight();
        }
        // The same width and height are used for both the express view size and the image size,
        // and getPriority sets the requested ad count.
        return new AdSlot.Builder()
                .setCodeId(adId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setSupportDeepLink(true)
                .setAdCount(getPriority())
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .build();
    }


}
