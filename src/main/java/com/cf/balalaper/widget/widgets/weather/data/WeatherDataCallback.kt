/*
 * Unwraps a WeatherDataResponse and hands its WeatherData to onComplete. onComplete receives null
 * whenever the request fails or ret is not zero.
 */
package com.cf.balalaper.widget.widgets.weather.data

import android.util.Log
import com.cf.balalaper.utils.JsonCallback
import okhttp3.Request

/**
 * 网络天气数据请求回调
 */
class WeatherDataCallback(private val onComplete: (WeatherData?) -> Unit) :  JsonCallback<WeatherDataResponse?>(){

    companion object {}

    override fun onSuccess(response: WeatherDataResponse?) {
        //请求成功返回
        val ok = response?.ret?.toInt() == 0
        if(!ok) {
            Log.e(WeatherDataManager.tagValue, "ret not 0")
            onComplete(null)
        } else {
            onComplete(response?.data)
        }

    }

    override fun onFailure(request: Request, exception: Exception) {
        Log.e(WeatherDataManager.tagValue, "request error: $exception")
        onComplete(null)
    }


}
