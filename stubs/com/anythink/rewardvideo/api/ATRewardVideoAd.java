// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.adstandin.AdStandIn;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoad;
import com.anythink.core.api.AdError;

/** The "video" is the placeholder shown full screen; it plays to the end, rewards, and closes. */
public class ATRewardVideoAd extends ATAdLoad {
    private ATRewardVideoExListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad(() -> listener.onRewardedVideoAdLoaded(), () -> listener.onRewardedVideoAdFailed(new AdError()));
    }

    public void show(Activity activity, String scenario) {
        ATAdInfo info = new ATAdInfo(placementId, 0);
        ready = false;
        Dialog d = AdStandIn.dialog(activity, () -> listener.onRewardedVideoAdPlayClicked(info), () -> listener.onRewardedVideoAdClosed(info));
        listener.onRewardedVideoAdPlayStart(info);
        AdStandIn.later(() -> {
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            d.dismiss();
        });
    }
}
