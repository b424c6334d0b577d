/*
 * Derives stable file names from URLs: the MD5 of the whole URL string plus the text after the
 * last dot of the URI path.
 */
package com.cf.balalaper.modules.previewlist.download

import android.net.Uri
import android.os.Environment
import com.cf.balalaper.utils.Md5Utils

fun String.buildFileName(): String {
    val fileName = Md5Utils.md5(this)
    val extension = Uri.parse(this).path?.split(".")?.lastOrNull() ?: ""
    return "$fileName.$extension"
}

fun buildFilePath(dir: String, url: String): String {
    return "$dir/${url.buildFileName()}"
}

fun buildGalleryFilePath(url: String): String {
    return Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM
    ).toString() + "/balala/" + url.buildFileName()
}
