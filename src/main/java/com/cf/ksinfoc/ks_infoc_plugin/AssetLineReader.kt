/*
 * Reads a text file from the app's assets line by line, passing each trimmed line to a
 * LineListener and then reporting the outcome once through onComplete. readLines returns the same
 * boolean it passes to onComplete.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * read asset line and handle the callback
 */
class AssetLineReader {
    companion object {
        fun readLines(context: Context, filePath: String, listener: LineListener): Boolean {
            var stream: InputStream? = null
            return try {
                stream = context.assets.open(filePath)
                val reader = BufferedReader(InputStreamReader(stream))

                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    line?.let { listener.onLine(it.trim()) }
                }
                reader.close()

                listener.onComplete(true)
                true
            } catch (e: Exception) {
                // Any failure while opening or reading lands here, including one thrown by onLine,
                // so onComplete(false) can follow lines that were already delivered.
                listener.onComplete(false)
                false
            } finally {
                stream?.close()
            }
        }
    }

    /**
     * callback interface
     */
    interface LineListener {
        fun onLine(line: String)
        fun onComplete(success: Boolean)
    }
}
