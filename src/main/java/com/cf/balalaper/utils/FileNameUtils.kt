/*
 * Splits a slash-separated path into its file name and its name without extension; getBaseName
 * chains getFileName and then stripExtension.
 */
package com.cf.balalaper.utils

import android.text.TextUtils

class FileNameUtils {
    companion object {
        fun getFileName(filePath: String): String {
            var fileName: String = ""
            if (TextUtils.isEmpty(filePath)) {
                return fileName
            }
            var separatorIndex: Int
            separatorIndex = filePath.lastIndexOf('/')
            // Because the test is > 0, "a.png" (no slash) and "/a.png" (slash at index 0) both
            // give "", while "dir/a.png" gives "a.png".
            if (separatorIndex > 0) {
                fileName = filePath.substring(separatorIndex + 1)
            }
            return fileName
        }

        fun getBaseName(filePath: String): String {
            val fileName: String = getFileName(filePath)
            return stripExtension(fileName)
        }

        fun stripExtension(fileName: String): String {
            var baseName = fileName
            val extensionIndex: Int
            extensionIndex = baseName.lastIndexOf('.')
            // The > 0 test leaves dot-files such as ".nomedia" whole; only the last dot counts, so
            // "a.tar.gz" becomes "a.tar".
            if (extensionIndex > 0) {
                baseName = baseName.substring(0, extensionIndex)
            }
            return baseName
        }
    }
}
