/*
 * Ad loader provider that chooses a loader by the ad type string. It forwards the same activity,
 * ad info, source, listener and options to whichever loader it builds.
 */
package com.cf.balalaper.modules.ad.factory;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.loader2.DefaultAdLoader;
import com.cf.balalaper.ad.factory.AdLoaderProvider;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.modules.ad.feedloader.WidgetFeedAdLoader;

public class FeedAdFactory extends AdLoaderProvider {

    @Override
    public AdLoader createAdLoader(Activity activity, AdInfo adInfo, AdSource adSource, AdLoadListener adLoadListener, AdOptions options) {
        // Only "feed_ad" gets the widget feed loader and every other type gets the default loader.
        // A null type throws NullPointerException from the string switch.
        switch (adInfo.getAdType()) {
            case "feed_ad":
                return new WidgetFeedAdLoader(activity, adInfo, adSource, adLoadListener, options);
            default:
                return new DefaultAdLoader(activity, adInfo, adSource, adLoadListener, options);
        }
    }
}
