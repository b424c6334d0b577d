/*
 * An ad source named "empty" whose init does nothing.
 */
package com.cf.balalaper.ad.source;

import android.content.Context;

public class EmptyAdSource extends AdSource {

    @Override
    public String getName() {
        return "empty";
    }

    @Override
    public void init(Context context) {
    }
}
