/*
 * Turns the JSON callback results of the weather config request into a single onComplete call. It
 * passes the parsed config on success and null on any failure.
 */
package com.cf.balalaper.widget.widgets.weather.data

import android.util.Log
import com.cf.balalaper.utils.JsonCallback
import okhttp3.Request

/**
 * 网络获取weather配置回调
 */
class WeatherCloudConfigCallback(private val onComplete: (WeatherCloudConfig?) -> Unit) : JsonCallback<WeatherCloudConfig?>() {

    override fun onSuccess(config: WeatherCloudConfig?) {
        //请求成功返回
        onComplete(config)
    }

    override fun onFailure(request: Request, exception: Exception) {
        Log.e(WeatherCloudConfigManager.tagValue, "request error: $exception")
        // Passing null makes WeatherCloudConfigManager fall back to its one-hour default.
        onComplete(null)
    }
}
