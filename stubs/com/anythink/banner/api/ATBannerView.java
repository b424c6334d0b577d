// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.adstandin.AdStandIn;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

/** A banner view that holds the placeholder once loaded; it reports "shown" when attached to a window. */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setScenario(String scenario) {
    }

    public void setLocalExtra(java.util.Map<String, Object> extra) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (AdStandIn.noSlot(placementId)) {
                listener.onBannerFailed(new AdError());
                return;
            }
            removeAllViews();
            addView(AdStandIn.view(getContext(), () -> listener.onBannerClicked(new ATAdInfo(placementId, 0))));
            listener.onBannerLoaded();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && getChildCount() > 0) listener.onBannerShow(new ATAdInfo(placementId, 0));
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(getChildCount() > 0);
    }

    public void destroy() {
        removeAllViews();
    }
}
