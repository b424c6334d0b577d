package com.cf.balalaper.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces the response's caching headers with the max-age requested by the client, so the
 * response cache stores it for that long.
 */
internal class CacheControlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val maxAge = request.cacheControl.maxAgeSeconds
        // Requests without max-age (-1) or with 0 leave the response untouched.
        if (maxAge <= 0) {
            return response
        }
        // HTTP date format. English and GMT keep it parseable whatever the device locale. The
        // current time makes freshness count from receipt.
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        val currentTime = dateFormat.format(Date())
        return response.newBuilder()
            .removeHeader("Pragma")
            .removeHeader("Cache-Control")
            .header("date", currentTime)
            .header("Cache-Control", "max-age=$maxAge")
            .build()
    }
}
