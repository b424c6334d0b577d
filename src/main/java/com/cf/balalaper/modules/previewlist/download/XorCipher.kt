/*
 * XORs a byte array in place against a repeating key, starting at the given offset, so a second
 * call with the same offset restores the bytes.
 */
package com.cf.balalaper.modules.previewlist.download

object XorCipher {
    private val key = "djk8&\$df`223jsjh".toByteArray()

    fun xor(src: ByteArray, offsetParam: Long) {
        val keyLen = key.size
        val srcLen = src.size
        var i = 0
        var kv: Byte
        while (i < srcLen) {
            kv = key[((i + offsetParam).toInt()) % keyLen]
            src[i] = (src[i].toInt() xor kv.toInt()).toByte()
            i++
        }
    }

}
