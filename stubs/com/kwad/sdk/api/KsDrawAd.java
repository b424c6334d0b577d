// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api) class of the same name: called members only, placeholder ad, no network.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.adstandin.AdStandIn;

/** A draw (full-screen feed) ad whose view is the placeholder. */
public class KsDrawAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        View v = AdStandIn.view(context, () -> {
            if (listener != null) listener.onAdClicked();
        });
        AdStandIn.post(() -> {
            if (listener != null) listener.onAdShow();
        });
        return v;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
