package com.cf.balalaper.ad.loader2;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.source.AdSource;

/**
 * Default ad loader implementation.
 * Used as fallback when no specific loader is available for the ad source.
 */
public class DefaultAdLoader extends AdLoader {

    public DefaultAdLoader(Activity activity, AdInfo adInfo,
                           AdSource placement, AdLoadListener adListener, AdOptions opts) {
        super(activity, adInfo, placement, adListener, opts);
    }

    @Override
    protected void startLoad() {
        loadNext();
    }

    @Override
    protected boolean shouldLogMissingId() {
        return false;
    }
}
