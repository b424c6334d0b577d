/*
 * Writes and reads strings in the multi-process MMKV store "tap_tap_mmkv_id", opened on every
 * call; reads fall back to the given default.
 */
package com.cf.taptap.ks_taptap_plugin.util

import com.tencent.mmkv.MMKV

object MmkvStore {

    fun putString(key: String, value: String) {
        MMKV.mmkvWithID("tap_tap_mmkv_id", MMKV.MULTI_PROCESS_MODE).encode(key, value)
    }

    fun getString(key: String, defaultValue: String): String {
        return MMKV.mmkvWithID("tap_tap_mmkv_id", MMKV.MULTI_PROCESS_MODE).decodeString(key, defaultValue)!!
    }

}
