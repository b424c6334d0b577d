/*
 * Loads a CSJ splash ad. startLoad builds an AdSlot whose accepted size is the strategy's width
 * and height converted to dp, then calls loadSplashAd with splashListener and 5000 as the third
 * argument. An ad is delivered only from onSplashRenderSuccess, as a single ToutiaoSplashAd. Load
 * failure and render failure both pass the SDK error's code and message to adProxy, and a null ad
 * on render success is reported as code 1000.
 */
package com.cf.balalaper.ad.csj.loader;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.ttadapter.ToutiaoSplashAd;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CsjSplashLoader extends CsjBaseLoader {
    /**
     * Shared by every request this loader makes; each reporting branch does nothing when adProxy
     * is null.
     */
    private final TTAdNative.CSJSplashAdListener splashListener = new TTAdNative.CSJSplashAdListener() {
        @Override
        public void onSplashRenderSuccess(@Nullable CSJSplashAd csjSplashAd) {
            if (adProxy != null) {
                if (csjSplashAd == null) {
                    adProxy.onError("onError", 1000, "csjSplashAd is null");
                    return;
                }

                List<AdResult<?>> list = new ArrayList<>();
                list.add(new ToutiaoSplashAd(csjSplashAd, adConfig, placement));
                adProxy.onLoaded(list);
            }
        }

        @Override
        public void onSplashRenderFail(@Nullable CSJSplashAd csjSplashAd, @NonNull CSJAdError csjAdError) {
            if (adProxy != null) {
                adProxy.onError("onError", csjAdError.getCode(), csjAdError.getMsg());
            }
        }

        // Load success reports nothing, because the ad is delivered only once rendering succeeds,
        // so an ad that loads but never renders never reaches adProxy.
        @Override
        public void onSplashLoadSuccess() {

        }

        @Override
        public void onSplashLoadFail(@NonNull CSJAdError csjAdError) {
            if (adProxy != null) {
                adProxy.onError("onError", csjAdError.getCode(), csjAdError.getMsg());
            }
        }
    };

    public CsjSplashLoader(Activity activity, AdInfo adConfig, AdSource placement, AdLoadListener adLoadListener, AdOptions options) {
        super(activity, adConfig, placement, adLoadListener, options);
    }

    @Override
    protected void startLoad() {
        // The strategy's width and height go through DensityUtils.pxToDp before becoming the
        // accepted size. The strategy must be non-null here.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setExpressViewAcceptedSize((int) DensityUtils.INSTANCE.pxToDp(context, strategy.getAdWidth()), (int) DensityUtils.INSTANCE.pxToDp(context, strategy.getAdHeight()))
                .build();

        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative mTTAdNative = resetFlags();
        mTTAdNative.loadSplashAd(adSlot, splashListener, 5000);
    }

}
