/*
 * Wraps a loaded TopOn ATSplashAd. doShow shows it in the listener's container with slot's scene
 * id, doLoad does nothing, and getView returns null, so the container passed to show is the only
 * place the ad appears.
 */
package com.cf.balalaper.ad.sdk;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.splashad.api.ATSplashAd;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.source.AdSource;

public class TopOnSplashAd extends AdResult<ATSplashAd> {


    public TopOnSplashAd(@NonNull ATSplashAd ad, @Nullable AdInfo slot, @Nullable AdSource placement) {
        super(ad, slot, placement);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void doShow(@NonNull Activity activity) {
        // Both listener and slot are read here, so showing needs a listener that has a container
        // and a non-null slot.
        ad.show(activity, listener.getContainer(), slot.getSceneId());
    }

    @Override
    protected void doLoad(@NonNull Activity activity, @NonNull AdOptions options, @Nullable AdShowListener listener) {
    }
}
