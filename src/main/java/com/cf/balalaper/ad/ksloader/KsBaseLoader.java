/*
 * Shared loader base for KsAdSDK ad types. startLoad turns the configured string ad id into a
 * numeric placement id and passes it to the subclass's loadAd. If the id does not parse, it
 * reports an error to the proxy and stops.
 */
package com.cf.balalaper.ad.ksloader;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.source.AdSource;

public abstract class KsBaseLoader extends AdLoader {

    public KsBaseLoader(Activity activity, AdInfo config, AdSource placement, AdLoadListener listener, AdOptions options) {
        super(activity, config, placement, listener, options);
    }

    protected abstract void loadAd(long adId);

    @Override
    protected void startLoad() {
        Long placementId = resetFlags();

        if (placementId == null) {
            if (adProxy != null) {
                adProxy.onError("doLoadSelf", -1, "广告id: " + adId + "，不合法");
            }
            return;
        }

        loadAd(placementId);
    }

    /**
     * Returns the id as a Long, or null when parsing fails. For example, "12345" gives 12345,
     * while "abc" or a null id gives null.
     */
    private Long resetFlags() {
        Long positionId;
        try {
            positionId = Long.parseLong(adId);
        } catch (NumberFormatException e) {
            positionId = null;
        }
        return positionId;
    }
}
