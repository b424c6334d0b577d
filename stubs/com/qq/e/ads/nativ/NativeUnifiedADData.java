// Stand-in for the Tencent GDT (YLH) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adstandin.AdStandIn;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.List;

/** One self-rendered ad: the placeholder goes into the container it is bound to. */
public class NativeUnifiedADData {
    private NativeADEventListener listener;

    public String getTitle() {
        return "Ad";
    }

    public void bindImageViews(List<ImageView> views, int defaultImage) {
        for (ImageView v : views) v.setBackgroundColor(0xFFE65100);
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        container.addView(AdStandIn.view(context, null));
        for (View v : clickViews) v.setOnClickListener(x -> {
            if (listener != null) listener.onADClicked();
        });
        AdStandIn.post(() -> {
            if (listener != null) listener.onADExposed();
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener l) {
    }
}
