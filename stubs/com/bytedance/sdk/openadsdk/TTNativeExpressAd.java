// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk) class of the same name: called members only, placeholder ad, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.adstandin.AdStandIn;

/** render() fills the express view with the placeholder; a click and a close go to the interaction listener. */
public class TTNativeExpressAd {
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = new FrameLayout(context);
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setCanInterruptVideoPlay(boolean can) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        view.removeAllViews();
        view.addView(AdStandIn.view(view.getContext(), () -> {
            if (listener != null) listener.onAdClicked(view, 0);
        }));
        if (listener != null) {
            listener.onRenderSuccess(view, 300f, 150f);
            listener.onAdShow(view, 0);
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        AdStandIn.detach(view);
        Dialog d = new Dialog(activity);
        d.setContentView(view);
        d.setOnDismissListener(x -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
        d.show();
    }

    public void destroy() {
        view.removeAllViews();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
