/*
 * Sends ad event reports to a backend. reportMap turns a loosely typed map into an AdInfo and
 * passes it to report. report checks a remote switch, then gets an OAID, waiting on an async
 * request when none is stored. launchReport runs doReport on a dedicated coroutine scope. doReport
 * gathers device and account identifiers, maps the ad type and action to an event code, posts the
 * JSON and returns a status code that is only logged, so callers never see failures.
 */
package com.cf.balalaper.modules.ad.report

import android.text.TextUtils
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.common.account.AccountStore
import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Md5Utils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.PhoneInfo
import com.cf.ks_ocpa_plugin.device.DeviceInfo
import com.cf.ks_ocpa_plugin.device.Md5Util
import com.cf.ks_ocpa_plugin.ocpa.HttpClient
import com.cf.ks_ocpa_plugin.ocpa.oaid.OaidManager
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.Executors

object AdGroupReporter {
    /**
     * Created lazily on a single-thread executor, so reports run one at a time, in submission
     * order, off the caller's thread.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    }

    // 上报动作
    private const val AC_REQUEST = 5
    /**
     * These are the only action codes mapEventType recognises; any other action produces event
     * type 0.
     */
    private const val AC_SHOW_CLOSED = 7

    /**
     * 广告事件类型
     */
    private const val AT_SPLASH_REQUEST = 7
    private const val AT_SPLASH_SHOW_CLOSED = 8
    private const val AT_INTERACT_REQUEST = 12
    private const val AT_INTERACT_SHOW_CLOSED = 10
    private const val AT_FULL_REQUEST = 6
    private const val AT_REWARD_SHOW_CLOSED = 14
    private const val AT_FEED_REQUEST = 13
    private const val AT_FEED_SHOW_CLOSED = 9

    /**
     * The action picks the branch and the ad type picks the code. For example, action 7 with
     * "full_screen_video" gives AT_REWARD_SHOW_CLOSED (14), while action 5 with the same type
     * gives AT_FULL_REQUEST (6). An unknown type or action returns 0, and doReport still sends
     * that 0 as event_type.
     */
    private fun mapEventType(adType: String, action: Int): Int {
        return when (action) {
            AC_REQUEST -> {
                when (adType) {
                    "splash_ad" -> {
                        return AT_SPLASH_REQUEST
                    }

                    "interaction" -> {
                        return AT_INTERACT_REQUEST
                    }

                    "reward_video" -> {
                        return AT_FULL_REQUEST
                    }

                    "banner", "feed_ad", "draw_feed", "native_feed", "mix_feed_ad" -> {
                        return AT_FEED_REQUEST
                    }

                    "full_screen_video" -> {
                        return AT_FULL_REQUEST
                    }

                    else -> {
                        return 0
                    }
                }
            }

            AC_SHOW_CLOSED -> {
                when (adType) {
                    "splash_ad" -> {
                        return AT_SPLASH_SHOW_CLOSED
                    }

                    "interaction" -> {
                        return AT_INTERACT_SHOW_CLOSED
                    }

                    "reward_video" -> {
                        return AT_REWARD_SHOW_CLOSED
                    }

                    "banner", "feed_ad", "draw_feed", "native_feed", "mix_feed_ad" -> {
                        return AT_FEED_SHOW_CLOSED
                    }

                    "full_screen_video" -> {
                        return AT_REWARD_SHOW_CLOSED
                    }

                    else -> {
                        return 0
                    }
                }
            }

            else -> {
                return 0
            }
        }
    }

    /**
     * Returns 0 on success, -1 when both the Android ID and the IMEI are empty, -2 on an empty
     * response, -3 when the request or parsing throws, and -4 when the response's ret is not 1.
     */
    private suspend fun doReport(action: Int, oaid: String, adConfig: AdInfo): Int {
        val context = DeviceUtils.getContext()
        val brand = PhoneInfo.getBrand()
        val model = PhoneInfo.getModel()
        val deviceId = PhoneInfo.getDeviceId(context)
        val androidId = DeviceInfo.getAndroidId(context)
        val imei: String = DeviceInfo.getIMei(context) ?: ""
        val channelId: String = InfocReporter.getChannelId()
        val uid: Int = if (AccountManagerProxy.isLogin()) (AccountManagerProxy.getUid() ?: 0) else 0
        // 检查必要参数
        if (TextUtils.isEmpty(androidId) && TextUtils.isEmpty(imei)) {
            return -1
        }
        val common = JSONObject().apply {
            put("uid", uid.toString())
            put("channel", channelId)
            put("platform", "android")
            put("version", "3.05.1939")
            put("device_id", androidId)
        }

        // 构建请求JSON参数
        val postData = JSONObject().apply {
            put("common", common)
            put("client_name", "balalaper")
            put("channel_id", channelId)
            put("android_id", androidId)
            // The IMEI is hashed even when it fell back to an empty string, so mu_id is always
            // present.
            put("mu_id", Md5Util.getMD5String(imei))
            // Hashes brand, model and device ID joined by underscores, for example
            // "brand_model_id"; a null hash becomes an empty string.
            put("xaid", Md5Utils.md5("${brand}_${model}_$deviceId") ?: "")
            put("oaid", oaid)
            put("imei", imei)
            put("mac", DeviceInfo.getMac(context) ?: "")
            put("ip", DeviceInfo.getIpAddress(context) ?: "")
            put("os", "0")
            put("ua", DeviceInfo.getUserAgent() ?: "")
            put("Model", model)
            val eventType = mapEventType(adConfig.adType, action)
            put("event_type", eventType)
            put("ad_source", adConfig.reserveKey)
            // reportKey wins when set, which reportMap does from placementId; otherwise adId is
            // used.
            put("ad_pos_id", if (adConfig.reportKey.isNullOrEmpty()) adConfig.adId else adConfig.reportKey)
            put("ad_scene_id", adConfig.sceneId)
            put("ad_price", adConfig.price.toString())
            put("ad_segment_id", adConfig.cacheKey)
        }

        // 发送请求
        try {
            // A JVM system property overrides the host; without it, AccountStore.isTest chooses
            // between the two built-in hosts.
            val base = System.getProperty("ad.report.host") ?: if (AccountStore.isTest) {
                "http://staging.example"
            } else {
                "https://prod-service.example"
            }

            // 拼接 URL
            val baseUrl = "$base/api/magic/ad?ver=${DeviceUtils.getContext().run { packageManager.getPackageInfo(packageName, 0).versionName }}"
            val httpClient = HttpClient()
            val response = httpClient.post(baseUrl, postData.toString())
            Logger.logDebug("AdGroupReporter", "doReport:" + postData + "," + response)

            if (TextUtils.isEmpty(response)) return -2
            val jsonResponse = JSONObject(response)
            // optInt reads a missing ret as 0, so such a response counts as failure -4; a body
            // that is not JSON throws and returns -3.
            if (jsonResponse.optInt("ret") != 1) return -4
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            return -3
        }
    }

    private fun launchReport(action: Int, oaid: String, adConfig: AdInfo) {
        scope.launch {
            // An exception escaping a child of this plain-Job scope would cancel the whole scope
            // and stop all later reports, so it is caught here.
            try {
                val result = doReport(action, oaid, adConfig)
                Logger.logDebug("AdGroupReporter", "finish:" + result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun report(action: Int, adConfig: AdInfo) {
        Logger.logDebug(
            "AdGroupReporter",
            "report:" + action + "," + adConfig.adType + "," + adConfig.appId + "," + adConfig.reserveKey + "," + adConfig.sceneId + "," + adConfig.price + "," + adConfig.cacheKey
        )
        //是否上报广告用户分层
        if (!CubeConfigWrapper.getCloudValue("user_segment_report", "switch", true)) {
            return
        }
        var oaid = OaidManager.getInstance().storedOaid
        // With no stored OAID, the report waits for requestOaid's callback, which re-reads the
        // stored value and sends an empty string if it is still missing.
        if (oaid.isNullOrEmpty()) {
            OaidManager.getInstance().requestOaid(DeviceUtils.getContext()) {
                // 在回调中获取OAID并上传
                oaid = OaidManager.getInstance().storedOaid
                launchReport(action, oaid ?: "", adConfig)
            }
        } else {
            // This branch runs only when oaid is non-empty, so the non-null assertion holds.
            launchReport(action, oaid!!, adConfig)
        }
    }

    /**
     * Null input is ignored. Each key is read with a safe cast and falls back to a default on a
     * missing key or a wrong type. For example, an "ecpm" given as an Int fails the Double cast
     * and gives price 0.0, and segmentId 3 becomes cacheKey "3".
     */
    fun reportMap(data: Any?) {
        if (null == data) {
            return
        }
        // Callers must pass a Map; any other non-null value throws here.
        val map = data as Map<*, *>
        val action = map["action"] as? Int ?: 0
        val adConfig = AdInfo()
        adConfig.adType = map["adType"] as? String ?: ""
        adConfig.price = map["ecpm"] as? Double ?: 0.0
        adConfig.reserveKey = map["actualSource"] as? String ?: ""
        adConfig.sceneId = map["sceneId"] as? String ?: ""
        adConfig.cacheKey = (map["segmentId"] as? Int ?: 0).toString()
        adConfig.reportKey = map["placementId"] as? String ?: ""
        adConfig.appId = (map["posId"] as? String).orEmpty()
        report(action, adConfig)
    }

}
