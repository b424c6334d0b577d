package com.cf.balalaper.ad.topon.util;

import android.content.Context;

import com.cf.balalaper.ad.source.AdSource;

/** The TopOn (AnyThink) source "topon"; its SDK needs no set-up before the first request here. */
public class TopOnAdSdk extends AdSource {
    @Override
    public String getName() {
        return "topon";
    }

    @Override
    public void init(Context context) {
    }
}
