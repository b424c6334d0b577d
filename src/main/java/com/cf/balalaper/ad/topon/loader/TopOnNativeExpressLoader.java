/*
 * Feed loader variant that keeps only express ads, so self-rendered ads drained from the SDK are
 * dropped before wrapping.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;

import com.anythink.nativead.api.NativeAd;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.source.AdSource;

public class TopOnNativeExpressLoader extends TopOnFeedLoader {

    public TopOnNativeExpressLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions mAdLoadReportStrategy) {
        super(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
    }

    @Override
    protected boolean acceptsAd(NativeAd nativeAd) {
        // The inverse of the base feed filter.
        return nativeAd.isNativeExpress();
    }

}
