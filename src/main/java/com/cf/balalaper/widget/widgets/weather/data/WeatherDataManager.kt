/*
 * Fetches current weather for a city id from a remote service and keeps successful results in a
 * process-wide map keyed by city id. It also maps condition names and AQI values to display codes
 * and labels. fetchWeather answers from that map while it holds the city and the shared timer is
 * younger than the duration from WeatherCloudConfigManager. Otherwise requestWeather posts the
 * city id as JSON and fills the map before calling back.
 */
package com.cf.balalaper.widget.widgets.weather.data

import com.cf.balalaper.utils.HttpUtils
import com.cf.balalaper.utils.JsonUtils

/**
 * 天气数据管理
 */
class  WeatherDataManager{

    companion object {
        /**
         * A single timestamp serves every city, so fetching city B also renews the freshness
         * window for a city A that is already cached.
         */
        private var lastFetchTime: Long = 0
        private var cache: MutableMap<String, WeatherData> = mutableMapOf()

        val tagValue = WeatherDataManager::class.java.simpleName

        private fun isExpired(curr: Long, expired: Long) = curr - lastFetchTime > expired

        private fun isCacheMissing(cityId: String) = cache.isEmpty() || cache[cityId] == null
        /**
         * 获取当前天气信息
         *
         */
        private fun requestWeather(id: String, onComplete: (WeatherData?) -> Unit) {
            val headers: MutableMap<String, String> = hashMapOf()
            headers["from"] = "wallpaper"
            headers["Content-Type"] = "application/json"
            val paramMap: MutableMap<String, String> = hashMapOf()
            paramMap["cityid"] = id
            //请求参数
            val params = JsonUtils.toJson(paramMap) ?:""
            // Only non-null results go into the cache, so a failed request leaves any earlier
            // entry for that city in place, and that entry can then be served on the next call.
            val callback : (WeatherData?) -> Unit = {
               if(it == null) {
                   onComplete(null)
               } else {
                   cache[id] = it
                   onComplete(it)
               }
            }
            HttpUtils.postJson(System.getProperty("weather.host", "https://weather.wallpaper-service.example") + "/weather/v2/get",headers,params,WeatherDataCallback(callback))
        }

        /**
         * 获取天气的类型
         */
        fun getWeatherIconCode(weatherStr: String?) : Int {
            // Both null and any condition name not listed below give 11.
            if(weatherStr == null) {
                return 11
            }
            return when(weatherStr) {
                "晴" -> 0
                "多云" -> 1
                "阴" -> 2
                "大雾" -> 9
                "强浓雾" -> 9
                "雾" -> 9
                "霾" ->  10
                "中度霾" -> 10
                "重度霾" -> 10
                "严重霾" -> 10
                "扬沙" -> 10
                "浮尘" -> 10
                "沙尘暴" -> 10
                "强沙尘暴" -> 10
                "浓雾" -> 9
                "中雨" -> 3
                "雷阵雨" -> 5
                "雷阵雨伴有冰雹" -> 5
                "小雨" -> 3
                "大雨" -> 4
                "大暴雨" -> 4
                "暴雨" -> 4
                "小雪" -> 6
                "中雪" -> 7
                "大雪" -> 8
                "暴雪" -> 8
                "雨夹雪" -> 6
                "中到大雨" -> 4
                "大到暴雨" -> 4
                "暴雨到大暴雨" -> 4
                "大暴雨到特大暴雨" -> 4
                "特大暴雨" -> 4
                "特强浓雾" -> 9
                "冻雨" -> 3
                "小到中雨" -> 3
                "阵雪" -> 6
                "阵雨" -> 3
                "中到大雪" -> 8
                "小到中雪" -> 7
                "大到暴雪" -> 8
                else -> 11
            }
        }

         /**
          * 获取空气质量等级
          */
         fun getAqiLevel (value: Int) : String{
             // The ranges are tested in order, so 150 matches the 101..150 branch and gives 轻度污染.
             // Negative values fall through to the final else and read as 优.
             if(value in (0..50)) {
                 return "优"
             } else if(value in (51..100)) {
                  return "良"
             } else if(value in (101..150)) {
                 return "轻度污染"
             } else if(value in (150..200)) {
                 return "中度污染"
             } else if(value in (201..300)) {
                 return "重度污染"
             } else if(value in (301..Int.MAX_VALUE)) {
                 return "严重污染"
             } else {
                 return "优"
             }
         }

        /**
         * 根据城市ID拉取实天气数据
         */
        fun fetchWeather(cityId: String?, onComplete: (WeatherData?) -> Unit) {
            val timeExpired = WeatherCloudConfigManager.getCacheDuration()
            val now = System.currentTimeMillis()
            // Example: with a 3,600,000 ms duration and the last fetch 20 minutes ago, a cached
            // city is returned at once, while a city missing from the map is requested anyway. A
            // null cityId is checked and requested under the empty-string key.
            if (!isExpired(now, timeExpired) && !isCacheMissing(cityId ?: "")) {
                onComplete(cache[cityId])
                return
            }
            // The timestamp is set before the response arrives, so even a failed request restarts
            // the shared window.
            lastFetchTime = now
            requestWeather(cityId ?: "", onComplete)
        }

    }


}
