/*
 * Wraps a GDT native express ad view as a load result. Loading triggers the SDK render, and
 * showing moves that same view into the container the show listener provides.
 */
package com.cf.balalaper.ad.gdtad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cf.balalaper.ad.base.AdResult;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdShowListener;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.utils.ViewUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

public class GdtNativeExpressAd extends AdResult<NativeExpressADView> {
    public GdtNativeExpressAd(NativeExpressADView nativeAd, AdInfo config, AdSource source) {
        super(nativeAd, config, source);
    }

    @Override
    public View getView() {
        return ad;
    }

    @Override
    protected void doLoad(Activity activity, AdOptions options, AdShowListener listener) {
        ad.render();
    }

    @Override
    public void doShow(Activity activity) {
        View view = getView();
        ViewGroup container = listener != null ? listener.getContainer() : null;
        // The parent check keeps a repeated show from re-adding a view that is already in the
        // container. Otherwise the view is detached first, because addView rejects a child that
        // still has a parent.
        if (view != null && container != null && container != view.getParent()) {
            ViewUtils.INSTANCE.removeFromParent(view);
            listener.getContainer().addView(view);
        }
    }
}
