/*
 * Supplies holiday data as a HolidayResponse, either from a server config request or from a
 * built-in JSON list. Companion state shared by the whole process caches a successful result:
 * fetch checks fetchTime and cachedResponse first and writes both after each successful request.
 */
package com.cf.balalaper.widget.widgets.memorialday.controller

import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.widgets.memorial.config.HolidayResponse

private const val TAG = "HolidayInfoModel"

class HolidayInfoModel {

    companion object {
        private var fetchTime = 0L
        private var cachedResponse: HolidayResponse? = null

        suspend fun fetch(): HolidayResponse? {
            val diffTime = DateUtils.getCurrentTimeMillis() - fetchTime

            // The window is 1000 * 60 * 60 * 24 = 86,400,000 ms. fetchTime starts at 0 and
            // cachedResponse at null, so the first call always sends a request.
            if (cachedResponse != null && diffTime < 1000 * 60 * 60 * 24) {
                Logger.logDebug("HolidayInfoModel", "diffTime=$diffTime 命中缓存")
                return cachedResponse!!
            }

            val response = WpHttpUtilWrapper.create(HolidayResponse::class.java)
                .path("/config/get/by/ckey?ckey=mobile_composite_holiday_config")
                .build()
                .get()
            return if (response.isSuccess) {
                Logger.logDebug(TAG, "命中服务端数据")

                // Both fields are set on every success, even when the body is null. The built-in
                // list is then returned but not cached, so the next call sends a request again.
                fetchTime = DateUtils.getCurrentTimeMillis()
                cachedResponse = response.response
                cachedResponse
                    ?: JsonUtils.parseClass(
                        "{\"items\":[{\"name\":\"元旦节\",\"startTime\":1640966400000,\"endTime\":1641139200000,\"holiday\":1},{\"name\":\"妇女节\",\"startTime\":1646668800000,\"endTime\":1646711999000,\"holiday\":0},{\"name\":\"劳动节\",\"startTime\":1651334400000,\"endTime\":1651766399000,\"holiday\":1},{\"name\":\"儿童节\",\"startTime\":1654012800000,\"endTime\":1654099199000,\"holiday\":0},{\"name\":\"国庆节\",\"startTime\":1664553600000,\"endTime\":1665158399000,\"holiday\":1}]}",
                        HolidayResponse::class.java
                    )
            } else {
                // A failure leaves the cache alone and parses the built-in list anew, so an
                // expired cached response is not returned.
                Logger.logDebug(TAG, "命中本地数据")
                JsonUtils.parseClass(
                    "{\"items\":[{\"name\":\"元旦节\",\"startTime\":1640966400000,\"endTime\":1641139200000,\"holiday\":1},{\"name\":\"妇女节\",\"startTime\":1646668800000,\"endTime\":1646711999000,\"holiday\":0},{\"name\":\"劳动节\",\"startTime\":1651334400000,\"endTime\":1651766399000,\"holiday\":1},{\"name\":\"儿童节\",\"startTime\":1654012800000,\"endTime\":1654099199000,\"holiday\":0},{\"name\":\"国庆节\",\"startTime\":1664553600000,\"endTime\":1665158399000,\"holiday\":1}]}",
                    HolidayResponse::class.java
                )
            }
        }
    }
}
