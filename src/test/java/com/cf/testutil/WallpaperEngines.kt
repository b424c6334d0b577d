package com.cf.testutil

import android.service.wallpaper.WallpaperService

/** The system attaches an engine (as a preview or not) before calling it; stands in for that. */
fun attachEngine(engine: WallpaperService.Engine, preview: Boolean = false) {
    val wrapperClass = Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper")
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    val wrapper = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, wrapperClass)
    wrapperClass.getDeclaredField("mIsPreview").apply { isAccessible = true }.setBoolean(wrapper, preview)
    WallpaperService.Engine::class.java.getDeclaredField("mIWallpaperEngine").apply { isAccessible = true }
        .set(engine, wrapper)
}
