/*
 * Decides whether ads may be shown when the check from AdIds is enabled. If the check is off, or
 * the user state is 1, ads are allowed. Otherwise ads are allowed only after more whole days since
 * the stored first-install time than the cloud limit, which defaults to 365.
 */
package com.cf.balalaper.modules.ad

import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.utils.AdIds
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger
import com.cf.ks_ocpa_plugin.ocpa.OcpaReport
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import java.util.concurrent.TimeUnit

object HwAdShowManager {
    fun shouldShowAd():Boolean{
        if(!AdIds.isHwAdCheckEnabled()){
            return true
        }
        val isNature = OcpaReport.getUserState(DeviceUtils.getContext()) != 1
        Logger.logDebug("HwAdShowMgr", "isNature = " + isNature)
        if (isNature) {
            val lastInstallTime =
                FlutterPrefs.getLong("app_first_install_time", 0)
            val installTime = DateUtils.getCurrentTimeMillis() - lastInstallTime
            // Integer division keeps whole days only, so 36 hours counts as 1 day.
            val installday = installTime / TimeUnit.DAYS.toMillis(1)
            val maxCanShowAdDay = CubeConfigWrapper.getCloudValue(
                "section_hw_ad_switch", "key_hw_ad_switch",
                365
            )
            Logger.logDebug(
                "HwAdShowMgr",
                "installDay = $installday  maxShowAdTime = $maxCanShowAdDay"
            )
            // The comparison is strict: with a limit of 365, day 365 still hides ads and day 366
            // shows them.
            return installday > maxCanShowAdDay
        }
        return true
    }
}
