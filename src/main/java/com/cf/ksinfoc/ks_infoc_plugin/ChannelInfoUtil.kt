/*
 * Resolves a channel string through three levels: an in-memory cache, then a value stored in a
 * private preferences file, then the first line of the "cn" asset. A value read from the asset is
 * saved to preferences, so later processes skip the asset read. An empty string counts as missing
 * at every level.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context
import android.util.Log

import java.io.BufferedReader
import java.io.Closeable
import java.io.InputStream
import java.io.InputStreamReader

object ChannelInfoUtil {
    /**
     * Holds the last lookup result, which may be null or empty; getChannel returns early only on a
     * non-empty value, so an empty result is looked up again on every call.
     */
    private var channelCache: String? = null

    private fun closeQuietly(resource: Closeable?) {
        if (resource != null) {
            try {
                resource.close()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    private fun readChannelFromAssets(context: Context): String? {
        var inputStream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        return try {
            // 打开 assets 目录下的 cn 文件
            inputStream = context.assets.open("cn")
            // 使用 InputStreamReader 读取文件内容
            inputStreamReader = InputStreamReader(inputStream)
            // 使用 BufferedReader 使读取过程更高效
            bufferedReader = BufferedReader(inputStreamReader)
            // 读取第一行并去除首尾空白
            val line = bufferedReader.readLine()?.trim { it <= ' ' }
            // Only the first line counts; an empty asset yields null, and a blank first line
            // yields an empty string.
            line
        } catch (e: Exception) {
            Log.e("ChannelInfoUtil", "readAssetsFileLineString: ", e)
            null
        } finally {
            // 关闭资源
            closeQuietly(bufferedReader)
            closeQuietly(inputStreamReader)
            closeQuietly(inputStream)
        }
    }

    private fun loadSavedChannel(context: Context): String? {
        val preferences = context.getSharedPreferences("ks_infoc_plugin_sp", Context.MODE_PRIVATE)
        return preferences.getString("local_cn", null)
    }

    private fun saveChannel(context: Context, channel: String) {
        val preferences = context.getSharedPreferences("ks_infoc_plugin_sp", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("local_cn", channel)
        // commit writes synchronously, so the value is on disk before getChannel returns.
        editor.commit()
    }

    fun getChannel(context: Context): String? {
        val cached = channelCache
        if (cached != null && cached.isNotEmpty()) {
            return channelCache
        }

        val savedChannel = loadSavedChannel(context)
        channelCache = savedChannel

        if (savedChannel != null && savedChannel.isNotEmpty()) {
            return channelCache
        }

        // An empty asset result is cached but not saved, so the next call reads the asset again.
        val readFromAssets = readChannelFromAssets(context)
        channelCache = readFromAssets

        if (readFromAssets != null && readFromAssets.isNotEmpty()) {
            saveChannel(context, readFromAssets)
        }

        return channelCache
    }
}
