/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the digest as lowercase hex.
 */
package com.cf.balalaper.utils

import java.nio.charset.Charset
import java.security.MessageDigest

class Md5Utils {

    companion object {
        private val hexDigits = arrayOf("0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")

        fun md5(inputText: String?): String? {
            try {
                val md = MessageDigest.getInstance("MD5")
                val byteArray = inputText!!.toByteArray(charset("UTF-8"))
                val md5Bytes = md.digest(byteArray)
                return toHex(md5Bytes)
            } catch (e: Exception) {
            }
            // On any exception, including a null input hitting !!, the input is returned
            // unchanged, so null stays null.
            return inputText
        }

        // 返回形式为数字跟字符串
        fun toHex(byteArray: ByteArray): String {
            val resultSb = StringBuffer()
            var index = 0
            while (index <= byteArray.size - 1) {
                // Bytes are signed (-128..127); adding 256 maps them to 0..255. For example, -1
                // becomes 255, giving digits 15 and 15, so "ff"; 10 gives "0a". Each byte yields
                // two characters, 32 in all for an MD5 digest.
                var n = byteArray[index].toInt()
                if (n < 0) n += 256
                val d1 = n / 16
                val d2 = n % 16
                resultSb.append(hexDigits[d1] + hexDigits[d2])
                index++
            }

            return resultSb.toString()
        }
    }
}
