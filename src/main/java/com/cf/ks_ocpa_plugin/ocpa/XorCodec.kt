/*
 * XORs bytes in place with a repeating key, so running it twice with the same key restores the
 * input.
 */
package com.cf.ks_ocpa_plugin.ocpa

/**
 * 混淆 异或加解密
 */
public class XorCodec{
    public companion object{
        /** 用 key 循环异或 bytes 中从 offset 起的 len 个字节，原地修改 */
        public fun xorBytes(bytes: ByteArray, offset: Int, len: Int, encodekey: ByteArray) {
            var len = len
            var offset = offset
            len += offset
            // The end is clamped, so offset 2 and len 10 on 8 bytes cover indices 2 to 7.
            if (len > bytes.size) len = bytes.size
            var j = 0
            val keyLen: Int = encodekey.size
            while (offset < len) {
                if (j == keyLen) {
                    j = 0
                }
                bytes[offset] = (bytes[offset].toInt() xor encodekey[j].toInt()).toByte()
                j++
                offset++
            }
        }
    }
}
