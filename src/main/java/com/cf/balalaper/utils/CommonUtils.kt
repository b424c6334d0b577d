/*
 * Holds app-wide static helpers: a once-per-day gate for the check-in dialog, one-time SDK and ad
 * setup, dialing, a cached debug flag, numeric and resolution parsing, and an install-age check.
 * Most of them read settings through FlutterPrefs. initSdks calls isDebugMode first, which fills
 * debugModeCache.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.SizeF
import com.cf.balalaper.AppConfig
import com.cf.balalaper.ad.AdConfigProvider
import com.cf.balalaper.ad.AdEventDispatcher
import com.cf.balalaper.ad.AdManager
import com.cf.balalaper.ad.factory.AdLoaderFactory
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.modules.ad.AdListenerImpl
import com.cf.balalaper.modules.ad.config.AdConfigFilter
import com.cf.balalaper.modules.ad.factory.FeedAdFactory
import com.cf.balalaper.modules.ad.factory.widget.WpWidgetAdSettings
import com.cf.easycounter.client.MetricBuffer
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class CommonUtils {

    companion object {

        /**
         * Null until isDebugMode first runs; the first value read is then kept for the life of the
         * process.
         */
        private var debugModeCache: Boolean? = null

        suspend fun canShowCheckInDialog(): Boolean {
            //没有登录不弹出
            if (!AccountManagerProxy.isLogin()) {
                return false
            }
            // The key is only read here, never written, so showing the dialog does not by itself
            // make the next call return false.
            val lastShownTime = FlutterPrefs.getString("check-in-main-dialog-last-shown", "")
            val nowTime = DateUtils.getStringNow("yyyy-MM-dd")
            //是否在同一天，同一天不弹出
            if (lastShownTime == nowTime) {
                return false
            }
            return true
        }

        fun initSdks(context: Context) {
            Logger.setDebugEnabled(isDebugMode())
            InfocReporter.init(context)
            MetricBuffer.getInstance().init(
                context,
                AppConfig.getServiceName(),
                AppConfig.getServerUrl(),
                AppConfig.getPrimarySecret(),
                AppConfig.getSecondarySecret()
            )
            // The wp_widget key is registered both here and on AdLoaderFactory below, each with
            // its own provider object.
            AdManager.getInstance()
                .registerProvider("wp_widget", WpWidgetAdSettings())
                .initAll(context)
            AdEventDispatcher.setListener(AdListenerImpl())
            AdConfigProvider.setStrategy(AdConfigFilter())
            AdLoaderFactory.registerProvider("wp_widget", FeedAdFactory())
        }

        fun dialPhone(context: Context, phoneNumber: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phoneNumber")
            intent.data = data
            context.startActivity(intent)
        }

        fun isDebugMode(): Boolean {
            if (debugModeCache == null) {
                debugModeCache = FlutterPrefs.getBoolean("cfwp_setting_is_debug_mode", false)
            }
            return debugModeCache!!
        }

        fun isNumeric(str: String?): Boolean {
            // Accepts an optional leading + or - and then digits only; a decimal point or space
            // fails the match, so 3.5 returns false.
            val pattern: Pattern = Pattern.compile("^[-\\+]?[\\d]*$")
            return pattern.matcher(str).matches()
        }

        fun parseResolution(resolution: String): SizeF {
            // Splits on x, X or *, so 1080x2400 and 1080*2400 both give SizeF(1080, 2400); parts
            // past the second are ignored, and a part that is not a number makes toFloat throw
            // NumberFormatException.
            val splits = resolution.split("x|X|\\*".toRegex())
            val w = if (splits.size > 0) splits[0].toFloat() else 0f
            val h = if (splits.size > 1) splits[1].toFloat() else 0f
            return SizeF(w, h)
        }

        // 没有记录安装时间，或安装不超过一天
        fun isFirstInstallToday(): Boolean {
            val firstInstallTime = FlutterPrefs.getLong("app_first_install_time", 0L)
            if (firstInstallTime == 0L) {
                return true
            }
            // This is a rolling 24-hour window, not a calendar day: if the app was installed at
            // 23:00, this still returns true at 10:00 the next day.
            return System.currentTimeMillis() - firstInstallTime <= TimeUnit.DAYS.toMillis(1)
        }
    }
}
