/*
 * Base for TopOn ad wrappers: it passes the ad and listener to BaseAd and reports "topon" as the
 * SDK name unless a subclass overrides getSdkName.
 */
package com.cf.balalaper.ad.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.base.BaseAd;

public abstract class TopOnBaseAd<T> extends BaseAd<T> {

    public TopOnBaseAd(@NonNull T ad, @Nullable AdShowListener listener) {
        super(ad, listener);
    }

    @NonNull
    @Override
    public String getSdkName() {
        return "topon";
    }

}
