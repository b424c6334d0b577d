/*
 * Sends HTTP POST requests and turns the access service's JSON reply into an UploadRequest. Both
 * public methods go through the private post. post sets the user agent and the caller's headers,
 * writes the body, and returns the status code with the response text. Any exception gives 400 and
 * an empty string.
 */
package com.cf.xlogstore

import android.util.Log
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object HttpRequestHelper {

    private val VERSION = "sls-android-sdk_v2.5.10"

    /**
     * Only the status code from post is returned, so a caller cannot tell a real 400 from a failed
     * connection.
     */
    @JvmStatic
    fun android_http_post(
        urlString: String,
        ss: Array<String>?,
        bs: ByteArray?
    ): Int {
        val result = post(urlString, ss, bs)
        return result.first
    }

    @JvmStatic
    fun loadAccessConfig(request: AccessRequest): UploadRequest? {
        // The body carries app_id, collect_type and device, and toByteArray encodes it as UTF-8 to
        // match the declared charset.
        val payload = JSONObject().apply {
            put("app_id", request.appId)
            put("collect_type", request.collectType)
            put("device", request.device)
        }

        val result = post(
            request.url,
            arrayOf(
                "Content-Type",
                "application/json; charset=utf8",
            ),
            payload.toString().toByteArray()
        )

        var config: UploadRequest? = null

        // The body is parsed only for status 200 with non-empty text; in every other case config
        // stays null.
        if (result.first == 200 && result.second.isNotEmpty()) {
            try {
                val json = JSONObject(result.second)
                val resp_common = json.optJSONObject("resp_common")
                if (resp_common != null) {
                    // ret defaults to -1 when absent, so only an explicit 0 accepts the reply, as
                    // in {"resp_common":{"ret":0},"sls_resp":{...}}.
                    if (resp_common.optInt("ret", -1) == 0) {
                        json.optJSONObject("sls_resp")?.let { sls ->

                            val endpoint = sls.optString("endpoint") ?: return@let
                            val ak = sls.optString("access_key_id") ?: return@let
                            val skey = sls.optString("access_key_secret") ?: return@let
                            val project = sls.optString("project") ?: return@let
                            val logstore = sls.optString("log_store") ?: return@let
                            val token = sls.optString("secret_token") ?: return@let

                            // The six sls_resp fields map one to one onto UploadRequest, with
                            // log_store becoming store.
                            config = UploadRequest(
                                accessKey = ak,
                                accessSecret = skey,
                                project = project,
                                store = logstore,
                                endpoint = endpoint,
                                token = token
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON is logged, and null is returned as for any rejected reply.
                e.printStackTrace()
            }
        }

        return config

    }

    private fun post(
        urlString: String,
        ss: Array<String>?,
        bs: ByteArray?
    ): Pair<Int, String> {
        try {
            val url = URL(urlString)
            with(url.openConnection() as HttpURLConnection) {
                doOutput = true
                requestMethod = "POST"
                setRequestProperty("User-agent", VERSION)
                // headers are given as name/value pairs
                ss?.let {
                    var i = 0
                    // Headers are read in name/value pairs, so for a size of 5 the loop runs twice
                    // and the last entry is ignored.
                    while (i < it.size / 2) {
                        val index = i++ * 2
                        setRequestProperty(ss[index], ss[index + 1])
                    }
                }

                DataOutputStream(outputStream).use { o ->
                    o.write(bs)
                    o.flush()
                }

                // HttpURLConnection throws when inputStream is read for an error status, so such
                // replies reach the catch and come back as 400.
                val rCode = responseCode
                val response = inputStream.readBytes()
                disconnect()
                return rCode to String(response)
            }
        } catch (e: Exception) {
            Log.w(VERSION, "exception", e)
        }

        return 400 to ""
    }
}
