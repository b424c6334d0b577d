// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.adstandin.AdStandIn;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/** The loaded express ad: render() fills it with the placeholder. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(AdStandIn.view(getContext(), () -> listener.onADClicked(this)));
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }

    public void destroy() {
        removeAllViews();
    }
}
