// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.adstandin.AdStandIn;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;

/** One loaded native ad; express ads are drawn by the "SDK", self-rendered ones bring title and material. */
public class NativeAd {
    private final boolean express;
    private final ATAdInfo info;
    private ATNativeEventListener eventListener;

    NativeAd(boolean express, String placementId) {
        this.express = express;
        this.info = new ATAdInfo(placementId, 0);
    }

    public boolean isNativeExpress() {
        return express;
    }

    public ATNativeMaterial getAdMaterial() {
        return new ATNativeMaterial();
    }

    public ATAdInfo getAdInfo() {
        return info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    /** Express ads draw the placeholder into the ad view. */
    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
        if (express && adView != null) {
            adView.removeAllViews();
            adView.addView(AdStandIn.view(adView.getContext(), null));
        }
    }

    /** Hooks the click views and reports the impression. */
    public void prepare(ATNativeAdView adView, ATNativePrepareInfo info) {
        View.OnClickListener click = v -> {
            if (eventListener != null) eventListener.onAdClicked(adView, this.info);
        };
        adView.setOnClickListener(click);
        if (info != null && info.getClickViewList() != null) {
            for (View v : info.getClickViewList()) v.setOnClickListener(click);
        }
        AdStandIn.post(() -> {
            if (eventListener != null) eventListener.onAdImpressed(adView, this.info);
        });
    }

    public void destory() {
        eventListener = null;
    }

    public interface DownloadConfirmListener {
        void onDownloadConfirm(Context context, ATAdInfo info, View view, ATNetworkConfirmInfo confirmInfo);
    }
}
