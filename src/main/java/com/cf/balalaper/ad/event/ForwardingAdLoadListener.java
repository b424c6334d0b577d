package com.cf.balalaper.ad.event;

import com.cf.balalaper.ad.base.AdResult;

import java.util.List;

/**
 * Forwards ad loading events to a delegate listener.
 * Can be extended to add custom behavior before/after forwarding.
 */
public class ForwardingAdLoadListener implements AdLoadListener {

    /**
     * Final, so the target is fixed for the listener's lifetime; a null delegate turns every
     * callback into a no-op.
     */
    final AdLoadListener delegate;

    /**
     * Subclasses override single callbacks and call super to keep forwarding the rest.
     */
    public ForwardingAdLoadListener(AdLoadListener listener) {
        delegate = listener;
    }

    @Override
    public void onStart() {
        if (delegate != null) delegate.onStart();
    }

    @Override
    public void onError(String event, int code, String msg) {
        if (delegate != null) delegate.onError(event, code, msg);
    }

    @Override
    public void onLoaded(List<AdResult<?>> results) {
        if (delegate != null) delegate.onLoaded(results);
    }
}
