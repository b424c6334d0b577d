/*
 * Holds the state of a two-person interactive widget: user info, both sides' steps, moods, miss
 * counts, a message and coordinates, with Gson names on the constructor fields. updateData drives
 * a refresh in a fixed order. First fillLocalInfo maps the style string to one interactive type
 * and fills in local data, either steps or the last known location. Then fetchCloudData requests
 * that type and copies the returned content into the fields, after which finish is posted to the
 * main thread and pushInterfactionData uploads local steps or location. The derived getters read
 * straight from the nested beans, so they show whatever the setters last wrote.
 */
package com.cf.balalaper.widget.widgets.hudong.data.bean

import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.GeoUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.hudong.data.InteractiveDataTypes
import com.cf.balalaper.widget.widgets.hudong.data.netapi.InteractiveDataResponse
import com.cf.balalaper.widget.widgets.hudong.data.netapi.UserInteractiveNetUtil
import com.cf.balalaper.widget.widgets.stepcount.StepCountManager
import com.cf.commonlib.image.JsonUtils
import com.google.gson.annotations.SerializedName

open class HuDongConfig(
    @SerializedName("foregroundOpacity")
    val foregroundOpacity: Double = 0.35,

    /**
     * 用户信息
     */
    @SerializedName("userInfo")
    val userInfo: UserInfoBean = UserInfoBean(),

    /**
     * TA的步数
     */
    @SerializedName("taSteps")
    var taSteps: Int = 0,

    /**
     * 用户步数
     */
    @SerializedName("meSteps")
    var meSteps: Int = 0,

    /**
     * 我的当前状态
     */
    @SerializedName("myState")
    val meCurDoing: StateInfoBean = StateInfoBean(),

    /**
     * TA的当前状态
     */
    @SerializedName("taState")
    val taCurDoing: StateInfoBean = StateInfoBean(),

    /**
     * 互相想念次数
     */
    @SerializedName("interactive")
    val inMindBean: InteractiveInMindBean = InteractiveInMindBean(),

    /**
     * TA给我发的消息
     */
    @SerializedName("taMsgToMe")
    val taMsgToMe: EmojMsgBean = EmojMsgBean()
) : WidgetStyleConfig() {
    /**
     * These coordinates are null until setMeLocation or setTaLocation writes them, and
     * getTaDistance returns null while any of the four is null.
     */
    var meLatitude: Double? = null
    var meLongitude: Double? = null
    var taLatitude: Double? = null
    var taLongitude: Double? = null

    val bgOpacity: Double
        get() = foregroundOpacity

    /**
     * 我想念TA的次数
     */
    val meInMindTimes: Int
        get() = inMindBean.missYouCount

    /**
     * TA想念我的次数
     */
    val taInMindTimes: Int
        get() = inMindBean.missMeCount

    val meAvatar: String
        get() = userInfo.meAvatarPath

    val meDoingStateDesc: String
        get() = meCurDoing.descText
    val meDoingStateIcon: String
        get() = meCurDoing.descImage
    val meName: String
        get() = userInfo.meName

    val taAvatar: String
        get() = userInfo.taAvatarPath

    val taDoingStateDesc: String
        get() = taCurDoing.descText

    val taDoingStateIcon: String
        get() = taCurDoing.descImage

    val taName: String
        get() = userInfo.taName

    val taMsg: String
        get() = taMsgToMe.message

    val taMsgEmoji: String
        get() = taMsgToMe.emoji

    /**
     * Returns null unless all four coordinates are present and strictly positive; otherwise it
     * passes them to GeoUtils in longitude, latitude order and logs the result.
     */
    fun getTaDistance(): Double? {
        if (meLongitude == null || meLatitude == null || taLongitude == null || taLatitude == null) {
            return null
        }

        // 坐标合法性检查
        if (meLongitude!! <= 0 || meLatitude!! <= 0 || taLongitude!! <= 0 || taLatitude!! <= 0) {
            return null
        }

        return GeoUtils.calculateDistance(
            meLongitude!!,
            meLatitude!!,
            taLongitude!!,
            taLatitude!!
        ).also {
            Logger.logDebug("HuDongConfig", "getTaDistance dist: $it meLongitude: $meLongitude meLatitude: $meLatitude taLongitude: $taLongitude taLatitude: $taLatitude")
        }
    }

    /**
     * Calls back synchronously with latitude then longitude, falling back to (0.0, 0.0) when
     * GeoUtils has no last location.
     */
    private fun fetchMeLocation(callback: (Double, Double) -> Unit) {
        val location = GeoUtils.getBestLastLocation(DeviceUtils.getContext())
        if (location == null) {
            callback(0.0, 0.0)
            return
        }

        val latitude = location.latitude
        val longitude = location.longitude
        callback(latitude, longitude)
    }

    /**
     * The false content fills the TA fields: steps, mood, message, missMeCount and location.
     * finish still runs when the response or either content is null, and in that case the earlier
     * values are kept.
     */
    private fun fetchCloudData(interactiveTypes: ArrayList<Int>, finish: () -> Unit) {
        fetchDataInterfaction(interactiveTypes) {
            it?.getContent(false)?.let { taContent ->
                taSteps = taContent.stepCnt
                setTaState(taContent.moodTxt, taContent.moodUrl)
                setTaMsg(taContent.msgTxt, taContent.emojiUrl)
                setMissMeTimes(taContent.missingCnt)
                setTaLocation(taContent.latitude, taContent.longitude)
            }

            // Only the miss count is taken from the true content, and it goes into missYouCount,
            // which backs meInMindTimes.
            it?.getContent(true)?.let { meContent ->
                setMissTaTimes(meContent.missingCnt)
            }

            finish()
        }
    }

    /**
     * The success flag is only logged; the callback receives just the response, which may be null.
     */
    private fun fetchDataInterfaction(interactiveTypes: List<Int>, f: (InteractiveDataResponse?) -> Unit) {
        val userInteractiveNetUtil = UserInteractiveNetUtil
        userInteractiveNetUtil.getInteractiveData(interactiveTypes) { bSucceed: Boolean, rst: InteractiveDataResponse? ->
            Logger.logDebug(
                "HuDongConfig",
                "fetchDataInterfaction rst: $bSucceed resp=${JsonUtils.toJson(rst)}"
            )
            f(rst)
        }
    }

    /**
     * Each listed style adds exactly one interactive type. For a style not listed here f is never
     * called, so the finish passed to updateData never runs.
     */
    private fun fillLocalInfo(widgetStyle: String, f: (ArrayList<Int>) -> Unit) {
        val interactiveTypes = ArrayList<Int>()

        when (widgetStyle) {
            "interfaction_cur_state" -> {
                interactiveTypes.add(InteractiveDataTypes.InteractiveState)
                f(interactiveTypes)
            }
            "interfaction_step" -> {
                // The local total is stored before the request so that pushInterfactionData can
                // upload it afterwards.
                meSteps = StepCountManager.instance.getTotalSteps().toInt()
                interactiveTypes.add(InteractiveDataTypes.InteractiveSteps)
                f(interactiveTypes)
            }
            "interfaction_in_mind" -> {
                interactiveTypes.add(InteractiveDataTypes.InteractiveCount)
                f(interactiveTypes)
            }
            "interfaction_dist" -> {
                interactiveTypes.add(InteractiveDataTypes.InteractiveLocation)
                // For the distance style, f waits until my location has been fetched and stored.
                fillLocationInfo {
                    f(interactiveTypes)
                }
            }
            "interfaction_msg_board" -> {
                interactiveTypes.add(InteractiveDataTypes.InteractiveMessage)
                f(interactiveTypes)
            }
        }
    }

    private fun fillLocationInfo(b: () -> Unit) {
        fetchMeLocation { latitude, longitude ->
            setMeLocation(latitude, longitude)
            b()
        }
    }

    /**
     * finish is posted to the main thread, and the upload starts right after without being
     * awaited, so finish does not wait for it.
     */
    fun updateData(widgetStyle: String, finish: () -> Unit) {
        Logger.logDebug("HuDongConfig", "updateData widgetStyle: $widgetStyle")
        fillLocalInfo(widgetStyle) { it ->
            fetchCloudData(it) {
                ThreadUtils.runOnMainThread {
                    finish()
                }
                // The upload uses the meSteps or meLatitude/meLongitude values written during
                // fillLocalInfo for the same style.
                pushInterfactionData(widgetStyle)
            }
        }
    }

    private fun pushInterfactionData(widgetStyle: String) {
        val userInteractiveNetUtil = UserInteractiveNetUtil
        if (widgetStyle == "interfaction_step") {
            // 上报本地步数
            userInteractiveNetUtil.sendInteractiveData(
                InteractiveDataTypes.InteractiveSteps,
                "$meSteps"
            ) { bSucceed: Boolean, nErrorCode: Int ->
                Logger.logDebug(
                    "HuDongConfig",
                    "doPushData2Server $widgetStyle bSucceed=$bSucceed nErrorCode=$nErrorCode meSteps=$meSteps"
                )
            }
        } else if (widgetStyle == "interfaction_dist") {
            if (meLatitude != null && meLongitude != null) {
                // Built by string template; for example, a longitude of 120.5 and a latitude of
                // 30.2 give {"longitude": 120.5, "latitude": 30.2}.
                val contentJson = "{\"longitude\": $meLongitude, \"latitude\": $meLatitude}"
                userInteractiveNetUtil.sendInteractiveData(
                    InteractiveDataTypes.InteractiveLocation,
                    contentJson
                ) { bSucceed: Boolean, nErrorCode: Int ->
                    Logger.logDebug(
                        "HuDongConfig",
                        "doPushData2Server $widgetStyle bSucceed=$bSucceed nErrorCode=$nErrorCode content=$contentJson"
                    )
                }
            }
        }
    }

    fun setMeLocation(latitude: Double?, longitude: Double?) {
        meLatitude = latitude
        meLongitude = longitude
    }

    fun setTaLocation(latitude: Double?, longitude: Double?) {
        taLatitude = latitude
        taLongitude = longitude
    }

    /**
     * Writes into the existing taCurDoing instance, so taDoingStateDesc and taDoingStateIcon show
     * the new values.
     */
    fun setTaState(desc: String, emoji: String) {
        taCurDoing.descText = desc
        taCurDoing.descImage = emoji
    }

    fun setTaMsg(msg: String, emoji: String) {
        taMsgToMe.message = msg
        taMsgToMe.emoji = emoji
    }

    /**
     * missMeCount backs taInMindTimes, the number of times TA missed me.
     */
    fun setMissMeTimes(missMeTimes: Int) {
        inMindBean.missMeCount = missMeTimes
    }

    /**
     * missYouCount backs meInMindTimes.
     */
    fun setMissTaTimes(missTaTimes: Int) {
        inMindBean.missYouCount = missTaTimes
    }
}
