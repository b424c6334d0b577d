/*
 * Ends a call through a two-step fallback. hangUpViaAidl calls endCall on the hidden ITelephony
 * binder found through reflection; on any exception it sends a long press of the headset hook to
 * the telecom media session. Subclasses implement hangUp() and call hangUpViaAidl() when their own
 * approach throws. The media-session step is the last one, and its failure is only logged.
 */
package com.cf.balalaper.modules.callshow.core.control

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.media.session.MediaSessionManager
import android.os.IBinder
import android.view.InputDevice
import android.view.KeyEvent
import com.android.internal.telephony.ITelephony
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger

internal abstract class HangUpStrategy {
    // 通过 ITelephony 服务挂断，失败时改用媒体会话
    @Suppress("DEPRECATION")
    fun hangUpViaAidl() {
        try {
            //调用远程iTelephony服务API
            @SuppressLint("PrivateApi") val serviceManagerClass = Class.forName("android.os.ServiceManager")
            // getService is static, so invoke is given a null target below.
            val getServiceMethod = serviceManagerClass.getMethod("getService", String::class.java)
            val binder = getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE)
            // If the binder is null, this cast throws and the media-session step runs.
            val iTelephony = ITelephony.Stub.asInterface(binder as IBinder)
            iTelephony.endCall()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            hangUpViaMediaSession()
        }
    }
    // 通过媒体会话挂断
    private fun hangUpViaMediaSession() {
        val context = DeviceUtils.getContext()
        try {
            val systemService = context.getSystemService(Context.MEDIA_SESSION_SERVICE)
            //获取会话管理类
            val sessionManager = systemService as MediaSessionManager
            val componentName = ComponentName(
                context, MyNotificationListenerService::class.java
            )
            //获取当前所有会话
            val mediaControllers = sessionManager.getActiveSessions(componentName)
            if (mediaControllers.isNotEmpty()) {
                //匹配系统通话会话
                for (controller in mediaControllers) {
                    // Only the first session owned by the system telecom package is used; if none
                    // matches, the method returns without a log entry.
                    if ("com.android.server.telecom" != controller.packageName) continue
                    //模拟挂断键事件
                    val time = System.currentTimeMillis()
                    // Arguments in order: downTime and eventTime both set to now, repeat count 1,
                    // meta state 0, device id -1, scan code 0, FLAG_LONG_PRESS, keyboard source.
                    // This marks the press as a long press instead of a click.
                    controller.dispatchMediaButtonEvent(
                        KeyEvent(
                            time,
                            time,
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK,
                            1,
                            0,
                            -1,
                            0,
                            KeyEvent.FLAG_LONG_PRESS,
                            InputDevice.SOURCE_KEYBOARD
                        )
                    )
                    controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
                    return
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger.logError("CallPhone", "answerPhoneMediaSession fail e=" + e.message)
        }
    }

    abstract fun hangUp()
}
