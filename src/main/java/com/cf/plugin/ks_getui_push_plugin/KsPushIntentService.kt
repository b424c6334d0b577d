/*
 * Relays Getui push service events to Dart: each SDK callback packs its message into a map and
 * invokes a method of the same name on the MethodChannel kept in the companion object.
 * KsPushPlugin sets that channel when it attaches to an engine and clears it on detach, so any
 * event that arrives while no channel is set is dropped. onReceiveServicePid only logs, and
 * onNotificationMessageClicked does nothing.
 */
package com.cf.plugin.ks_getui_push_plugin

import android.content.Context
import android.util.Log

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage

import io.flutter.plugin.common.MethodChannel

class KsPushIntentService : GTIntentService() {

    override fun onReceiveServicePid(context: Context?, pid: Int) {
        Log.d(TAG, "onReceiveServicePid -> $pid")
    }

    //透传消息接口通知
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val cid = msg.clientId
        var urlPath: String? = null
        //第三方回执调用接口
        var receiverFeedback = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)
        // A null payload is only logged, so the messageId, taskId and cid of such a message never
        // reach Dart.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null")
        } else {
            // Kotlin's String(ByteArray) decodes as UTF-8, and the resulting text is sent to Dart
            // under the key urlPath.
            urlPath = String(payload)
            methodChannel?.invokeMethod("onReceiveMessageData", mapOf(
                    "messageId" to messageId,
                    "taskId" to taskId,
                    "cid" to cid,
                    "urlPath" to urlPath))
        }
    }

    //设置MethodChannel
    companion object {
        /**
         * Shared by every service instance and written only from the plugin. While it is null,
         * each ?.invokeMethod in this class does nothing.
         */
        private var methodChannel: MethodChannel? = null
        fun setChannel(channel: MethodChannel) {
            methodChannel = channel
        }

        fun clearChannel() {
            methodChannel = null
        }
    }

    //接收服务端推送的新通知
    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage) {
        methodChannel?.invokeMethod("onNotificationMessageArrived", mapOf(
                "messageId" to msg.messageId,
                "taskId" to msg.taskId,
                "cid" to msg.clientId,
                "title" to msg.title,
                "content" to msg.content))
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage) {
    }

    //通知SDK运行状态
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        // The key is spelled "onLine" with a capital L, so the Dart side must read it by exactly
        // that key.
        methodChannel?.invokeMethod("onReceiveOnlineState", mapOf("onLine" to online))
    }

    //通信SDK运行命令反馈
    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage) {
        val action = cmdMessage.action
        // Any action not matched below takes the else branch and still sends a map whose command
        // and resultCode are both empty strings.
        var command = ""
        val resultCode: String
        // 命令码：10006 第三方回执，10009 设置标签，10010 绑定别名，10011 解绑别名
        when (action) {
            10006 -> {
                resultCode = (cmdMessage as FeedbackCmdMessage).result
                command = "thirdpartFeedbackResult"
            }
            // For example, action 10009 casts the message to SetTagCmdMessage and sends {command:
            // "setTagResult", resultCode: its code}. Each cast relies on the action code matching
            // that message class.
            10009 -> {
                resultCode = (cmdMessage as SetTagCmdMessage).code
                command = "setTagResult"
            }
            10010 -> {
                resultCode = (cmdMessage as BindAliasCmdMessage).code
                command = "bindAliasResult"
            }
            10011 -> {
                resultCode = (cmdMessage as UnBindAliasCmdMessage).code
                command = "unbindAliasResult"
            }
            else -> resultCode = ""
        }
        methodChannel?.invokeMethod("onReceiveCommandResult", mapOf(
                "command" to command,
                "resultCode" to resultCode
        ))
    }


    override fun onReceiveClientId(context: Context?, cid: String) {
        methodChannel?.invokeMethod("onReceiveClientId", mapOf(
                "cid" to cid))

    }
}
