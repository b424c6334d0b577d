/*
 * Requests native express ads from the SDK's NativeExpressAD at full width and wrapped height,
 * with muted video. Each returned view is wrapped in a GdtNativeExpressAd, the list is kept in
 * expressWrappers, and the list is passed to the listener. Later exposure, click and close
 * callbacks name a view, and findWrapper matches it back to its wrapper by identity before
 * forwarding the event. An empty result hands off to loadNext instead of reporting a load.
 */
package com.cf.balalaper.ad.loader;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.gdtad.GdtNativeExpressAd;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.ks_ad_plugin.gdt.download.GdtDownloadConfirmListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeExpressLoader extends GdtLoader {

    /**
     * Replaced on each non-empty load. While it is null, findWrapper returns null and view events
     * are ignored.
     */
    private List<AdResult<?>> expressWrappers;

    public GdtNativeExpressLoader(Activity activity, AdInfo adConfig, AdSource source, AdLoadListener adProxy, AdOptions options) {
        super(activity, adConfig, source, adProxy, options);
    }

    @Override
    protected void startLoad() {
        final NativeExpressAD ad = new NativeExpressAD(
                activity, new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                , adId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Sends the SDK code and message to the listener. Unlike an empty onADLoaded, this
                // path does not call loadNext.
                if (adProxy != null) {
                    adProxy.onError("onNoAD", adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Render outcomes are only logged; no wrapper or listener is told.
                logInfo("GdtNativeExpressLoader onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                logInfo("GdtNativeExpressLoader onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                logInfo("GdtNativeExpressLoader onADExposure");

                AdResult<?> wrapper = findWrapper(adView);
                if (wrapper != null) {
                    wrapper.getEventHolder().onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                logInfo("GdtNativeExpressLoader onADClicked");

                AdResult<?> wrapper = findWrapper(adView);
                if (wrapper != null) {
                    wrapper.getEventHolder().onAdClick();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                logInfo("GdtNativeExpressLoader onADClosed");

                AdResult<?> wrapper = findWrapper(adView);
                if (wrapper != null) {
                    wrapper.getEventHolder().onAdClose();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                logInfo("GdtNativeExpressLoader onADLeftApplication");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adViewList) {
                logInfo("GdtNativeExpressLoader onADLoaded");

                // A null or empty list counts as no fill. The listener is not called, and loadNext
                // takes over.
                if (adViewList == null || adViewList.isEmpty()) {
                    loadNext();
                    return;
                }

                List<AdResult<?>> dataList = new ArrayList<>();
                for (NativeExpressADView view : adViewList) {
                    // When the config is marked preloaded, each view gets its own confirm listener
                    // instance.
                    if (adConfig.isPreloaded()) {
                        view.setDownloadConfirmListener(new GdtDownloadConfirmListener());
                    }

                    dataList.add(new GdtNativeExpressAd(view, adConfig, placement));
                }

                // Stored before adProxy is notified, and even when adProxy is null, so later view
                // events can still be matched.
                expressWrappers = dataList;

                if (adProxy != null) {
                    adProxy.onLoaded(dataList);
                }
            }
        });

        // Autoplay policy value 0 with muted playback. It is set before loadAD so it applies to
        // this request.
        VideoOption videoOption =
                new VideoOption.Builder().setAutoPlayPolicy(0)
                        .setAutoPlayMuted(true).build();

        ad.setVideoOption(videoOption);
        // The inherited getPriority() value is passed as loadAD's argument.
        ad.loadAD(getPriority());
    }

    /**
     * Searches the stored wrappers in order and compares each wrapper's getView() with the given
     * view using ==. For example, with three wrappers the second view finds the second wrapper. A
     * view from an earlier, replaced batch finds nothing and returns null.
     */
    private AdResult<?> findWrapper(NativeExpressADView adView) {
        if (expressWrappers != null && !expressWrappers.isEmpty()) {
            for (AdResult<?> wrapper : expressWrappers) {
                if (wrapper.getView() == adView) {
                    return wrapper;
                }
            }
        }

        return null;
    }
}
