/*
 * Shared base for the CSJ loaders below: it passes the constructor arguments to AdLoader and
 * supplies the TTAdNative that each subclass's startLoad uses to send its request.
 */
package com.cf.balalaper.ad.csj.loader;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.source.AdSource;

public abstract class CsjBaseLoader extends AdLoader {
    public CsjBaseLoader(Activity activity, AdInfo adConfig, AdSource placement, AdLoadListener adLoadListener, AdOptions options) {
        super(activity, adConfig, placement, adLoadListener, options);
    }


    /**
     * Returns a new TTAdNative from TTAdSdk's ad manager for the inherited context; each startLoad
     * below calls it once and sends one request on it.
     */
    TTAdNative resetFlags() {
        return TTAdSdk.getAdManager().createAdNative(context);
    }
}
