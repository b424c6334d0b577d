/*
 * Wraps a TopOn NativeAd for display. doLoad registers event and dislike listeners and prepares a
 * new ATNativeAdView, and doShow later renders the ad into that view and adds it to the listener's
 * container. Impression, click and close events are forwarded to getEventHolder. An impression
 * also copies price and network details onto slot. doLoad must run before doShow or getView,
 * because adView is null until then.
 */
package com.cf.balalaper.ad.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.NativeAd;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames;
import com.cf.balalaper.utils.ViewUtils;

public class TopOnNativeAd extends AdResult<NativeAd> {
    private ATNativeAdView adView;

    public TopOnNativeAd(@NonNull NativeAd ad, @Nullable AdInfo slot, @Nullable AdSource placement) {
        super(ad, slot, placement);

    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    protected void doShow(@NonNull Activity activity) {
        // Any exception during rendering or attaching is printed and swallowed, so a failed show
        // does not reach the caller.
        try {
            ATNativeAdView view = adView;
            ad.renderAdContainer(view, view);

            // The view is detached from any earlier parent first, because ViewGroup.addView throws
            // if the child already has a parent.
            ViewUtils.INSTANCE.removeFromParent(view);

            listener.getContainer().addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doLoad(@NonNull Activity activity, @NonNull AdOptions options, @Nullable AdShowListener listener) {
        ad.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo info) {

                // 上报价格核心逻辑
                slot.setPrice(info.getEcpm());

                // The network placement id, the segment id as text (segment 12 is stored as "12")
                // and the network name from TopOnNetworkNames are stored on slot before onShow
                // fires, so show handlers read this impression's values.
                slot.setReportKey(info.getNetworkPlacementId());

                slot.setCacheKey(String.valueOf(info.getSegmentId()));
                slot.setReserveKey(TopOnNetworkNames.INSTANCE.getNetworkName(info, slot.getSource()));
                getEventHolder().onShow();
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo info) {
                getEventHolder().onClick();
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {

            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {

            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {

            }
        });
        ad.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
                // A close-button click detaches the view from its parent before onDislike is
                // reported.
                ViewUtils.INSTANCE.removeFromParent(view);
                getEventHolder().onDislike();
            }
        });

        // Each doLoad makes a fresh view. A prepare failure is printed and ignored, and adView
        // keeps the new view.
        adView = new ATNativeAdView(activity);
        try {
            ad.prepare(adView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
