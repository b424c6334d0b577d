/*
 * Picks an AdLoader for an ad by looking up a provider keyed on the ad's source string in a static
 * map, which the static initializer fills with four built-in sources before any call. When no
 * provider matches the source, or the chosen provider returns null, createLoader falls back to a
 * DefaultAdLoader, so it never returns null.
 */
package com.cf.balalaper.ad.factory;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.csj.loader.CsjLoaderFactory;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.loader2.DefaultAdLoader;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.topon.loader.TopOnAdLoaderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for creating ad loaders based on ad source.
 * Supports registration of custom providers.
 */
public class AdLoaderFactory {

    private static Map<String, AdLoaderProvider> providers = new HashMap<>();

    static {
        registerDefaults();
    }

    public static AdLoader createLoader(Activity activity, AdInfo adInfo,
                                        AdSource placement, AdLoadListener adListener,
                                        AdOptions opts) {
        AdLoaderProvider provider = providers.get(adInfo.getSource());
        AdLoader loader = provider != null
                ? provider.createAdLoader(activity, adInfo, placement, adListener, opts)
                : null;

        return loader != null
                ? loader
                : new DefaultAdLoader(activity, adInfo, placement, adListener, opts);
    }

    private static void registerDefaults() {
        // Keys must equal the strings AdInfo.getSource returns; an unmatched source silently gets
        // the default loader.
        providers.put("tt", new CsjLoaderFactory());
        providers.put("gdt", new com.cf.balalaper.ad.loader.AdLoaderFactory());
        providers.put("ks", new com.cf.balalaper.ad.ksloader.KsLoaderFactory());
        providers.put("topon", new TopOnAdLoaderFactory());
    }

    /**
     * A later put for an existing key, including a built-in one such as "tt", replaces the earlier
     * provider.
     */
    public static void registerProvider(String source, AdLoaderProvider provider) {
        providers.put(source, provider);
    }
}
