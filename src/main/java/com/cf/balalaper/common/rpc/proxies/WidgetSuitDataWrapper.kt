/*
 * Parses the raw JSON once into a WidgetSuitDetail, exposes its name and preview image, and hands
 * the unchanged raw string back over RPC when opened.
 */
package com.cf.balalaper.common.rpc.proxies

import android.text.TextUtils
import com.cf.balalaper.modules.widget.data.WidgetSuitDetail
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

data class WidgetSuitDataWrapper(
    private val data: String?
) {
    private val suitData = WidgetSuitDetail.fromJson(data)

    val name: String?
        get() = suitData?.name

    val url: String?
        get() = suitData?.previewImg

    fun hasUrl(): Boolean {
        return !TextUtils.isEmpty(url)
    }

    fun open() {
        data?.let {
            // Fire-and-forget: nothing waits for or observes the RPC reply, so open() returns at
            // once.
            GlobalScope.launch {
                WidgetSuitHomeProxy.openWidget(it)
            }
        }
    }
}
