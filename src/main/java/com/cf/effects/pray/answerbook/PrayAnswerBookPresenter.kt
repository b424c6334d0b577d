package com.cf.effects.pray.answerbook

import android.os.Handler
import android.os.Looper
import com.cf.effects.request.data.AnswerBookListInfo
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Loads the answer list ({"items":[{"answer":...}]}) from the effects server and hands it to the page.
 */
class PrayAnswerBookPresenter(private val view: AnswerBookContract.View<AnswerBookListInfo>) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var call: Call? = null
    private var released = false

    fun start() {
        released = false
    }

    fun loadData() {
        call?.cancel()
        val request = Request.Builder().url("$HOST/pray/answer_book/list").build()
        call = client.newCall(request).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deliver { view.onLoadFailed() }
                }

                override fun onResponse(call: Call, response: Response) {
                    val data = response.use {
                        if (it.isSuccessful) runCatching { Gson().fromJson(it.body!!.string(), AnswerBookListInfo::class.java) }.getOrNull() else null
                    }
                    deliver { if (data != null) view.onDataLoaded(data) else view.onLoadFailed() }
                }
            })
        }
    }

    fun retry() = loadData()

    fun release() {
        released = true
        call?.cancel()
    }

    private fun deliver(block: () -> Unit) {
        mainHandler.post { if (!released) block() }
    }

    companion object {
        /** The effects server; -Dcf.effects.host points it elsewhere (a local server in tests). */
        private val HOST: String get() = System.getProperty("cf.effects.host", "https://effects.example")
        private val client = OkHttpClient()
    }
}
