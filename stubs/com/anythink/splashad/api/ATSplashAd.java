// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.adstandin.AdStandIn;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoad;
import com.anythink.core.api.AdError;

/** Shows the placeholder in the container; the countdown end dismisses it with dismiss type 3. */
public class ATSplashAd extends ATAdLoad {
    private final ATSplashExListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int timeout, String defaultConfig) {
        super(placementId);
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void loadAd() {
        startLoad(() -> listener.onAdLoaded(false), () -> listener.onNoAdError(new AdError()));
    }

    public void show(Activity activity, ViewGroup container, String scenario) {
        View v = AdStandIn.view(activity, () -> listener.onAdClick(new ATAdInfo(placementId, 0)));
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onAdShow(new ATAdInfo(placementId, 0));
        AdStandIn.later(() -> {
            AdStandIn.detach(v);
            listener.onAdDismiss(new ATAdInfo(placementId, 3), new ATSplashAdExtraInfo());
        });
    }
}
