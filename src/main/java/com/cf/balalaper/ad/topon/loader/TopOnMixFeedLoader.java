/*
 * Feed loader variant that mixes render types by network: ads from network firm id 28 pass only
 * when self-rendered, and ads from every other network pass only when express.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;

import com.anythink.nativead.api.NativeAd;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.source.AdSource;

public class TopOnMixFeedLoader extends TopOnFeedLoader {

    public TopOnMixFeedLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions mAdLoadReportStrategy) {
        super(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
    }


    @Override
    protected boolean acceptsAd(NativeAd nativeAd) {

        // Each checked ad writes one log line, whichever branch it takes.
        if (nativeAd.getAdInfo().getNetworkFirmId() == 28) {//快手自渲染广告
            logInfo("快手自渲染广告");
            return !nativeAd.isNativeExpress();
        } else {
            logInfo("其他模板广告");
            return nativeAd.isNativeExpress();
        }
    }
}
