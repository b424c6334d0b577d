/*
 * Describes one live wallpaper as a Serializable object. The constructor sets its type, source,
 * path, id and optional effect info, and callers fill in the remaining public fields afterwards.
 * The bounds pass through getWallpaperRect and setWallpaperRect, which copy the coordinates in and
 * out of a private WallpaperRect, so the stored bounds never share an object with a caller. The
 * useCurrUserBg property returns mUseCurrUserBg and logs each read.
 */
package com.cf.ks_magic_engine.data

import android.graphics.Rect
import com.cf.effects.downloader.EffectInfo
import com.cf.ks_magic_engine.LogHelper
import com.cf.ks_magic_engine.router.data.EffectSettingData
import java.io.Serializable

class LiveWallpaperInfo : Serializable {
    private var mWallpaperType = 1
    private var mWallpaperSource = 1
    private var mWallpaperPath = ""
    private var mWallpaperId = 0
    private var mEffectInfo: EffectInfo? = null
    /**
     * Starts as all zeros, and is replaced by a new zeroed instance when setWallpaperRect receives
     * null.
     */
    private var mWallpaperRect: WallpaperRect = WallpaperRect()

    var mEffectId = -1
    var mExtraData: EffectSettingData? = null

    val useCurrUserBg: Boolean
        get() {
            LogHelper.log("livewallpaperInfo: getUseCurrUserBg: $mUseCurrUserBg")
            return mUseCurrUserBg
        }

    constructor(type: Int, source: Int, wallpaperPath: String, id: Int, effectInfo: EffectInfo?) {
        mWallpaperType = type
        mWallpaperSource = source
        mWallpaperPath = wallpaperPath
        mWallpaperId = id
        mEffectInfo = effectInfo
    }

    /**
     * Delegates with a null effect info, so getEffectInfo returns null until setEffectInfo is
     * called.
     */
    constructor(type: Int, source: Int, wallpaperPath: String, id: Int) : this(type, source, wallpaperPath, id, null)

    var mEngineType: Int = -1

    // 文字内容
    var mSourceText: String = ""
    var mContentText: String = ""

    var mUseCurrUserBg: Boolean = false

    var mPosX: Int = 0
    var mPosY: Int = 0

    var mEffectDiyData: String = ""

    var mDataType: Int = 0

    var mPullCount: Int = 0

    var mIsExpireEffect: Boolean = false

    fun getWallpaperType(): Int {
        return mWallpaperType
    }

    fun setWallpaperType(value: Int) {
        mWallpaperType = value
    }

    fun getWallpaperSource(): Int {
        return mWallpaperSource
    }

    fun setWallpaperSource(value: Int) {
        mWallpaperSource = value
    }

    fun getWallpaperId(): Int {
        return mWallpaperId
    }

    fun setWallpaperId(value: Int) {
        mWallpaperId = value
    }

    fun getWallpaperPath(): String {
        return mWallpaperPath
    }

    fun setWallpaperPath(wallpaperPath: String) {
        mWallpaperPath = wallpaperPath
    }

    fun getEffectInfo(): EffectInfo? {
        return mEffectInfo
    }

    fun setEffectInfo(value: EffectInfo?) {
        mEffectInfo = value
    }

    /**
     * Builds a new Rect on each call, so changing the returned Rect leaves the stored bounds
     * unchanged.
     */
    fun getWallpaperRect(): Rect {
        return Rect(mWallpaperRect.left, mWallpaperRect.top, mWallpaperRect.right, mWallpaperRect.bottom)
    }

    fun setWallpaperRect(value: Rect?) {
        run {
            // A null value resets the bounds to (0, 0, 0, 0). Any other value has its four edges
            // copied one by one into the existing instance.
            if (value == null) {
                mWallpaperRect = WallpaperRect()
            } else {
                mWallpaperRect.left = value.left
                mWallpaperRect.top = value.top
                mWallpaperRect.right = value.right
                mWallpaperRect.bottom = value.bottom
            }
        }
    }

    /**
     * Serializable copy of the four Rect edges, which lets the bounds be serialized together with
     * this object.
     */
    data class WallpaperRect(
            var left: Int = 0,
            var top: Int = 0,
            var right: Int = 0,
            var bottom: Int = 0,
    ) : Serializable

    companion object
}
