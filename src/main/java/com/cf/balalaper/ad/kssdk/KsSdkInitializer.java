/*
 * Registers KsAdSDK under the source name "ks". When init runs, it configures the SDK with the app
 * id, the app's display name from resources, notifications on and debug off.
 */
package com.cf.balalaper.ad.kssdk;

import android.content.Context;

import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.utils.DeviceUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.cmcm.cfwallpaper.R;

public class KsSdkInitializer extends AdSource {
    public KsSdkInitializer() {

    }

    @Override
    public String getName() {
        return "ks";
    }

    @Override
    public void init(Context context) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName(context.getResources().getString(R.string.app_name))
                .showNotification(true)
                .debug(false)
                .customController(new KsCustomController() {
                    // When isHuaweiOrHonorNewOs() returns true, the SDK is told it may not read
                    // installed packages. Otherwise the superclass default decides.
                    @Override
                    public boolean canReadInstalledPackages() {
                        if (DeviceUtils.Companion.isHuaweiOrHonorNewOs()) {
                            return false;
                        } else {
                            return super.canReadInstalledPackages();
                        }
                    }
                })
                .build());
    }
}
