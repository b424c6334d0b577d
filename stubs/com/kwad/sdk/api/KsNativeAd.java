// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api) class of the same name: called members only, placeholder ad, no network.
package com.kwad.sdk.api;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.adstandin.AdStandIn;

import java.util.Collections;
import java.util.List;

/** A self-rendered ad: the placeholder goes into the container it is registered with. */
public class KsNativeAd {
    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage());
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    public String getProductName() {
        return "Ad";
    }

    public String getAppName() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener l) {
        container.addView(AdStandIn.view(container.getContext(), null), 0);
        for (View v : clickViews) v.setOnClickListener(x -> l.onAdClicked(x, this));
        AdStandIn.post(() -> l.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }
}
