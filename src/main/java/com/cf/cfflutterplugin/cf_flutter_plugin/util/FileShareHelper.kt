/*
 * Starts a system share chooser for one file, using the URI from FileUriHelper and a MIME type
 * guessed from the file extension.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap

object FileShareHelper {

    private fun createShareChooser(context: Context, path: String): Intent {
        val uri = FileUriHelper.getFileUri(context, path)
        val chooser: Intent = Intent()
        chooser.action = Intent.ACTION_SEND
        chooser.putExtra(Intent.EXTRA_STREAM, uri)
        // The Android MIME map is queried with the lowercased extension. When it has no type,
        // application/ plus resolveFileType is used, so a/b.pptx without a map entry would give
        // application/ppt.
        chooser.type = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase())
            ?: ("application/" + resolveFileType(path));
        // Lets the receiving app read the shared URI.
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return Intent.createChooser(chooser, "Share files to..")
    }

    fun resolveFileType(path: String): String {
        val postFix = path.split(".").last();
        return when (postFix) {
            "doc" -> "doc"
            "docx" -> "doc"
            "pdf" -> "pdf"
            "ppt" -> "ppt"
            "pptx" -> "ppt"
            "txt" -> "txt"
            "xls" -> "xls"
            "xlsx" -> "xls"
            "zip" -> "zip"
            else -> "*"
        }
    }


    fun shareFile(context: Context, filePath: String) {
        try {
            val chooser = createShareChooser(context, filePath)
            // Needed when context is not an Activity. Failures are only printed, so the caller
            // gets no signal.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
