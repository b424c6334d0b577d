/*
 * Holds one process-wide engine name, which stays empty until a non-preview engine's surface is
 * first created.
 */
package com.cf.commonlib.wallpaper

/**
 * 动态壁纸的引擎注册表
 * 用于标记当前正在设置或者已经设置成功的壁纸实例
 *
 */
open class EngineRegistry {

    companion object {
        /**
         * 引擎名称
         */
        var engineName: String = ""
    }
}
