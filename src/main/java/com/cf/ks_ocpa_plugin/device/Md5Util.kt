package com.cf.ks_ocpa_plugin.device

import java.security.MessageDigest

object Md5Util {
    /** Lower-case hex MD5 of the UTF-8 text; "" for empty text. */
    fun getMD5String(text: String): String = if (text.isEmpty()) "" else
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
