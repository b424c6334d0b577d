// Stand-in for the TopOn (AnyThink) ad SDK class of the same name: called members only, placeholder ad, no network.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList;
    private View adLogoView;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> list) {
        clickViewList = list;
    }

    public View getAdLogoView() {
        return adLogoView;
    }

    public void setAdLogoView(View view) {
        adLogoView = view;
    }
}
