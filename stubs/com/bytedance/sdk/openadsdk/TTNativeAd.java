// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk) class of the same name: called members only, placeholder ad, no network.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import com.adstandin.AdStandIn;

import java.util.Collections;
import java.util.List;

/** A self-rendered ad: the placeholder goes into the container it is registered with. */
public class TTNativeAd {
    public String getTitle() {
        return "Ad";
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage());
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        container.addView(AdStandIn.view(container.getContext(), null), 0);
        if (clickView != null) clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        AdStandIn.post(() -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
