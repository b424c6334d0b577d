/*
 * Turns a Flutter method-call reply into one String? sent on a coroutine channel: a map reply
 * yields its "data" entry as text, while not-implemented, error, null and non-map replies all send
 * null.
 */
package com.cf.balalaper.common.rpc

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.channels.Channel

class ChannelResult(
    private val channel: Channel<String?>,
    private val method: String,
    private val request: Map<String, Any>,
) : MethodChannel.Result {

    companion object {
        private const val EXCEPTION: String = "-1000"
    }

    override fun notImplemented() {
        channel.trySend(null)
    }

    override fun success(result: Any?) {
        // Null and non-map replies both go through error, so the receiver sees null.
        if (result == null) {
            error(EXCEPTION, "result was null", Exception().stackTrace.toString())
        } else {
            if (result is Map<*, *>) {
                val map = result as Map<String, Any?>
                // A missing or null "data" entry is sent as an empty string, and a non-string
                // value is sent as its toString text.
                val value = map["data"] ?: ""
                val data = (value as? String) ?: value.toString()
                channel.trySend(data)
            } else {
                error(EXCEPTION, "result was null", Exception().stackTrace.toString())
            }
        }
    }

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
        channel.trySend(null)
    }
}
