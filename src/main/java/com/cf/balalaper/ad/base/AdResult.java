/*
 * Wraps one loaded SDK ad object of type T together with its slot config and ad source, and routes
 * its display events through a stats-reporting event holder created per result. Callers must call
 * bindAd or bindAdWithOptions before showAd or getContent. Binding stores the options, points the
 * holder at the caller's listener and runs the subclass load, then signals ready unless a subclass
 * turns auto-show off.
 */
package com.cf.balalaper.ad.base;

import android.app.Activity;
import android.view.View;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.event.AdStatsReporter;
import com.cf.balalaper.ad.event.DelegatingAdStateListener;
import com.cf.balalaper.ad.source.AdSource;

public abstract class AdResult<T> {
    protected BaseAd<T> content = null;
    protected T ad = null;
    protected AdInfo slot = null;
    protected AdSource source = null;
    protected AdOptions listener = null;
    private final DelegatingAdStateListener eventHolder;
    private boolean bound;

    public AdResult(T sdkAd, AdInfo slot, AdSource source) {
        this.ad = sdkAd;
        this.slot = slot;
        this.source = source;
        // The reporter starts with a null delegate; bindAdWithOptions later sets the caller's
        // listener on it.
        eventHolder = new AdStatsReporter(null, slot);
    }

    private void ensureBound() {
        if (!bound) {
            throw new IllegalStateException("call AbstractAdResult bindAd(……) first");
        }
    }

    public abstract View getView();

    protected abstract void doShow(Activity activity);

    protected abstract void doLoad(Activity activity, AdOptions config, AdShowListener adApiResultListener);

    public void onBind() {
    }

    public final void bindAd(Activity activity) {
        bindAdWithOptions(activity, null, null);
    }

    public final void bindAdWithOptions(Activity activity, AdOptions config, AdShowListener listener) {
        // Set before doLoad, so a subclass may call showAd or getContent from inside its own load
        // without the bound check failing.
        bound = true;
        this.listener = config;
        eventHolder.setDelegate(listener);
        // Subclasses receive the holder rather than the raw listener, so their events pass through
        // the reporter built in the constructor.
        doLoad(activity, config, getEventHolder());
        if (shouldAutoShow()) {
            getEventHolder().notifyReady(true);
        }
    }

    public final void showAd(Activity activity) {
        ensureBound();
        doShow(activity);
    }

    protected boolean shouldAutoShow() {
        return true;
    }

    public final BaseAd<T> getContent() {
        ensureBound();
        return content;
    }

    public final T getOriginObj() {
        return ad;
    }

    public final AdInfo getAdConfig() {
        return slot;
    }

    public final AdSource getAdSource() {
        return source;
    }

    public AdShowListener getEventHolder() {
        return eventHolder;
    }

    public boolean isReusable() {
        return true;
    }
}
