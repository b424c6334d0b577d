/*
 * Abstract base for the GDT loaders in this package. It adds no members of its own and only
 * forwards the constructor arguments to AdLoader.
 */
package com.cf.balalaper.ad.loader;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.source.AdSource;

public abstract class GdtLoader extends AdLoader {

    public GdtLoader(Activity activity, AdInfo adConfig, AdSource source, AdLoadListener adProxy, AdOptions options) {
        super(activity, adConfig, source, adProxy, options);
    }
}
