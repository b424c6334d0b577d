package com.cf.ksinfoc.ks_infoc_plugin

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService

class HttpPoster {

    interface Callback {
        fun onSuccess(data: DataTable)
        fun onFailure(data: DataTable, error: String?)
    }

    private class PostTask(
        private val url: String,
        private val data: DataTable,
        private val callback: Callback?
    ) : Runnable {
        /**
         * The callback fires exactly once per task, whether doPost returns or throws.
         */
        override fun run() {
            var succeed = false
            var error: String? = null
            try {
                error = doPost(url, data)
                // Success requires "result=1" past the first character of the response body. A
                // null body always counts as failure.
                if (error != null && error.indexOf("result=1") > 0) {
                    succeed = true
                    KsLog.info(error)
                } else {
                    KsLog.warn(
                        "post failed!!! table['"
                                + data.tableName
                                + "'] result['\n "
                                + error
                                + "']"
                    )
                }
            } catch (e: Exception) {
                error = "Exception: " + e.localizedMessage
            }
            if (succeed) {
                callback?.onSuccess(data)
            } else {
                callback?.onFailure(data, error)
            }
        }
    }

    companion object {
        private var serverUrl: String? = null

        @Nullable
        private var executor: ExecutorService? = null

        /**
         * Returns the response body only on HTTP 200. It returns null for empty data, for 201, for
         * other codes, or after any exception, which is caught and logged below.
         */
        private fun doPost(@NotNull url: String, data: DataTable): String? {
            var url = url
            val length = data.dataLength
            if (length <= 0) {
                KsLog.warn(
                    "postData => ignore table:"
                            + data.tableName
                            + " for missing data"
                )
                return null
            }
            // While remote is enabled, serverUrl replaces the caller's url for every post.
            url = serverUrl ?: url
            val postUrl = URL(url)
            val connection = postUrl.openConnection()
            val urlConnection = connection as HttpURLConnection
            urlConnection.setRequestMethod("POST")
            urlConnection.setConnectTimeout(5000)
            urlConnection.setReadTimeout(5000)
            urlConnection.setDoOutput(true)
            urlConnection.setRequestProperty("charset", "utf-8")
            urlConnection.setRequestProperty("Content-length", length.toString())
            urlConnection.setRequestProperty("Content-Type", "application/json")

            try {
                val dataOutputStream = DataOutputStream(urlConnection.getOutputStream())
                dataOutputStream.write(data.data)
                dataOutputStream.flush()
                if (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 201) {
                    if (urlConnection.getResponseCode() == 200) {
                        val dataInputStream = DataInputStream(urlConnection.getInputStream())
                        val inputReader = BufferedReader(InputStreamReader(dataInputStream))
                        val builder = StringBuilder()
                        var inputLine: String?
                        while ((inputReader.readLine().also { inputLine = it }) != null) {
                            builder.append(inputLine)
                            // Every line, including the last, gets a line break appended.
                            builder.appendLine()
                        }
                        return builder.toString()
                    }
                } else {
                    try {
                        val dataInputStream = DataInputStream(urlConnection.getInputStream())
                        val reader = BufferedReader(InputStreamReader(dataInputStream))
                        val error: String = reader.readLine()
                        KsLog.info("There was error while connecting the chat $error")
                    } catch (ioex: Exception) {
                        // This throw is caught by the outer catch, so the call returns null.
                        throw Exception("Exception while push the notification  " + ioex + ".message")
                    }
                }
                dataOutputStream.close()
            } catch (e: Exception) {
                KsLog.error(e)
            } finally {
                // Runs on every path, including early returns from inside the try.
                urlConnection.disconnect()
            }
            return null
        }

        /**
         * With no executor set, the task is dropped and no callback fires.
         */
        fun postAsync(url: String, data: DataTable, callback: Callback?) {
            val task = PostTask(url, data, callback)
            if (executor != null) {
                executor!!.submit(task)
            }
        }

        fun setExecutor(exec: ExecutorService?) {
            executor = exec
        }

        /**
         * Enabling sends all posts to the fixed server. Disabling restores the per-call urls.
         */
        fun setRemoteEnabled(enabled: Boolean) {
            if (enabled) {
                serverUrl = "http://203.0.113.10/c/v2/"
            } else {
                serverUrl = null
            }
        }
    }
}
