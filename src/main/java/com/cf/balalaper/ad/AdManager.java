/*
 * Keeps one lazily created registry that maps short source keys to AdSource implementations,
 * filled with five defaults when the instance is built. Callers get it through getInstance, can
 * add or replace entries with registerProvider, look one up with getProvider, and call initAll
 * with a Context to initialise every registered source.
 */
package com.cf.balalaper.ad;

import android.content.Context;

import com.cf.balalaper.ad.gdtsdk.GdtSdkInitializer;
import com.cf.balalaper.ad.kssdk.KsSdkInitializer;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.ad.source.EmptyAdSource;
import com.cf.balalaper.ad.topon.util.TopOnAdSdk;
import com.cf.balalaper.ad.tt.provider.TouTiaoProvider;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static AdManager instance;

    /**
     * A plain HashMap with no locking. Putting an existing key replaces the earlier provider, and
     * getProvider returns null for an unknown key.
     */
    private final Map<String, AdSource> providers = new HashMap<>();

    private AdManager() {
        registerDefaultProviders();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }

    private void registerDefaultProviders() {
        providers.put("topon", new TopOnAdSdk());
        providers.put("tt", new TouTiaoProvider());
        providers.put("gdt", new GdtSdkInitializer());
        providers.put("ks", new KsSdkInitializer());
        providers.put("empty", new EmptyAdSource());
    }

    public AdManager registerProvider(String source, AdSource provider) {
        providers.put(source, provider);
        return this;
    }

    public AdSource getProvider(String source) {
        return providers.get(source);
    }

    /**
     * Iteration follows HashMap order, so sources start in no fixed order. One provider object
     * stored under two keys is initialised twice.
     */
    public void initAll(Context context) {
        for (AdSource provider : providers.values()) {
            provider.init(context);
        }
    }

}
