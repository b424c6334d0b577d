/*
 * Abstract strategy that AdLoaderFactory maps to a source key; createAdLoader builds the loader
 * for that source, and returning null makes the factory use a DefaultAdLoader.
 */
package com.cf.balalaper.ad.factory;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.source.AdSource;

/**
 * Creates ad loaders for one ad source.
 */
public abstract class AdLoaderProvider {

    public abstract AdLoader createAdLoader(Activity activity, AdInfo adInfo,
                                            AdSource placement, AdLoadListener adListener,
                                            AdOptions opts);
}
