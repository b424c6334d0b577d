package com.cf.balalaper.ad.event;

/**
 * Events of one bound ad. The SDK wrappers also report under the SDK's own names; those fall back
 * to the eight core events, which DelegatingAdStateListener forwards.
 */
public interface AdShowListener {
    void onShow();

    void onMuteChanged(boolean muted);

    void onClick();

    void onClose();

    void onReward();

    void onSkip();

    void onComplete();

    void onExpose();

    /** The ad can be shown now (true) or will not be (false). */
    default void notifyReady(boolean ready) {
    }

    default void onRender(boolean success) {
        notifyReady(success);
    }

    default void onShown() {
        onShow();
    }

    default void onClicked() {
        onClick();
    }

    default void onAdShow() {
        onShow();
    }

    default void onAdClick() {
        onClick();
    }

    default void onAdClicked() {
        onClick();
    }

    default void onAdClose() {
        onClose();
    }

    default void onAdDismiss() {
        onClose();
    }

    default void onFinish() {
        onClose();
    }

    default void onDislike() {
        onClose();
    }

    default void onError() {
        onClose();
    }

    default void onVideoError() {
        onError();
    }

    default void onVideoComplete() {
        onVideoEnd();
    }

    default void onVideoEnd() {
        onComplete();
    }
}
