// Stand-in helper shared by the ad SDK stand-ins (GDT, CSJ/Pangle, Kuaishou, TopOn): not a real SDK.
// Every stand-in hands out the same plain placeholder ad (one solid shape with the word "Ad"), answers
// through the SDK's own callbacks on the main thread, and reports an error for an empty slot id. No network.
package com.adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdStandIn {
    public static final int NO_SLOT = 4001;
    public static final String NO_SLOT_MSG = "empty slot id";
    /** how long a splash or video placeholder stays before it closes by itself */
    public static final long SHOW_MILLIS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    public static boolean noSlot(String slotId) {
        return slotId == null || slotId.isEmpty();
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void later(Runnable r) {
        MAIN.postDelayed(r, SHOW_MILLIS);
    }

    /** The placeholder ad: a solid orange shape with the word "Ad"; a click runs onClick. */
    public static TextView view(Context context, Runnable onClick) {
        TextView v = new TextView(context);
        v.setText("Ad");
        v.setTextColor(Color.WHITE);
        v.setTextSize(24);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(0xFFE65100);
        v.setMinimumHeight(200);
        if (onClick != null) v.setOnClickListener(x -> onClick.run());
        return v;
    }

    /** Shows the placeholder full screen; onClose runs when it is dismissed. */
    public static Dialog dialog(Activity activity, Runnable onClick, Runnable onClose) {
        Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setContentView(view(activity, onClick));
        if (onClose != null) d.setOnDismissListener(x -> onClose.run());
        d.show();
        return d;
    }

    public static void detach(View v) {
        if (v != null && v.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) v.getParent()).removeView(v);
        }
    }
}
