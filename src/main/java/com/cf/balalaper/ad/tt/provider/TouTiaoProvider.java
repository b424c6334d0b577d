package com.cf.balalaper.ad.tt.provider;

import android.content.Context;

import com.cf.balalaper.ad.source.AdSource;

/** The CSJ (Toutiao/Pangle) source "tt"; its SDK needs no set-up before the first request here. */
public class TouTiaoProvider extends AdSource {
    @Override
    public String getName() {
        return "tt";
    }

    @Override
    public void init(Context context) {
    }
}
