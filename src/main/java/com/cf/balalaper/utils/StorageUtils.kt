/*
 * Reports capacity and usage of the primary external storage volume through StatFs, and formats
 * byte counts into a number and a unit. getStorageInfo fills StorageInfo only when the volume is
 * mounted; otherwise every field stays zero. The total is rounded up to a power of two of at least
 * 8 GiB before the usage percentage is computed from it.
 */
package com.cf.balalaper.utils

import android.os.Environment
import android.os.StatFs
import java.util.Locale

/**
 * 存储空间相关工具
 */
object StorageUtils {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")


    private val internalStoragePath: String
        get() = Environment.getExternalStorageDirectory().path

    private val isMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    class StorageInfo {

        //******sdcard******
        var blockCount: Long = 0
        var blockSize: Long = 0
        var freeBlocks: Long = 0
        var availableBlocks: Long = 0
        var totalBytes: Long = 0
        var freeBytes: Long = 0
        var availableBytes: Long = 0
        var usagePercent: Int = 0

        override fun toString(): String {
            return """
                totalBlocksSDCard=$blockCount
                freeBlocksSDCard=$freeBlocks
                availableBlocksSDCard=$availableBlocks
                blockSizeSDCard=${formatSize(blockSize.toFloat(), 0)}
                totalBytesSDCard=${formatSize(totalBytes.toFloat(), 0)}
                freeBytesSDCard=${formatSize(freeBytes.toFloat(), 0)}
                availableBytesSDCard=${formatSize(availableBytes.toFloat(), 0)}
                """.trimIndent()
        }

    }

    /**
     * 不小于传入bytes的2的N次方，最小为8GB
     */
    private fun roundUpToPowerOfTwo(bytes: Long): Long {
        // Starts at 8 GiB and doubles until the result is at least the input, so 12 GiB yields 16
        // GiB while 5 GiB stays at 8 GiB.
        var result: Long = 2L * 1024 * 1024 * 1024 * 4
        while (bytes > result) {
            result *= 2
        }
        return result
    }

    /**
     * 格式化为文件大小（B、KB、MB、GB、TB）
     *
     * @param size       文件大小，Byte
     * @param fractionN fraction表示小数位长度
     */
    @JvmStatic
    fun formatSize(size: Float, fractionN: Int): Pair<String, String> {
        var __size = size
        var i = 0
        // Divides by 1024 while the size is above 1024 and a larger unit exists. With one decimal,
        // 1536 becomes ("1.5", "KB"); exactly 1024 stays ("1024", "B"); sizes past TB remain in
        // TB.
        while (__size > 1024 && i < UNITS.size - 1) {
            __size /= 1024f
            i++
        }
        val resSize = String.format(Locale.getDefault(), "%." + fractionN + "f", __size)
        return Pair(resSize, UNITS[i])
    }

    fun getStorageInfo(): StorageInfo {
        val storageInfo = StorageInfo()
        if (isMounted) {
            val stat = StatFs(internalStoragePath)
            //******sdcard******
            storageInfo.blockCount = stat.blockCountLong
            storageInfo.blockSize = stat.blockSizeLong
            storageInfo.availableBlocks = stat.availableBlocksLong
            storageInfo.freeBlocks = stat.freeBlocksLong
            storageInfo.freeBytes = stat.freeBytes
            storageInfo.availableBytes = stat.availableBytes
            storageInfo.totalBytes = roundUpToPowerOfTwo(stat.totalBytes)
            //******sdcard******
            storageInfo.usagePercent = ((storageInfo.totalBytes - stat.availableBytes) * 1.0f / storageInfo.totalBytes * 100).toInt()
        }
        return storageInfo
    }
}
