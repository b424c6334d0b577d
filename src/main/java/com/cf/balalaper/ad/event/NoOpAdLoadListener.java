/*
 * Implements AdLoadListener with empty bodies, for callers that must supply a load listener but
 * ignore every outcome.
 */
package com.cf.balalaper.ad.event;

import com.cf.balalaper.ad.base.AdResult;

import java.util.List;

/**
 * No-op implementation of AdLoadListener.
 */
public class NoOpAdLoadListener implements AdLoadListener {

    @Override
    public void onStart() {
        // No-op
    }

    @Override
    public void onError(String event, int code, String msg) {
        // No-op
    }

    @Override
    public void onLoaded(List<AdResult<?>> results) {
        // No-op
    }
}
