/*
 * Wraps a KsNativeAd as a load result that has no view of its own. doLoad instead stores, as the
 * result's content, a KuaishouNativeAd built from the SDK ad and the show listener, and doShow
 * does nothing.
 */
package com.cf.balalaper.ad.ksad;

import android.app.Activity;
import android.view.View;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.source.AdSource;
import com.kwad.sdk.api.KsNativeAd;

public class KsNativeAdWrapper extends AdResult<KsNativeAd> {
    public KsNativeAdWrapper(KsNativeAd nativeAd, AdInfo config, AdSource source) {
        super(nativeAd, config, source);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void doShow(Activity activity) {

    }

    @Override
    protected void doLoad(Activity activity, AdOptions options, AdShowListener listener) {
        content = new KuaishouNativeAd(ad, listener);
    }
}
