/*
 * Writes and patches the 13-byte packet header: a short length, one kind byte, an int message id,
 * a short version and an int checksum.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import java.nio.ByteBuffer

class PacketHeader {
    companion object {
        /**
         * Held in the companion, so every PacketHeader writes the same values: whatever the
         * setters last stored.
         */
        private var length :Short = 0
        private var kind: Byte = 0
        private var msgId: Int = 0
        private var version: Short = 0
        private var checksum: Int = 0

        fun setLength(value: Short) {
            length = value
        }

        fun setKind(value: Byte) {
            kind = value
        }

        fun setMsgId(value: Int) {
            msgId = value
        }

        fun setVersion(value: Short) {
            version = value
        }

        fun setChecksum(value: Int) {
            checksum = value
        }
    }

    fun writeTo(buffer: ByteBuffer): ByteBuffer {
        buffer.putShort(length)
        buffer.put(kind)
        buffer.putInt(msgId)
        buffer.putShort(version)
        buffer.putInt(checksum)
        return buffer
    }

    fun update(buffer: ByteBuffer): ByteBuffer {
        // Absolute puts at offsets 0, 2, 3, 7 and 9 follow the order writeTo used and leave the
        // position at the end of the body.
        buffer.putShort(0, length)
        buffer.put(2, kind)
        buffer.putInt(3, msgId)
        buffer.putShort(7, version)
        buffer.putInt(9, checksum)
        return buffer
    }
}
