/*
 * Typed access to one MMKV store opened in multi-process mode, holding the selected wallpaper
 * engine and two flags. Each call reopens the store by its ID instead of keeping an instance.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import com.tencent.mmkv.MMKV

object MmkvSettings {

    private const val sp_name_wallpaper = "test"
    private const val sp_key_select_engine = "EXT_ENGINE"
    private const val sp_key_is_open_ar = "is_open_ar"
    private const val sp_key_is_vivo_multi_wp_service = "vivo_multi_wp_service"

    var isArOpen: Boolean
        get() = getBoolean(sp_key_is_open_ar, false)
        set(value) {
            putBoolean(sp_key_is_open_ar, value);
        }

    /**
     * Defaults to ijk_hard_player when nothing is stored, a name the wallpaper setting activity
     * maps to LiveWallpaperService.
     */
    var engineName: String
        get() = getString(sp_key_select_engine, "ijk_hard_player")
        set(value) {
            putString(sp_key_select_engine, value)
        }

    var isVivoMultiWp: Boolean
        get() = getBoolean(sp_key_is_vivo_multi_wp_service, false)
        set(value) {
            putBoolean(sp_key_is_vivo_multi_wp_service, value)
        }

    fun getString(key: String, defaultValue: String): String {
        return MMKV.mmkvWithID(sp_name_wallpaper, MMKV.MULTI_PROCESS_MODE)
            .decodeString(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return MMKV.mmkvWithID(sp_name_wallpaper, MMKV.MULTI_PROCESS_MODE)
            .decodeBool(key, defaultValue)
    }

    /**
     * Returns the boolean from MMKV encode, which reports whether the write succeeded. The
     * property setters ignore it.
     */
    fun putString(key: String, value: String): Boolean {
        return MMKV.mmkvWithID(sp_name_wallpaper, MMKV.MULTI_PROCESS_MODE).encode(key, value)
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return MMKV.mmkvWithID(sp_name_wallpaper, MMKV.MULTI_PROCESS_MODE).encode(key, value)
    }
}
