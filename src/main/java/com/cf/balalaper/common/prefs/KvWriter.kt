/*
 * Each putBoolean forwards to the PrefsStore and returns this same writer; apply forwards to the
 * store.
 */
package com.cf.balalaper.common.prefs

/**
 * 链式写入本地 KV，最后调用 apply 提交
 */
class KvWriter(private val mLocalKV: PrefsStore) {

    fun putBoolean(key:String,data:Boolean): KvWriter {
        mLocalKV.putBoolean(key,data)
        return this
    }

    fun apply() = mLocalKV.apply()
}
