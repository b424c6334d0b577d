/*
 * Callback contract a load reports through: start, an error with event and code, or results.
 */
package com.cf.balalaper.ad.event;

import com.cf.balalaper.ad.base.AdResult;

import java.util.List;

public interface AdLoadListener {

    void onStart();

    void onError(String event, int code, String msg);

    void onLoaded(List<AdResult<?>> data);

}
