/*
 * Encodes one named, typed value into a ByteBuffer for a table record. write picks an encoding
 * from the type string and the value's runtime type. Every put helper may swap in a larger buffer,
 * so each call returns the buffer to keep writing into. Text goes out as a short length followed
 * by its UTF-8 bytes XORed with a fixed byte. Hex text goes out as a short length followed by the
 * decoded bytes, and numbers are written in the buffer's own byte order.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.text.TextUtils

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Locale

class InfocField(val fieldName: String, fieldType: String) {
    val type: String = fieldType

    /**
     * Returns the same buffer when the bytes fit, or a new one three times the capacity (2048 ->
     * 6144), or larger when the bytes need more, holding the bytes written so far, so callers must
     * keep using the returned buffer.
     */
    private fun ensureCapacity(buffer: ByteBuffer, size: Int): ByteBuffer {
        return if (buffer.capacity() < buffer.position() + size) {
            val newBuf = ByteBuffer.allocate(maxOf(buffer.capacity() + buffer.capacity() * 2, buffer.position() + size))
            newBuf.order(buffer.order())
            // copy the bytes written so far into the larger buffer
            buffer.flip()
            newBuf.put(buffer)
            newBuf
        } else {
            buffer
        }
    }

    private fun putByte(buffer: ByteBuffer, value: Byte): ByteBuffer {
        // The room check reserves 8 bytes although only one is written. The int, long and short
        // helpers below likewise ask for eight times their width, so growth can happen before the
        // buffer is strictly full.
        val buf = ensureCapacity(buffer, 8)
        buf.put(value)
        return buf
    }

    private fun putInt(buffer: ByteBuffer, i: Int): ByteBuffer {
        val buf = ensureCapacity(buffer, 8 * 4)
        buf.putInt(i)
        return buf
    }

    private fun putLong(buffer: ByteBuffer, l: Long): ByteBuffer {
        val buf = ensureCapacity(buffer, 8 * 8)
        buf.putLong(l)
        return buf
    }

    private fun putShort(buffer: ByteBuffer, l: Short): ByteBuffer {
        val buf = ensureCapacity(buffer, 8 * 2)
        buf.putShort(l)
        return buf
    }

    private fun putBytes(buffer: ByteBuffer, bytes: ByteArray): ByteBuffer {
        val buf = ensureCapacity(buffer, bytes.size)
        buf.put(bytes)
        return buf
    }

    /**
     * Turns hex text into bytes two characters at a time, so "0a1f" gives 0x0a and 0x1f. An odd
     * final character is dropped, and a pair that fails to parse leaves 0 in its slot.
     */
    private fun decodeHex(bytes: ByteArray): ByteArray {
        var buffer = ByteArray(bytes.size / 2)
        var index = 0
        while (index < buffer.size) {
                val high = bytes[index * 2]
                val low = bytes[index * 2 + 1]
                val hex = String.format(Locale.US, "%c%c", high, low)
                try {
                    val b = PacketCodec.parseByte(hex, 16)
                    buffer[index] = b
                } catch (e: Exception) {
                    e.printStackTrace();
                }
                index++
            }
        return buffer
    }

    private fun xor(a: Byte, b: Byte): Byte {
        return (a.toInt() xor b.toInt()).toByte()
    }

    fun write(buf: ByteBuffer, data: Any): ByteBuffer {
        // A value whose runtime type already matches the type string is written directly. A
        // ByteArray for "binary" goes out raw, without the length prefix that the text path below
        // adds.
        if (type == "int" && data is Int) {
            return putInt(buf, data)
        } else if (type == "int64" && data is Long) {
            return putLong(buf, data)
        } else if (type == "byte" && data is Byte) {
            return putByte(buf, data)
        } else if (type == "byte" && data is Int) {
            return putByte(buf, data.toByte())
        } else if (type == "short" && data is Short) {
            return putShort(buf, data)
        } else if (type == "short" && data is Int) {
            return putShort(buf, data.toShort())
        } else if (type == "binary" && data is ByteArray) {
            return putBytes(buf, data)
        }

        // Every other value is written from its text form, and empty text counts as "0".
        val value = if (data is String) data else data.toString()

        if (type == "int") {
            val s = if(TextUtils.isEmpty(value))"0" else value
            // Text that is not a number becomes 0 in parseInt, and a value above the int range
            // becomes Int.MAX_VALUE.
            return putInt(buf, PacketCodec.parseInt(s,10))
        } else if (type == "int64") {
            val s = if(TextUtils.isEmpty(value))"0" else value
            // Unlike the other number types, non-numeric text here throws from toLong.
            return putLong(buf, s.toLong())
        } else if (type == "byte") {
            val s = if(TextUtils.isEmpty(value))"0" else value
            // parseByte throws on non-numeric text and wraps values past 127, so "200" is written
            // as -56.
            return putByte(buf, PacketCodec.parseByte(s,10))
        } else if (type == "bit") {
            // noop
        } else if (type == "short") {
            val s = if(TextUtils.isEmpty(value))"0" else value
            // Text that is not a short, or is out of range, is written as Short.MAX_VALUE.
            return putShort(buf, PacketCodec.parseShort(s,10))
        } else if (type == "string") {
            var buf2 = buf
            if (TextUtils.isEmpty(value)) {
                buf2 = putShort(buf2, 0)
            } else {
                val bytes = value.toByteArray(Charset.forName("utf8"))
                // Each UTF-8 byte is XORed with the low byte of this constant, so a reader must
                // XOR again to get the text back.
                bytes.forEachIndexed { index, byte -> bytes[index] = xor(byte, 0xFFFFFF88.toByte()) }
                // The prefix counts encoded bytes, not characters.
                buf2 = putShort(buf2, bytes.size.toShort())
                buf2 = putBytes(buf2, bytes)
            }
            return buf2
        } else if (type == "binary") {
            var buf2 = buf
            if (TextUtils.isEmpty(value)) {
                buf2 = putShort(buf2, 0)
            } else {
                val bytes = value.toByteArray(Charset.forName("utf8"))
                // The text must be hex digits, two per output byte.
                val bytes2 = decodeHex(bytes)
                buf2 = putShort(buf2, bytes2.size.toShort())
                buf2 = putBytes(buf2, bytes2)
            }
            return buf2
        }

        // Types not named above, "bit" among them, leave the buffer untouched. TableFormat packs
        // bit values itself.
        return buf
    }
}
