/*
 * Sends a JSON string as an XOR-encoded plain-text POST body and returns the server's reply as a
 * string. The body bytes are encoded in place with XorCodec before the connection opens. Any
 * failure while writing or reading is logged through ErrorLogger and turned into an empty result,
 * which callers treat as a failed request.
 */
package com.cf.ks_ocpa_plugin.ocpa

import com.cf.ks_ocpa_plugin.logging.ErrorLogger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.net.URL
import java.net.URLConnection
import kotlin.coroutines.Continuation

class HttpClient {
    private var events: List<Continuation<Int>> = emptyList()
    fun post(url: String, json: String): String {
        val bytes: ByteArray = json.toByteArray()
        val encodekey: ByteArray = "%^ZHGrLSqV=ZLWv)".toByteArray()
        XorCodec.xorBytes(bytes, 0, bytes.size, encodekey)
        val connection: URLConnection = URL(url).openConnection()
        try {
            connection.addRequestProperty("Content-type", "text/plain; charset=utf-8")
            connection.doInput = true
            connection.doOutput = true
            val bos = BufferedOutputStream(connection.getOutputStream())
            bos.write(bytes)
            bos.close()
            val bis = BufferedInputStream(connection.getInputStream())
            // The reply is read whole and returned as is, with no XOR decoding.
            val result: String = String(bis.readBytes())
            bis.close()
            return result
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
        return ""
    }



    companion object {
    }
}
