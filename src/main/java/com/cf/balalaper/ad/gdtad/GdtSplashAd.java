/*
 * Wraps a GDT splash ad as a load result whose show step asks the SDK to display the splash inside
 * the listener's container. There is no separate view, and loading needs no extra step.
 */
package com.cf.balalaper.ad.gdtad;

import android.app.Activity;
import android.view.View;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.source.AdSource;
import com.qq.e.ads.splash.SplashAD;

public class GdtSplashAd extends AdResult<SplashAD> {
    public GdtSplashAd(SplashAD splashAD, AdInfo config, AdSource source) {
        super(splashAD, config, source);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void doLoad(Activity activity, AdOptions options, AdShowListener listener) {

    }

    @Override
    protected void doShow(Activity activity) {
        if (ad != null) {
            // The container is taken from the listener at show time, not at load time.
            ad.showAd(listener.getContainer());
        }
    }

}
