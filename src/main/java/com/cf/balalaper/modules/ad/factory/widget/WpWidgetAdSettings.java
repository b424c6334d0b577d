/*
 * Ad source named "wp_widget" whose init does nothing with the context.
 */
package com.cf.balalaper.modules.ad.factory.widget;

import android.content.Context;

import com.cf.balalaper.ad.source.AdSource;

public class WpWidgetAdSettings extends AdSource {

    @Override
    public String getName() {
        return "wp_widget";
    }

    @Override
    public void init(Context context) {

    }
}
