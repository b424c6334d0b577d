/*
 * Callback with two outcomes: success carrying an AdResult, or failure.
 */
package com.cf.balalaper.modules.interstitial;

import com.cf.balalaper.ad.base.AdResult;

public interface AdCallback {
  void onSuccess(AdResult<?> result);
  void onFailed();
}
