// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.adstandin.AdStandIn;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (AdStandIn.noSlot(posId)) {
                listener.onNoAD(AdError.noSlot());
                return;
            }
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        });
    }

    public void show() {
        dialog = AdStandIn.dialog(activity, listener::onADClicked, listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }
}
