/*
 * Wraps an AdShowListener and forwards each display callback to it, so the receiver can be swapped
 * after the wrapper has been handed out. Every forward is skipped while the delegate is null.
 */
package com.cf.balalaper.ad.event;

/**
 * Delegates all callback invocations to a swappable delegate.
 */
public class DelegatingAdStateListener implements AdShowListener {

    AdShowListener delegate;

    public DelegatingAdStateListener(AdShowListener l) {
        delegate = l;
    }

    @Override
    public void onShow() {
        if (delegate != null) delegate.onShow();
    }

    /**
     * Replacing the delegate affects only callbacks arriving afterwards, and passing null silences
     * all later events.
     */
    public void setDelegate(AdShowListener l) {
        delegate = l;
    }

    @Override
    public void notifyReady(boolean ready) {
        if (delegate != null) delegate.notifyReady(ready);
    }

    @Override
    public void onMuteChanged(boolean muted) {
        if (delegate != null) delegate.onMuteChanged(muted);
    }

    @Override
    public void onClick() {
        if (delegate != null) delegate.onClick();
    }

    @Override
    public void onClose() {
        if (delegate != null) delegate.onClose();
    }

    @Override
    public void onReward() {
        if (delegate != null) delegate.onReward();
    }

    @Override
    public void onSkip() {
        if (delegate != null) delegate.onSkip();
    }

    @Override
    public void onComplete() {
        if (delegate != null) delegate.onComplete();
    }

    @Override
    public void onExpose() {
        if (delegate != null) delegate.onExpose();
    }
}
