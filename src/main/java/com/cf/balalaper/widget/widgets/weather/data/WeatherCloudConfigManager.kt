/*
 * Keeps one process-wide weather cache duration in milliseconds and refreshes it from a remote
 * JSON config no more than once every ten minutes. getCacheDuration starts the fetch
 * asynchronously and returns the value it already holds, so a newly fetched frequency only affects
 * later calls.
 */
package com.cf.balalaper.widget.widgets.weather.data

import com.cf.balalaper.utils.HttpUtils

/**
 *  Weather widget 网络配置
 */
class WeatherCloudConfigManager {

    companion object {

        private const val timeExpired = 10 * 60 * 1000L // 10min
        val tagValue = WeatherCloudConfigManager::class.java.simpleName
        private var lastFetchTime: Long = 0
        private var cacheDuration: Long = 60 * 60 * 1000L  //1hours
        private fun isExpired(now:Long) = now - lastFetchTime > timeExpired

        /**
         * 获取自动更新的频率时间等相关内容
         */
        private fun fetchConfig(onComplete: (WeatherCloudConfig?) -> Unit) {
            HttpUtils.get(System.getProperty("weather.cdn", "https://cdn.wallpaper-service.example") + "/mobile/widget/weather_config.json",WeatherCloudConfigCallback(onComplete))
        }
        fun getCacheDuration(): Long {
            //判断是否过期
            val now = System.currentTimeMillis()
            if(isExpired(now)) {
                 // The time is stamped before the request goes out, so an endpoint that keeps
                 // failing is not asked again until another ten minutes pass.
                 lastFetchTime = now
                 fetchConfig {
                     // frequency is read as milliseconds with any fraction cut off, and a null or
                     // failed response resets the duration to one hour.
                     cacheDuration = it?.frequency?.toLong() ?: 60 * 60 * 1000L
                 }
            }
           return cacheDuration;
        }
    }

}
