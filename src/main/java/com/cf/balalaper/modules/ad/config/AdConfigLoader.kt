/*
 * Loads the ad position config from a cloud value and falls back to a bundled JSON asset when that
 * value is empty, then parses the result.
 */
package com.cf.balalaper.modules.ad.config

import android.text.TextUtils
import com.cf.balalaper.ad.config.AdConfig
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames
import com.cf.balalaper.modules.cloudcfg.CloudCfg
import com.cf.balalaper.utils.AdIds
import com.cf.balalaper.utils.AppUtils
import com.cf.balalaper.utils.FileUtils
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper

object AdConfigLoader {
    fun loadAdConfig(): AdConfig? {
        val isTopOn = TopOnNetworkNames.isSupported()
        // Builds that support TopOn read a CloudCfg key, with a separate key when AdIds.isHw() is
        // true; other builds read the cube config value.
        var configValue = if (isTopOn) {
            CloudCfg.ins
                .getCloudString(if (AdIds.isHw()) "ad_posid_topon_hw" else "ad_posid_topon")
        } else {
            CubeConfigWrapper.getCloudValue(
                "ad_posid_config_v2",
                "ad_posid",
                ""
            )
        }
        if (TextUtils.isEmpty(configValue)) {
            // The asset is picked from four files by the same two flags as the cloud key, so the
            // fallback content matches the active ad network and device variant.
            val inputStream =
                AppUtils.getContext().assets.open(if (AdIds.isHw()) {
                    if (isTopOn) "flutter_assets/assets/ad_posid_config_v2_topon_hw.json"  else "flutter_assets/assets/ad_posid_config_v2_hw.json"
                } else {
                    if (isTopOn) "flutter_assets/assets/ad_posid_config_v2_topon.json"  else "flutter_assets/assets/ad_posid_config_v2.json"
                })
            configValue = FileUtils.readStream(inputStream)
        }
        return AdConfig.parse(configValue)
    }
}
