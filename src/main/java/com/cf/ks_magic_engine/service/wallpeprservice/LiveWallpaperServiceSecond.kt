/*
 * Subclass of LiveWallpaperService whose only addition is a static accessor for its own fully
 * qualified class name.
 */
package com.cf.ks_magic_engine.service.wallpeprservice

/***
 * 操作第二套动态壁纸
 */
class LiveWallpaperServiceSecond : LiveWallpaperService() {

    companion object {
        /**
         * Computed once when the companion object loads, so getServiceName returns a cached
         * string.
         */
        private val className =LiveWallpaperServiceSecond::class.java.name!!

        /**
         * 返回当前服务的名称
         */
        fun getServiceName(): String {
            return className
        }
    }
}
