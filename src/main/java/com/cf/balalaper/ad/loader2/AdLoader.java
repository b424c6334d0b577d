/*
 * Base for ad loaders linked into a fallback chain: each loader tries its own network through
 * startLoad, and on error, timeout, missing ad id or no network it calls load on the next loader
 * set by setNextLoader, while the last one reports a single error to the outer listener. adProxy
 * wraps a LoaderListener that records the outcome, cancels the main-thread timeout and either
 * advances the chain or forwards results. The failed and timedOut flags stop a late callback and
 * the timeout from both acting.
 */
package com.cf.balalaper.ad.loader2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdEventForwarder;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.event.ForwardingAdLoadListener;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.utils.Logger;

import java.util.List;

public abstract class AdLoader {

    protected Context context;
    protected Activity activity;
    private AdLoadListener listener;

    protected AdEventForwarder adProxy;
    protected AdOptions strategy;
    protected AdSource placement;
    protected String adId;
    protected String adType;
    protected AdInfo adConfig;
    private boolean hasResult;
    private boolean destroyed;
    private AdLoader parentLoader;
    private boolean failed = false;
    private boolean timedOut = false;

    protected boolean requested = false;
    /**
     * Timeout tasks go to the main looper, so onTimeout always runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = this::onTimeout;

    public AdLoader(Activity activity, AdInfo adInfo,
                    AdSource placement, AdLoadListener adListener, AdOptions opts) {
        this.activity = activity;
        // The application context stays usable after destroy clears activity.
        this.context = activity.getApplication();
        this.listener = adListener;
        this.adProxy = new AdEventForwarder(new LoaderListener(listener), adInfo);
        this.strategy = opts;
        this.placement = placement;
        this.adId = adInfo.getAdId();
        this.adType = adInfo.getAdType();
        this.adConfig = adInfo;
    }

    private void runOnMain(Runnable task) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private void resetFlags() {
        failed = false;
        timedOut = false;
    }

    private void scheduleTimeout() {
        if (adConfig == null) return;
        long delay = adConfig.getTimeoutMillis();
        // A timeout of zero or less schedules nothing, leaving the loader to wait for its own
        // callback.
        if (delay > 0) {
            mainHandler.postDelayed(timeoutTask, delay);
        }
    }

    private void cancelTimeout() {
        mainHandler.removeCallbacks(timeoutTask);
    }

    private String getSceneId() {
        if (adConfig != null) {
            return adConfig.getSceneId();
        }
        return "";
    }

    private void reportAllFailed() {
        if (listener != null) {
            listener.onError("loadNext", 0, "所有广告都加载失败了");
        }
    }

    private void onTimeout() {
        // failed is set by both errors and successful loads, so a timer that fires after either
        // does nothing.
        if (failed) return;
        timedOut = true;
        loadNext();
    }

    /**
     * The loader stored in parentLoader is the one tried after this; destroy cascades into it, so
     * destroying the head tears down the whole chain.
     */
    public void setNextLoader(AdLoader loader) {
        parentLoader = loader;
    }

    protected void logInfo(String msg){
        Logger.Companion.logDebug("cfwp_AdLoader", String.format("%s, %s, adType：%s, adId:%s, sceneId:%s", msg,getPlacementName(), adType, adId, getSceneId()));
    }

    protected void logError(String msg){
        Logger.Companion.logError("cfwp_AdLoader", String.format("%s, %s, adType：%s, adId:%s, sceneId:%s", msg,getPlacementName(), adType, adId, getSceneId()));
    }

    public void destroy() {
        destroyed = true;
        activity = null;
        if (parentLoader != null) {
            parentLoader.destroy();
        }
        parentLoader = null;
        strategy = null;
    }

    public final void start() {
        // Setting requested first makes this loader skip reportRequest and onPreLoad; loaders
        // reached through the chain still run both.
        requested = true;
        load();
    }

    public final void load() {
        if (TextUtils.isEmpty(adId)) {
            // With no ad id the chain advances at once; subclasses can silence the log through
            // shouldLogMissingId.
            loadNext();
            if (shouldLogMissingId()) {
                logInfo("load - 广告id 未设置 ");
            }
            return;
        }
        if (!com.drarivik.cloudconfig.core.CloudConfigManager.isNetworkAvailable(context)) {
            loadNext();
            logInfo("net unavailable");
            return;
        }

        if (!requested && adProxy != null) {
            adProxy.reportRequest();
        }
        // Each attempt clears the flags and replaces any pending timer, giving a fresh timeout
        // window.
        resetFlags();
        cancelTimeout();
        scheduleTimeout();

        if (!requested) {
            onPreLoad();
        }
        startLoad();
    }

    protected abstract void startLoad();

    protected void onPreLoad() {
    }

    protected void loadNext() {
        // After destroy the chain stops and no final error is reported.
        if (destroyed) return;
        // Once the chain has moved on, this loader's timeout must not start the next loader again.
        cancelTimeout();
        if (parentLoader != null) {
            parentLoader.load();
        } else {
            // Only the last loader reports the all-failed error, posted to the main thread when
            // called elsewhere.
            runOnMain(this::reportAllFailed);
        }
    }

    protected int getPriority() {
        // Without options the count defaults to 1.
        return strategy != null ? strategy.getLoadAdCount() : 1;
    }

    protected String getPlacementName() {
        return placement != null ? placement.getName() : null;
    }

    protected boolean shouldLogMissingId() {
        return true;
    }

    public class LoaderListener extends ForwardingAdLoadListener {

        public LoaderListener(AdLoadListener l) {
            super(l);
        }

        /**
         * The outer listener's onStart is never called through this wrapper.
         */
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String event, int code, String msg) {
            // Once timed out the chain has already moved on, so a late error is dropped rather
            // than advancing it twice.
            if (timedOut) {
                return;
            }
            failed = true;
            cancelTimeout();
            logError("event: " + event + ", code: " + code + ", msg: " + msg);
            loadNext();
        }

        @Override
        public void onLoaded(List<AdResult<?>> data) {
            if (timedOut) {
                return;
            }
            hasResult = true;
            // Marking failed on success too keeps a timeout that is already due from moving the
            // chain on.
            failed = true;
            cancelTimeout();
            super.onLoaded(data);
        }
    }
}
