/*
 * Picks the concrete AdLoader for one AdInfo by its ad type string alone. Each loader gets the
 * same activity, config, source, listener and options.
 */
package com.cf.balalaper.ad.loader;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.factory.AdLoaderProvider;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.loader2.DefaultAdLoader;
import com.cf.balalaper.ad.source.AdSource;

public class AdLoaderFactory extends AdLoaderProvider {

    @Override
    public AdLoader createAdLoader(Activity activity, AdInfo adConfig, AdSource source, AdLoadListener adProxy, AdOptions options) {
        // A String switch throws NullPointerException when adType is null. Unknown types fall
        // through to DefaultAdLoader. For example, "splash_ad" yields GdtSplashLoader and "banner"
        // yields DefaultAdLoader. The source argument is not consulted when choosing.
        String adType = adConfig.getAdType();
        switch (adType) {
            case "reward_video":
                return new RewardVideoAdLoader(activity, adConfig, source, adProxy, options);
            case "native_feed":
                return new GdtNativeExpressLoader(activity, adConfig, source, adProxy, options);
            case "feed_ad":
                return new NativeAdLoader(activity, adConfig, source, adProxy, options);
            case "interaction":
                return new GdtInterstitialLoader(activity, adConfig, source, adProxy, options);
            case "splash_ad":
                return new GdtSplashLoader(activity, adConfig, source, adProxy, options);
            default:
                return new DefaultAdLoader(activity, adConfig, source, adProxy, options);
        }
    }
}
