/*
 * Wraps a GDT unified interstitial ad as a load result whose show step hands display to the SDK
 * object. It supplies no view of its own and its load step does nothing, so the ad must arrive
 * already loaded.
 */
package com.cf.balalaper.ad.gdtad;

import android.app.Activity;
import android.view.View;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.source.AdSource;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class GdtInterstitialAd extends AdResult<UnifiedInterstitialAD> {
    public GdtInterstitialAd(UnifiedInterstitialAD interstitialAD, AdInfo config, AdSource source) {
        super(interstitialAD, config, source);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void doLoad(Activity activity, AdOptions options, AdShowListener listener) {

    }

    @Override
    public void doShow(Activity activity) {
        // When no interstitial is held, a show call has no effect.
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        if (ad != null) {
            ad.destroy();
        }
    }
}
