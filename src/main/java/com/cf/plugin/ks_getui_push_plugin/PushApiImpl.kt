/*
 * Wraps the Getui PushManager singleton behind PushApi, passing most calls straight through with
 * the given context. The manager is fetched only in initialize, so calling any other method first
 * throws. setBadgeNum and checkManifest catch failures, while the other methods let SDK exceptions
 * propagate.
 */
package com.cf.plugin.ks_getui_push_plugin

import android.content.Context
import android.util.Log

import com.igexin.sdk.PushManager
import com.igexin.sdk.Tag

class PushApiImpl : PushApi {
    /**
     * Each string becomes a Tag. The serial number is "setTag_" plus the current time in
     * milliseconds, so calls made in different milliseconds get distinct serials.
     */
    override fun setTags(ctx: Context, tags: Array<String>) =
            pushManager.setTag(ctx, Array(tags.size) { i -> Tag().setName(tags[i]) },
                    "setTag_${System.currentTimeMillis()}")

    override fun initialize(ctx: Context) {
        pushManager = PushManager.getInstance()
        pushManager.initialize(ctx)
    }

    override fun setDebugLogger(ctx: Context, enable: Boolean, callback: ((String) -> Unit)?) {
        // With false, neither the logger nor the manifest check runs, and any previously installed
        // logger stays as it was.
        if (enable) {
            pushManager.setDebugLogger(ctx) { notifyDebugLog(callback, it) }
            checkManifest(ctx)
        }
    }

    override fun setBadgeNum(ctx: Context, badgeNum: Int) =
            try {
                // Any exception from the SDK call becomes a false result.
                pushManager.setHwBadgeNum(ctx, badgeNum)
            } catch (e: Exception) {
                false
            }

    override fun setSilentTime(ctx: Context, beginHour: Int, duration: Int) =
            pushManager.setSilentTime(ctx, beginHour, duration)

    override fun bindAlias(ctx: Context, alias: String) = pushManager.bindAlias(ctx, alias)

    override fun sendFeedbackMessage(ctx: Context, taskId: String, messageId: String, actionId: Int) =
            pushManager.sendFeedbackMessage(ctx, taskId, messageId, actionId)

    override fun getClientId(ctx: Context): String = pushManager.getClientid(ctx)
    override fun unbindAlias(ctx: Context, alias: String) = pushManager.unBindAlias(ctx, alias, false)
    override fun getVersion(ctx: Context): String = pushManager.getVersion(ctx)
    override fun sendAppLinkFeedback(ctx: Context, url: String) = pushManager.sendApplinkFeedback(ctx, url)

    override fun turnOnPush(ctx: Context) {
        pushManager.turnOnPush(ctx)
    }

    override fun turnOffPush(ctx: Context) {
        pushManager.turnOffPush(ctx)
    }

    private lateinit var pushManager: PushManager

    /**
     * With a null callback, each log line is discarded.
     */
    private fun notifyDebugLog(callback: ((String) -> Unit)? = null, msg: String) {
        callback?.invoke(msg)
    }

    fun checkManifest(ctx: Context) {
        try {
            // Throwable is caught, so even errors raised by the check are only logged under the
            // tag GTPushApi.
            pushManager.checkManifest(ctx)
        } catch (e: Throwable) {
            Log.e("GTPushApi", "checkManifest info: " + e.message)
        }
    }
}
