package com.cf.effects.request

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * GET requests to the effects server; the parsed body (null on any failure) arrives on the main thread.
 */
object EffectsRequest {
    /** The effects server; -Dcf.effects.host points it elsewhere (a local server in tests). */
    private val host: String get() = System.getProperty("cf.effects.host", "https://effects.example")
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> load(path: String, type: Class<T>, callback: (T?) -> Unit): Call =
        client.newCall(Request.Builder().url(host + path).build()).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { callback(null) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val data = response.use { r ->
                        if (r.isSuccessful) runCatching { Gson().fromJson(r.body!!.string(), type) }.getOrNull() else null
                    }
                    mainHandler.post { callback(data) }
                }
            })
        }
}
