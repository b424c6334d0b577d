/*
 * Builds wire packets and parses numeric text. A packet is a 13-byte PacketHeader followed by the
 * public table record and then the data table record, written little-endian into a buffer that can
 * grow. Once the body is in place, the header fields are set and patched over the first 13 bytes,
 * and the used bytes are copied out. The header values live in PacketHeader's shared companion
 * state, so they are set immediately before update writes them.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32

class PacketCodec {
    companion object {
        fun encodePacket(msgId: Int, publicTable: TableFormat, publicPayload: Map<String, Any>, dataTable: TableFormat, dataPayload: Map<String, Any>): ByteArray {
            var buffer = ByteBuffer.allocate(2048)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            val header = PacketHeader()
            buffer = header.writeTo(buffer)
            buffer = publicTable.write(buffer, publicPayload)
            buffer = dataTable.write(buffer, dataPayload)
            val adler32 = CRC32()
            // The CRC32 covers everything after the header, from offset 13 up to the current
            // position.
            adler32.update(buffer.array(), 13, buffer.position() - 13)
            // The length counts the whole packet including the header and is cut to 16 bits by
            // toShort.
            PacketHeader.setLength(buffer.position().toShort())
            PacketHeader.setKind(2)
            PacketHeader.setMsgId(msgId)
            PacketHeader.setVersion(2)
            PacketHeader.setChecksum(adler32.value.toInt())
            buffer = header.update(buffer)
            // Copies out only the bytes written so far, not the spare capacity.
            return toByteArray(buffer)
        }

        private fun toByteArray(buffer: ByteBuffer): ByteArray {
            val bytes = buffer.array()
            buffer.limit(buffer.position())
            val bb = ByteBuffer.allocate(buffer.position())
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.put(bytes, 0, buffer.position())
            return bb.array()
        }


        /**
         * Expects a buffer that already holds a header at offset 0 with the body after it; unlike
         * encodePacket, the version comes from the caller.
         */
        fun finishPacket(msgId: Int, version:Short, header: PacketHeader, buffer: ByteBuffer): ByteArray {
            val adler32 = CRC32()
            adler32.update(buffer.array(), 13, buffer.position() - 13)
            PacketHeader.setLength(buffer.position().toShort())
            PacketHeader.setKind(2)
            PacketHeader.setMsgId(msgId)
            PacketHeader.setVersion(version)
            PacketHeader.setChecksum(adler32.value.toInt())

            var buf = header.update(buffer)

            return toByteArray(buf)
        }


        fun parseByte(byteString: String, i: Int): Byte {
            return byteString.toInt(i).toByte()
        }

       /**
        * Returns Short.MAX_VALUE for text that is not a short, e.g. "40000" or "abc".
        */
       fun parseShort(shortString: String, i: Int): Short {
            var s: Short = Short.MAX_VALUE;
            try {
                s = shortString.toShort(i)
            } catch (e: Exception) {
            }
            return s;
        }

        fun parseInt(intString: String, i: Int): Int {
            var s: Int = 0;
            try {
                s = intString.toInt(i)
            } catch (e: Exception) {
                try {
                    val long = intString.toLong(i)
                    // Only the upper side is clamped, so "3000000000" gives 2147483647. A value
                    // below Int.MIN_VALUE keeps its low 32 bits, and text that is not a number at
                    // all gives 0.
                    s = if(long >= Int.MAX_VALUE) Int.MAX_VALUE else long.toInt()
                }catch (e:Exception){
                    s = 0
                }
            }
            return s;
        }


    }
}
