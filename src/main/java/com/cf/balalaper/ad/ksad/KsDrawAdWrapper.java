/*
 * Wraps a KsDrawAd as a load result, and doLoad must run before the other steps. It stores the
 * activity and attaches an interaction listener that forwards clicks and impressions to the event
 * holder. getView then asks the SDK for the draw view bound to that activity, and doShow places
 * that view into the listener's container so it fills both dimensions.
 */
package com.cf.balalaper.ad.ksad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.source.AdSource;
import com.kwad.sdk.api.KsDrawAd;

public class KsDrawAdWrapper extends AdResult<KsDrawAd> {
    /**
     * This is the activity captured in doLoad. It stays null until then, so before loading getView
     * returns null and doShow does nothing.
     */
    private Activity activity;
    public KsDrawAdWrapper(KsDrawAd drawAd, AdInfo config, AdSource source) {
        super(drawAd, config, source);
    }

    @Override
    protected void doLoad(Activity activity, AdOptions options, AdShowListener listener) {
        this.activity = activity;

        ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                getEventHolder().onClick();
            }

            @Override
            public void onAdShow() {
                getEventHolder().onShow();
            }

            // Video playback callbacks are received but are not forwarded to the event holder.
            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayPause() {

            }

            @Override
            public void onVideoPlayResume() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayError() {

            }
        });
    }

    @Override
    public View getView() {
        // A destroyed activity is never used to build the view, so a show after the screen has
        // closed adds nothing.
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        return ad.getDrawView(activity);
    }

    @Override
    protected void doShow(Activity activity) {
        View view = getView();
        if (listener != null && view != null) {
            ViewGroup container = listener.getContainer();
            if (container == null) {
                return;
            }

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // The view is added only once any earlier parent has released it, since a view can
            // have just one parent.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
