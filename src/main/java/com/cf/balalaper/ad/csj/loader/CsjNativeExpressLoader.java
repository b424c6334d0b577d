/*
 * Loads CSJ native express ads. startLoad builds an AdSlot in scheduleTimeout and sends it through
 * loadNativeExpressAd on a fresh TTAdNative, and nativeListener receives the result. Each
 * TTNativeExpressAd becomes a NativeExpressAd in the list given to adProxy.onLoaded. An empty
 * result calls loadNext, and SDK errors go to adProxy.onError.
 */
package com.cf.balalaper.ad.csj.loader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.ttadapter.NativeExpressAd;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.source.AdSource;

import java.util.ArrayList;
import java.util.List;

public class CsjNativeExpressLoader extends CsjBaseLoader {
    private final TTAdNative.NativeExpressAdListener nativeListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            if (adProxy != null) {
                adProxy.onError("onError", code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.isEmpty()) {
                loadNext();
            } else {
                // Sized to ads.size() because exactly one wrapper is added for each returned ad.
                List<AdResult<?>> list = new ArrayList<>(ads.size());
                for (TTNativeExpressAd ad : ads) {
                    list.add(new NativeExpressAd(ad, adConfig, placement));
                }
                // adProxy is checked only here, so the wrappers are built even when no proxy is
                // set.
                if (adProxy != null) {
                    adProxy.onLoaded(list);
                }
            }
        }
    };

    public CsjNativeExpressLoader(Activity activity, AdInfo adConfig, AdSource placement, AdLoadListener adLoadListener, AdOptions options) {
        super(activity, adConfig, placement, adLoadListener, options);
    }

    @Override
    protected void startLoad() {
        AdSlot adSlot = scheduleTimeout();
        //三方SDK调用
        TTAdNative mTTAdNative = resetFlags();
        mTTAdNative.loadNativeExpressAd(adSlot, nativeListener);
    }

    @NonNull
    AdSlot scheduleTimeout() {

        // Width comes from strategy when it is positive and is 330 otherwise, so both a missing
        // strategy and a width of -1 give 330; height is never read from strategy.
        int adWidth = 0;
        if (strategy == null) {
            adWidth = 330;
        } else {
            adWidth = strategy.getAdWidth();
            if (adWidth <= 0) {
                adWidth = 330;
            }
        }
        // The express height is passed as 0 and the image size is fixed at 640 x 330, while
        // getPriority sets the ad count.
        return new AdSlot.Builder()
                .setCodeId(adId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setSupportDeepLink(true)
                .setAdCount(getPriority())
                .setExpressViewAcceptedSize(adWidth, 0)
                .setImageAcceptedSize(640, 330)
                .build();
    }


}
