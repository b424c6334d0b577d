/*
 * Parses one format line such as "name:id field:type ..." and serialises a payload map into a
 * record. write puts the table id first and reserves zeroed bytes for bit fields. It then writes
 * every field in declared order and finally patches the reserved bytes with the collected bits.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import java.nio.ByteBuffer

class TableFormat(line:String){
    var tableName: String? = null
        private set
    private var index: Short = 0
    private val fields = ArrayList<InfocField>()
    private val line:String = line;

    init {
        parseLine(line)
    }

    private fun parseLine(line: String) {
        // Items are split on single spaces and each item on ":". The first item gives the table
        // name and numeric id; the rest give field name and type.
        val items = line.split(" ")
        items.forEachIndexed { index, s ->
            val field = s.split(":")
            if (index == 0) {
                tableName = field[0]
                this.index = field[1].toShort()
            } else {
                fields.add(InfocField(field[0], field[1]))
            }
        }
    }

    private fun countBitFields(): Int {
        var result = 0
        fields.forEach {
            if (it.type.equals("bit")) {
                ++result
            }
        }
        return result
    }

    fun write(buffer: ByteBuffer, dataDict: Map<String,Any>): ByteBuffer {
        val v: Int = fields.size
        var buf = buffer
        // The table id is written first, as a short; like the fields below, it may move the bytes
        // to a larger buffer.
        buf = InfocField("index", "short").write(buf, index)
        val startPos = buf.position()
        // Rounds the bit-field count up to whole bytes, so 10 bit fields reserve 2 bytes.
        var bitFieldByteCount = countBitFields()
        if (bitFieldByteCount % 8 != 0) {
            bitFieldByteCount += 8 - bitFieldByteCount % 8
        }
        bitFieldByteCount /= 8
        for (i in 0 until bitFieldByteCount) {
            buf = InfocField("bits", "byte").write(buf, 0.toByte())
        }

        var bitFieldIndex = 0
        var bitFieldValue = 0
        var dataLen = 0;

        fields.forEachIndexed { index, field ->
            val key = field.fieldName;
            // Every declared field must be a key in the map. A null value passes this check but is
            // neither written nor counted.
            if (!dataDict.containsKey(key)) {
                throw RuntimeException("Missing field['$key'] of table['$tableName']")
            }
            val value = dataDict[field.fieldName]
            if (value != null) {
                buf = field.write(buf, value)
                if (field.type.equals("bit")) {
                    // Only the String "1" sets a bit; other values, Int 1 among them, leave it 0.
                    // Bits fill from the lowest, so the third bit field adds 4.
                    if (value.equals("1")) {
                        bitFieldValue += 1 shl bitFieldIndex
                    }
                    ++bitFieldIndex
                }
                dataLen++;
            }
        }
        if (bitFieldIndex > 0) {
            for (i in 0 until bitFieldByteCount) {
                // startPos stays valid after growth because the copied bytes keep their offsets.
                // These absolute puts leave the position unchanged.
                buf.put(startPos + i, (bitFieldValue shr (8 * i)).toByte())
            }
        }

        // Trips when any value was null, after the record has already been partly written.
        if(dataLen<v){
            throw RuntimeException("don't fill all fields of table['$tableName']")
        }
        return buf
    }
}
