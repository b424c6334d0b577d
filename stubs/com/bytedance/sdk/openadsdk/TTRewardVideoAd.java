// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk) class of the same name: called members only, placeholder ad, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.adstandin.AdStandIn;

/** The "video" is the placeholder shown full screen; it plays to the end, rewards, and closes. */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Dialog d = AdStandIn.dialog(activity, listener::onAdVideoBarClick, listener::onAdClose);
        listener.onAdShow();
        AdStandIn.later(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            d.dismiss();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean valid, int amount, String name, int code, String msg);

        void onRewardArrived(boolean valid, int type, Bundle extra);

        void onSkippedVideo();
    }
}
