// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.adstandin.AdStandIn;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdStandIn.post(() -> {
            if (AdStandIn.noSlot(posId)) listener.onNoAD(AdError.noSlot());
            else listener.onADLoaded(System.currentTimeMillis() + 30 * 60_000);
        });
    }

    /** Shows the placeholder in the container; it is dismissed after a few seconds, as the real countdown ends. */
    public void showAd(ViewGroup container) {
        if (container == null) return;
        android.view.View v = AdStandIn.view(container.getContext(), listener::onADClicked);
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        listener.onADExposure();
        AdStandIn.later(() -> {
            AdStandIn.detach(v);
            listener.onADDismissed();
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }
}
