/*
 * Base for the HuDong widget family. It parses the JSON config into a HuDongConfig and asks that
 * config to refresh its data for the style string each subclass returns. Only after that refresh
 * calls back does it signal the base widget to finish.
 */
package com.cf.balalaper.widget.widgets.hudong

import android.content.Context
import com.cf.balalaper.widget.widgets.BaseWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cf.commonlib.image.JsonUtils
import java.util.concurrent.TimeUnit
import kotlin.random.Random

abstract class HuDongWidget(context: Context, tag: String) : BaseWidget<HuDongConfig>(context, tag) {
    // Four minutes plus up to one minute of random jitter
    override fun getRefreshInterval(): Long {
        // nextLong(60L) returns 0 to 59, so the interval runs from 240000 to 299000 ms.
        val random = Random.nextLong(60L)
        return TimeUnit.MINUTES.toMillis(4L) + TimeUnit.SECONDS.toMillis(random)
    }

    override fun parseConfig(jsonString: String): HuDongConfig {
        // The !! turns a null parse result into a NullPointerException.
        return JsonUtils.fromJson(jsonString, HuDongConfig::class.java)!!
    }

    abstract fun getWidgetStyle(): String

    override fun onConfigReady(config: HuDongConfig, finish: () -> Unit) {
        config.updateData(getWidgetStyle()) {
            finish()
        }
    }
}
