/*
 * Turns a file path into a content Uri that can be shared. On API 24 and above, it asks
 * FileProvider under this package's authority. On older systems, it looks the path up in the
 * external image MediaStore and inserts a new entry when none is found. Any failure in that lookup
 * returns null.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * 安卓不同版本获取 uri
 */
object FileUriHelper {



    /**
     * Take a file path and return a corresponding file Uri
     */
    fun getFileUri(context: Context, filePath: String): Uri? {
        // getUriForFile throws when no provider with this authority is declared, or when the file
        // lies outside that provider's configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val authority: String =
                context.packageName + ".cf_flutter_plugin.fileprovider"
            val file = File(filePath)
            return FileProvider.getUriForFile(context, authority, file)
        }
        return getMediaStoreUri(context, filePath)
    }

    /**
     * 获取该图片在媒体库中生成的Uri
     */
    fun getMediaStoreUri(context: Context, absPath: String): Uri? {
        // Finds an existing image row whose _data column equals the absolute path.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID), "_data=? ", arrayOf<String>(absPath),
            null
        )
        try {
            return if (cursor != null && cursor.moveToFirst()) {
                // 取到了路径，说明已存在，返回具体Uri
                val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                // The row id is appended to the external images Uri to form the item's Uri.
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString() + "")
            } else if (absPath.isEmpty()) {
                // 路径为空，返回 null
                null
            }else {
                // 该文件不存在，应该先插入到媒体库中，并返回其Uri
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DATA, absPath)
                }
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }
}
