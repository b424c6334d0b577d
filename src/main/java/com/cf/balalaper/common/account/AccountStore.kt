/*
 * Keeps account values in one MMKV instance, opened by ID in multi-process mode so the app's
 * processes share the same keys. Each property opens the instance on every get and set instead of
 * holding a reference. A key that was never written reads back as its default: an empty string,
 * false, or five minutes for the note request frequency.
 */
package com.cf.balalaper.common.account

import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKV.mmkvWithID

object AccountStore {
    /**
     * 用户token
     */
    var token: String
        get() = mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE).decodeString(
            "key_token",
            ""
        )
        set(value) {
            mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE).encode(
                "key_token",
                value
            )
        }

    /**
     * 便签接口请求频率
     */
    var noteRequestFrequency: Long
        get() = Math.max(
            mmkvWithID(
                "com.cf.balalaper.multi_process_core",
                MMKV.MULTI_PROCESS_MODE
            ).decodeLong("note_request_frequency", 5 * 60 * 1000L),
            5 * 60 * 1000L
        )
        set(value) {
            // The setter stores any value as given, but the getter clamps it to at least 300000 ms
            // (5 minutes), so storing 60000 reads back as 300000 and storing 600000 reads back
            // unchanged.
            mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE).encode(
                "note_request_frequency",
                value
            )
        }

    /**
     * 是否为测试接口
     */
    var isTest: Boolean
        get() = mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE).decodeBool(
            "is_test",
            false
        )
        set(value) {
            mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE).encode(
                "is_test",
                value
            )
        }

    /**
     * open id
     */
    var openId: String
        get() = mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE).decodeString(
            "open_id",
            ""
        )
        set(value) {
            mmkvWithID("com.cf.balalaper.multi_process_core", MMKV.MULTI_PROCESS_MODE).encode(
                "open_id",
                value
            )
        }
}
