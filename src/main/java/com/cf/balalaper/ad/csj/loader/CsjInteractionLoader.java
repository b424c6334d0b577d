/*
 * Loads one CSJ interstitial express ad. startLoad builds a fixed AdSlot in scheduleTimeout and
 * calls loadInteractionExpressAd on a fresh TTAdNative with interactionListener. Loaded ads are
 * wrapped as ToutiaoInteractionAd and passed to adProxy.onLoaded, while SDK errors and empty
 * results both end in adProxy.onError.
 */
package com.cf.balalaper.ad.csj.loader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.ttadapter.ToutiaoInteractionAd;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.source.AdSource;

import java.util.ArrayList;
import java.util.List;

public class CsjInteractionLoader extends CsjBaseLoader {

    private final TTAdNative.NativeExpressAdListener interactionListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            if (adProxy != null) {
                adProxy.onError("onError", code, message);
            }
        }
        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // With no adProxy there is nowhere to report to, so the callback returns before it
            // reads the list.
            if (adProxy == null) {
                return;
            }
            // Unlike the feed and native-express loaders, a null or empty list is reported as
            // error code -1 instead of calling loadNext.
            if (ads == null || ads.isEmpty()) {
                adProxy.onError("onNativeExpressAdLoad", -1, "广告返回的数据是null");
            } else {
                List<AdResult<?>> list = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    list.add(new ToutiaoInteractionAd(ad, adConfig, placement));
                }
                if (adProxy != null) {
                    adProxy.onLoaded(list);
                }
            }
        }
    };

    public CsjInteractionLoader(Activity activity, AdInfo adConfig, AdSource placement, AdLoadListener adLoadListener, AdOptions options) {
        super(activity, adConfig, placement, adLoadListener, options);
    }

    @Override
    protected void startLoad() {
        AdSlot adSlot = scheduleTimeout();
        //创建TTAdNative对象，用于调用广告请求接口
        resetFlags().loadInteractionExpressAd(adSlot, interactionListener);
    }

    @NonNull
    AdSlot scheduleTimeout() {
        // The sizes are fixed and ignore strategy: the express view is 320 wide with height 0, the
        // image is 640 x 320, and exactly one ad is requested.
        return new AdSlot.Builder()
                .setCodeId(adId)
                .setExpressViewAcceptedSize(320, 0)//期望模板插屏广告的大小,单位dp
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setAdCount(1)
                .build();
    }

}
