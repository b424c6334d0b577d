package com.cf.plugin.ks_getui_push_plugin

import android.content.Context

/** The push calls KsPushPlugin makes for Dart; PushApiImpl does them through GeTui's PushManager. */
interface PushApi {
    fun setTags(ctx: Context, tags: Array<String>): Int
    fun initialize(ctx: Context)
    fun setDebugLogger(ctx: Context, enable: Boolean, callback: ((String) -> Unit)?)
    fun setBadgeNum(ctx: Context, badgeNum: Int): Boolean
    fun setSilentTime(ctx: Context, beginHour: Int, duration: Int): Boolean
    fun bindAlias(ctx: Context, alias: String): Boolean
    fun sendFeedbackMessage(ctx: Context, taskId: String, messageId: String, actionId: Int): Boolean
    fun getClientId(ctx: Context): String
    fun unbindAlias(ctx: Context, alias: String): Boolean
    fun getVersion(ctx: Context): String
    fun sendAppLinkFeedback(ctx: Context, url: String): Boolean
    fun turnOnPush(ctx: Context)
    fun turnOffPush(ctx: Context)
}
