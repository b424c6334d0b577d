/*
 * Picks the CSJ loader class for an ad config by matching its ad type string, and passes all five
 * arguments to it unchanged.
 */
package com.cf.balalaper.ad.csj.loader;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.loader2.DefaultAdLoader;
import com.cf.balalaper.ad.factory.AdLoaderProvider;
import com.cf.balalaper.ad.source.AdSource;

public class CsjLoaderFactory extends AdLoaderProvider {
    @Override
    public AdLoader createAdLoader(Activity activity, AdInfo adConfig, AdSource placement, AdLoadListener adLoadListener, AdOptions options) {
        String adType = adConfig.getAdType();
        // A switch on a String calls hashCode on adType, so a null ad type throws
        // NullPointerException; any type that does not match exactly, including one that differs
        // only in case, falls back to DefaultAdLoader.
        switch (adType) {
            // native_feed maps to CsjNativeExpressLoader while feed_ad maps to CsjFeedLoader, and
            // the two send different SDK requests.
            case "native_feed":
                return new CsjNativeExpressLoader(activity, adConfig, placement, adLoadListener, options);
            case "interaction":
                return new CsjInteractionLoader(activity, adConfig, placement, adLoadListener, options);
            case "draw_feed":
                return new ExpressDrawFeedLoader(activity, adConfig, placement, adLoadListener, options);
            case "splash_ad":
                return new CsjSplashLoader(activity, adConfig, placement, adLoadListener, options);
            case "feed_ad":
                return new CsjFeedLoader(activity, adConfig, placement, adLoadListener, options);
            case "reward_video":
                return new RewardVideoLoader(activity, adConfig, placement, adLoadListener, options);
            case "full_screen_video":
                return new FullScreenVideoLoader(activity, adConfig, placement, adLoadListener, options);
            default:
                return new DefaultAdLoader(activity, adConfig, placement, adLoadListener, options);
        }
    }

}
