/*
 * Sends asynchronous HTTP requests through one shared OkHttp client that has a disk cache and a
 * network interceptor, and hands every outcome to a JsonCallback on the main thread. The public
 * get, getWithCache, postJson and postJsonObject methods only build a Request, and all of them
 * pass it to doRequest, which enqueues it on OkHttp's worker threads. A successful body reaches
 * onSuccess either as raw text, when the callback's type is String, or as the object
 * JsonUtils.parseType builds from it. A non-2xx status, a transport error or any exception raised
 * while reading or parsing becomes onFailure instead. Both paths go through postError or
 * postResult, which post the call to the main looper.
 */
package com.cf.balalaper.utils

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

object HttpUtils {

    /**
     * Built on first use, so DeviceUtils.context must be set before the first request. The
     * disk cache is 10 * 1024 * 1024 = 10,485,760 bytes under the app cache dir.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .cache(Cache(File(DeviceUtils.context.cacheDir, "cfwp_okhttpcache"), 10 * 1024 * 1024L))
            .addNetworkInterceptor(CacheControlInterceptor())
            .build()
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread even though OkHttp calls back
     * from its own worker threads.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val gson: Gson by lazy { Gson() }

    /**
     * Sets no CacheControl on the request, so the client's cache and its network interceptor
     * decide whether the cache is used.
     */
    fun get(url: String, callback: JsonCallback<*>) {
        val request = Request.Builder()
            .url(url)
            .build()
        doRequest(callback, request)
    }

    /**
     * Picks a cache policy. For example, maxAge=60, allowStale=false and offline=true give
     * "max-age=60, only-if-cached". With allowStale=true, the cached copy is taken up to 1000 days
     * stale and maxAge and offline are ignored. A null or negative maxAge with allowStale=false
     * adds no header. With only-if-cached and no usable entry, OkHttp answers 504, which doRequest
     * reports as a failure.
     */
    fun getWithCache(url: String, maxAge: Int?, allowStale: Boolean, offline: Boolean, callback: JsonCallback<*>) {
        val builder = Request.Builder().url(url)
        when {
            maxAge != null && maxAge >= 0 && !allowStale -> {
                val cc = okhttp3.CacheControl.Builder().maxAge(maxAge, java.util.concurrent.TimeUnit.SECONDS)
                if (offline) {
                    cc.onlyIfCached()
                }
                builder.cacheControl(cc.build())
            }
            allowStale -> builder.cacheControl(
                CacheControl.Builder().maxStale(1000, TimeUnit.DAYS).onlyIfCached().build()
            )
        }
        doRequest(callback, builder.build())
    }

    fun postJson(url: String, headerData: Map<String, String>, formData: String, callback: JsonCallback<*>){
        // Headers.Builder.add appends a header, and Request.Builder.headers then replaces the
        // request's whole header set with these.
        val headers = Headers.Builder()
            .run {
                headerData.keys.forEach {
                    add(it, headerData.getValue(it))
                }
                build()
            }
        // String.toRequestBody encodes the text as UTF-8 when the media type names no charset.
        val requestBody = formData.toRequestBody("application/json".toMediaTypeOrNull())
        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .post(requestBody)
            .build()
        doRequest(callback, request)
        // enqueue does not block, so this log line can appear before or after the callback fires.
        Logger.logDebug("HttpUtils","doRequest body:" + formData)
    }

    fun postJsonObject(url: String, headerData: Map<String, String>, formData: JSONObject, callback: JsonCallback<*>){
        val headers = Headers.Builder()
            .run {
                headerData.keys.forEach {
                    add(it, headerData.getValue(it))
                }
                build()
            }
        // Sends the compact text that JSONObject.toString produces.
        val requestBody = formData.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .post(requestBody)
            .build()
        doRequest(callback, request)
        Logger.logDebug("HttpUtils","doRequest body:" + formData)
    }

    /**
     * Calls the callback exactly once per request: each branch below ends in either postError or
     * postResult. The cast to JsonCallback<Any> is unchecked and relies on parseType returning an
     * object of callback.type.
     */
    private fun doRequest(callback: JsonCallback<*>, request: Request) {
        Logger.logDebug("HttpUtils","doRequest baseInfo:" + request)
        httpClient
            .newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    postError(request, e, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // The response is closed by hand here because its body is never read on
                        // this path; code stays readable after the close.
                        if (!response.isSuccessful) {
                            response.close()
                            postError(request, IOException("HTTP " + response.code), callback)
                            return
                        }
                        // string() reads the whole body into memory and closes it. A null body
                        // throws here and goes to the catch as a failure.
                        val bodyText = response.body!!.string()
                        // A String callback gets the raw text unparsed.
                        if (callback.type == String::class.java) {
                            postResult(bodyText, callback as JsonCallback<Any>)
                        } else {
                            val data = JsonUtils.parseType(bodyText, callback.type)
                            postResult(data, callback as JsonCallback<Any>)
                        }
                    } catch (e: Exception) {
                        // Also reached when parsing throws after string() has already closed the
                        // body; OkHttp allows a second close.
                        response.close()
                        postError(request, e, callback)
                    }
                }
            })
    }

    /**
     * Public, so callers on any thread can report a failure through the same main-thread path.
     */
    fun postError(request: Request, exception: Exception, callback: JsonCallback<*>) {
        mainHandler.post { callback.onFailure(request = request, e = exception) }
    }

    fun postResult(result: Any?, callback: JsonCallback<Any>) {
        mainHandler.post { (callback as JsonCallback<Any?>).onSuccess(t = result) }
    }
}
