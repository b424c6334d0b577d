// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.adstandin.AdStandIn;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

/** The "video" is the placeholder shown full screen; it plays to the end, rewards, and closes. */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (AdStandIn.noSlot(posId)) {
                listener.onError(AdError.noSlot());
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        Dialog d = AdStandIn.dialog(activity, listener::onADClick, listener::onADClose);
        listener.onADShow();
        listener.onADExpose();
        AdStandIn.later(() -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            d.dismiss();
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }
}
