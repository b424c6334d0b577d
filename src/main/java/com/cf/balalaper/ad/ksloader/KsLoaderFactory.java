/*
 * Picks the KsAdSDK loader for an ad config by its ad type string. Types it does not handle fall
 * back to the default loader.
 */
package com.cf.balalaper.ad.ksloader;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.loader2.DefaultAdLoader;
import com.cf.balalaper.ad.factory.AdLoaderProvider;
import com.cf.balalaper.ad.source.AdSource;

public class KsLoaderFactory extends AdLoaderProvider {
    @Override
    public AdLoader createAdLoader(Activity activity, AdInfo config, AdSource placement, AdLoadListener listener, AdOptions options) {
        String adType = config.getAdType();
        // Matching is exact and case-sensitive, so "Draw_Feed" would get the default loader. A
        // null ad type throws NullPointerException from the String switch.
        switch (adType) {
            case "draw_feed":
                return new KsDrawLoader(activity, config, placement, listener, options);
            case "feed_ad":
                return new KsNativeLoader(activity, config, placement, listener, options);
            default:
                return new DefaultAdLoader(activity, config, placement, listener, options);
        }
    }
}
