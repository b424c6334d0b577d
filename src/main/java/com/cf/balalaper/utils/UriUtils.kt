package com.cf.balalaper.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object UriUtils {
    /** A content Uri of a file on disk becomes its file Uri; any other Uri stays as it is. */
    @JvmStatic
    fun resolvePath(context: Context, uri: Uri?): Uri? {
        if (uri == null || uri.scheme != "content") return uri
        val path = runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull() ?: return uri
        return Uri.fromFile(File(path))
    }
}
