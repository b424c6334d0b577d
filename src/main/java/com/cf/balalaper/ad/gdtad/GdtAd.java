/*
 * Base for ads backed by the GDT SDK: each subclass reports the SDK name "gdt" and supplies no
 * logo resource.
 */
package com.cf.balalaper.ad.gdtad;

import com.cf.balalaper.ad.base.BaseAd;
import com.cf.balalaper.ad.event.AdShowListener;

public abstract class GdtAd<T> extends BaseAd<T> {
    public GdtAd(T t, AdShowListener listener) {
        super(t, listener);
    }

    @Override
    public Integer getLogoResId() {
        return null;
    }

    @Override
    public String getSdkName() {
        return "gdt";
    }
}
