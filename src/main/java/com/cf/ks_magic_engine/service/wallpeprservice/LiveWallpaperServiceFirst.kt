/*
 * Concrete wallpaper service that inherits all engine behaviour and exposes its fully qualified
 * class name as a constant.
 */
package com.cf.ks_magic_engine.service.wallpeprservice

class LiveWallpaperServiceFirst : LiveWallpaperService() {

    companion object {

        private val CLASS_NAME = "com.cf.ks_magic_engine.service.wallpeprservice.LiveWallpaperServiceFirst"

        fun getClassName(): String {
            return CLASS_NAME
        }
    }
}
