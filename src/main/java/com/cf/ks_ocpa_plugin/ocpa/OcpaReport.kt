/*
 * Reports ad-conversion events for one channel to the match endpoint, each event type at most once
 * per install. report() runs on a background thread and checks shouldReport. It then builds an
 * OcpaRequestBean from device identifiers and posts it through HttpClient. On a parsed reply it
 * marks the event as sent in SharedPrefs and, for activation, stores a mapped user state that
 * getUserState later reads.
 */
package com.cf.ks_ocpa_plugin.ocpa

import android.content.Context
import android.util.Log
import com.cf.ks_ocpa_plugin.Environment
import com.cf.ks_ocpa_plugin.device.DeviceInfo
import com.cf.ks_ocpa_plugin.device.Md5Util
import com.cf.ks_ocpa_plugin.device.SharedPrefs
import com.cf.ks_ocpa_plugin.ocpa.model.OcpaRequestBean
import com.cf.ks_ocpa_plugin.ocpa.model.OcpaResponse
import java.util.concurrent.Executors

class OcpaReport(private val channel: String) {
    private val tag = "OcpaReport"
    private val client = HttpClient()

    private fun reportEvent(eventType: Int, oaid: String, purchaseAmount: String): Int {
        val ctx = Environment.SHARED.context
        val imei = DeviceInfo.getIMei(ctx) ?: ""
        val androidId = DeviceInfo.getAndroidId(ctx)
        val ua = DeviceInfo.getUserAgent() ?: ""
        val mac = DeviceInfo.getMac(ctx) ?: ""
        val md5Oaid = Md5Util.getMD5String(oaid)
        val requestBean = OcpaRequestBean(
           channelId = channel,
            iMei = imei,
            androidId = androidId,
            userAgent = ua,
            mac = mac,
            oaid = oaid,
            oaidMd5 = md5Oaid,
            eventType = eventType,
            purchaseAmount = purchaseAmount,
        )
        // A request needs an IMEI or an Android ID; with both empty nothing is sent and -1 is
        // returned.
        if (requestBean.iMei.isEmpty() && requestBean.androidId.isEmpty()) return -1
        val url = "${Environment.SHARED.serverHost}/api/legacy/match?ver=${Environment.SHARED.version}"
        val result = client.post(url, requestBean.toJson())
        // An empty reply, which HttpClient also returns on any network error, gives -2.
        if (result.isEmpty()) return -2
        try {
            val resultBean = OcpaResponse.parse(result)
            Log.w(tag, "report eventType=$eventType, ret =${resultBean.ret}")
            if (eventType == Event.ACTIVE.value) {
                updateUserState(resultBean.ret)
            }
            // This is reached only after a reply, so an event that failed earlier is tried again
            // by a later report call.
            markEventSent(eventType)
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -3
    }

    private fun shouldReport(eventType: Int): Boolean {
        if (isEventSent(eventType)) return false
        // An empty channel or channel "0" turns reporting off, and report then completes with 1,
        // just as for an event already sent.
        if (channel.isEmpty() || channel == "0") return false
        return true
    }

    private fun markEventSent(eventType: Int) {
        SharedPrefs.putBoolean("ocpa_event_$eventType", true)
    }

    private fun isEventSent(eventType: Int): Boolean = SharedPrefs.getBoolean("ocpa_event_$eventType", false)

    private fun updateUserState(ret: Int) {
        val matchState = mapUserState(ret)
        SharedPrefs.putInt("ad_user_state", matchState)
        Log.w(tag, "active match state=$matchState")
    }

    private fun mapUserState(ret: Int): Int {
        // For example, ret 1 maps to state 1, ret 65531 to state 2, and any other value, such as
        // 0, to state 0.
        return when (ret) {
            1 -> 1
            65531 -> 2
            else -> 0
        }
    }

    /** 上报事件 */
    enum class Event(val value: Int) {
        ACTIVE(1), REGISTER(2), RETENTION(3), PAY(4), KEY_ACTIVE(5)
    }
    fun report(eventType: Event, oaid: String, purchaseAmount: String, completed: (result: Int) -> Unit) {
        // Each call gets its own single-thread executor, so completed runs on that worker thread,
        // not on the caller's.
        val t = Executors.newSingleThreadExecutor()
        t.submit {
            if (shouldReport(eventType.value)) {
                val ret = reportEvent(eventType.value, oaid, purchaseAmount)
                completed(ret)
            } else {
                completed(1)
            }
        }
    }

    companion object {
        /** 激活匹配后保存的用户状态，未保存时为 0 */
        internal fun getUserState(ctx: Context? = null): Int {
            if (ctx != null) {
                // A given context replaces the shared Environment context, which SharedPrefs needs
                // before it can read.
                Environment.SHARED.context = ctx
            }
            val state = SharedPrefs.getInt("ad_user_state", 0)
            return state
        }
    }
}
