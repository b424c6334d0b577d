/*
 * Answers a ringing call through a chain of fallbacks that every subclass shares. The chain first
 * sends a headset-hook press to the system telecom media session, then calls the hidden ITelephony
 * binder reached through reflection, then sends a headset-hook press through AudioManager, and
 * last sends ordered MEDIA_BUTTON broadcasts. Each step passes to the next one only when it finds
 * no telecom session or throws, so a step that completes ends the chain. Subclasses implement
 * answer() and can enter the chain at answerViaMediaSession().
 */
package com.cf.balalaper.modules.callshow.core.control

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.session.MediaSessionManager
import android.os.IBinder
import android.view.KeyEvent
import com.android.internal.telephony.ITelephony
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.Logger

/**
 * Sealed, so its subclasses must be declared in this package and module; they reach the shared
 * fallback steps through this base.
 */
internal sealed class AnswerStrategy {
    // 通过媒体会话接听
    fun answerViaMediaSession() {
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
                    // Only sessions owned by the system telecom package are used, and only the
                    // first one found receives the key press.
                    if ("com.android.server.telecom" != controller.packageName) continue
                    //模拟按键事件
                    controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))
                    controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
                    return
                }
            }
            // Reached when the session list is empty or no session belongs to the telecom package.
            answerViaAidl()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger.logError("CallPhone", "answerPhoneMediaSession fail e=" + e.message)
            answerViaAidl()
        }
    }

    // aidl 接听
    private fun answerViaAidl() {
        try {
            //远程获取ITelephony服务
            @SuppressLint("PrivateApi") val serviceManagerClass =
                Class.forName("android.os.ServiceManager")
            val getServiceMethod =
                serviceManagerClass.getMethod("getService", String::class.java)
            val binder = getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE)
            //将binder转iTelephony
            val iTelephony = ITelephony.Stub.asInterface(binder as IBinder)
            //调用接听方法
            iTelephony.answerRingingCall()
        } catch (e: java.lang.Exception) {
            Logger.logError("CallPhone", "answerPhoneAidl fail e=" + e.message)
            // The key-event step is the last fallback for this path.
            answerViaKeyEvent()
        }
    }

    //模拟按键
    private fun answerViaKeyEvent() {
        val context = DeviceUtils.getContext()
        try {
            //模拟耳机按键接听，失败时改用广播
            val localIntent1 =
                KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)
            val localIntent2 = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)
            // The key events are sent through AudioManager rather than a session, so they go to
            // whichever receiver currently handles media keys.
            val systemService = context.getSystemService(Context.AUDIO_SERVICE)
            val mAudioManager = systemService as AudioManager
            mAudioManager.dispatchMediaKeyEvent(localIntent1)
            mAudioManager.dispatchMediaKeyEvent(localIntent2)
        } catch (e: java.lang.Exception) {
            Logger.logError("CallPhone", "finalAnswer fail e=" + e.message)
            // Broadcast fallback: the DOWN and UP events go out as two separate MEDIA_BUTTON
            // intents.
            val intent = Intent("android.intent.action.MEDIA_BUTTON")
            intent.putExtra(
                "android.intent.extra.KEY_EVENT", KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK
                )
            )

            // Because this is passed as the receiver permission, only receivers that hold
            // CALL_PRIVILEGED get these broadcasts.
            val permission = "android.permission.CALL_PRIVILEGED"
            context.sendOrderedBroadcast(intent, permission)

            val upIntent = Intent("android.intent.action.MEDIA_BUTTON")
            upIntent.putExtra(
                "android.intent.extra.KEY_EVENT", KeyEvent(
                    KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK
                )
            )
            context.sendOrderedBroadcast(upIntent, permission)
        }
    }

    /**
     * Each subclass chooses its first answering approach and where it joins the shared chain.
     */
    abstract fun answer()

    companion object
}
