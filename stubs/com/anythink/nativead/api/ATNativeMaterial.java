// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.adstandin.AdStandIn;

public class ATNativeMaterial {
    public String getTitle() {
        return "Ad";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public View getAdMediaView(Object... args) {
        return args.length > 0 && args[0] instanceof ViewGroup ? AdStandIn.view(((ViewGroup) args[0]).getContext(), null) : null;
    }
}
