/*
 * Stores the island's settings in a multi-process MMKV store. Each setter writes one key, and each
 * getter reads that key back or returns a fixed default when the key is absent. The selected
 * marquee and pet are stored as Parcelable values, and the rest are plain floats and booleans.
 */
package com.cf.balalaper.modules.island

import com.tencent.mmkv.MMKV

object IslandConfig {
    /**
     * MULTI_PROCESS_MODE lets other processes that open the same ID share these keys. The lazy
     * wrapper delays opening the store until the first get or set call.
     */
    private val kvLazy = lazy { MMKV.mmkvWithID("com.cf.balalaper.island_config", MMKV.MULTI_PROCESS_MODE) }

    private val kv by kvLazy

    fun setMarquee(value: IslandMarquee) {
        kv.encode(KEY_MARQUEE, value)
    }

    fun getMarquee(): IslandMarquee {
        // decodeParcelable gives null for a missing key, so callers get an empty IslandMarquee,
        // whose isEmpty() returns true.
        return kv.decodeParcelable<IslandMarquee>(KEY_MARQUEE, IslandMarquee::class.java) ?: IslandMarquee()
    }

    fun setPet(value: IslandPet) {
        kv.encode(KEY_PET, value)
    }

    fun getPet(): IslandPet {
        return kv.decodeParcelable<IslandPet>(KEY_PET, IslandPet::class.java) ?: IslandPet()
    }

    fun setMarginLeft(value: Float) {
        kv.encode(KEY_MARGIN_LEFT, value)
    }

    fun getMarginLeft(): Float {
        // If no margin has been saved, the default is read from IslandLayout's anchor ratio on
        // every call, so it follows that value until a margin is set.
        return kv.decodeFloat(KEY_MARGIN_LEFT, IslandLayout.getXAnchorRatio())
    }

    fun setMarginTop(value: Float) {
        kv.encode(KEY_MARGIN_TOP, value)
    }

    fun getMarginTop(): Float {
        return kv.decodeFloat(KEY_MARGIN_TOP, IslandLayout.getYAnchorRatio())
    }

    fun setSizeScale(scale: Float) {
        kv.encode(KEY_SIZE_SCALE, scale)
    }

    fun getSizeScale(): Float {
        // With no stored scale, the island uses half scale (0.5).
        return kv.decodeFloat(KEY_SIZE_SCALE, 0.5f)
    }

    fun setIsLandEditPage(value: Boolean) {
        kv.encode(KEY_IS_LAND_EDIT_PAGE, value)
    }

    fun isLandEditPage(): Boolean {
        return kv.decodeBool(KEY_IS_LAND_EDIT_PAGE, false)
    }

    fun setSwitchAll(value: Boolean) {
        kv.encode(KEY_SWITCH_ALL, value)
    }

    fun getSwitchAll(): Boolean {
        // The master switch defaults to off, while the charge, music and notify switches below
        // default to on.
        return kv.decodeBool(KEY_SWITCH_ALL, false)
    }

    fun setSwitchCharge(value: Boolean) {
        kv.encode(KEY_SWITCH_CHARGE, value)
    }

    fun getSwitchCharge(): Boolean {
        return kv.decodeBool(KEY_SWITCH_CHARGE, true)
    }

    fun setSwitchMusic(value: Boolean) {
        kv.encode(KEY_SWITCH_MUSIC, value)
    }

    fun getSwitchMusic(): Boolean {
        return kv.decodeBool(KEY_SWITCH_MUSIC, true)
    }

    fun setSwitchNotify(value: Boolean) {
        kv.encode(KEY_SWITCH_NOTIFY, value)
    }

    fun getSwitchNotify(): Boolean {
        return kv.decodeBool(KEY_SWITCH_NOTIFY, true)
    }

    const val KEY_MARQUEE = "marquee_info"
    const val KEY_PET = "pet_info"
    const val KEY_MARGIN_LEFT = "margin_left"
    const val KEY_MARGIN_TOP = "margin_top"
    const val KEY_SIZE_SCALE = "size_scale"
    const val KEY_IS_LAND_EDIT_PAGE = "is_land_edit_page"
    const val KEY_SWITCH_ALL = "switch_all"
    const val KEY_SWITCH_CHARGE = "switch_charge"
    const val KEY_SWITCH_MUSIC = "switch_music"
    const val KEY_SWITCH_NOTIFY = "switch_notify"
}
