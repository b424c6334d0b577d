/*
 * Static helpers that copy, read, size, rename, create and delete local files with java.io,
 * reporting failure through return values (-1, 0, false or "") rather than thrown exceptions. A
 * copy runs from copyFile through copyStreamToFile, which recreates the target with createFile,
 * into copyStream, which moves 4096-byte chunks and counts them. Each copy method closes only the
 * streams it opens itself, using IoUtils.closeQuietly in finally blocks. readStream is different:
 * closing its reader also closes the stream the caller passed in.
 */
package com.cf.balalaper.utils

import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

class FileUtils {
    companion object {
        fun copyFile(srcFile: File, dstFile: File): Long {
            // Stays -1 only when the source can't be opened; otherwise the byte count from
            // copyStreamToFile is passed through, and that count may itself be -1.
            var result = -1L
            var input: FileInputStream? = null
            try {
                input = FileInputStream(srcFile)
                result = copyStreamToFile(input, dstFile)
            } catch (error: FileNotFoundException) {
            } finally {
                IoUtils.closeQuietly(input)
            }
            return result
        }

        fun copyFile(srcFile: File, dstFilePath: String): Long {
            return copyFile(srcFile, File(dstFilePath))
        }

        /**
         * Any existing target is deleted and recreated empty before writing. The caller's
         * inputStream is left open here.
         */
        fun copyStreamToFile(inputStream: InputStream, dstFile: File): Long {
            var result = 0L
            var output: FileOutputStream? = null
            try {
                createFile(dstFile)
                output = FileOutputStream(dstFile)
                result = copyStream(inputStream, output)
            } catch (error: FileNotFoundException) {
                // -1 here means the target could not be opened for writing, not that reading
                // failed.
                result = -1L
            } finally {
                IoUtils.closeQuietly(output)
            }
            return result
        }

        fun copyStream(inputStream: InputStream, outputStream: OutputStream): Long {
            var result = 0L
            try {
                val buffer = ByteArray(4096)
                var bytesRead = 0
                // Only the first bytesRead bytes of the buffer are written, because the last chunk
                // is usually partial: a 10000-byte stream arrives as 4096, 4096 and 1808 bytes,
                // and the result is 10000.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    result += bytesRead.toLong()
                }
            } catch (error: IOException) {
                // Some bytes may already have been written when this happens, yet the whole result
                // becomes -1; neither stream is flushed or closed here.
                result = -1L
            }
            return result
        }

        fun copyFile(srcFilePath: String, dstFilePath: String): Long {
            return copyFile(File(srcFilePath), File(dstFilePath))
        }

        fun readStream(inputStream: InputStream, isAutoLineBreak: Boolean = false): String {
            var reader: InputStreamReader? = null
            var bufferReader: BufferedReader? = null
            try {
                reader = InputStreamReader(inputStream)
                bufferReader = BufferedReader(reader)
                val builder = StringBuilder()
                var line: String?
                while (bufferReader.readLine().also { line = it } != null) {
                    builder.append(line)
                    if (isAutoLineBreak) {
                        builder.append("\n")
                    }
                }
                return builder.toString()
            } catch (error: Exception) {
                return ""
            } finally {
                IoUtils.closeQuietly(reader)
                IoUtils.closeQuietly(bufferReader)
            }
        }

        fun isVideoFile(filePath: String): Boolean {
            val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
            val mimeType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            // An unknown or missing extension gives a null MIME type and so false; "clip.mp4" maps
            // to "video/mp4" and gives true.
            return !(mimeType == null || mimeType.isEmpty() || !mimeType.contains("video"))
        }

        fun getFileSize(filePath: String): Long {
            // 0 is returned for an empty path, a missing file or a directory, so callers can't
            // tell an empty file from an absent one.
            var fileSize = 0L
            if (TextUtils.isEmpty(filePath)) {
                return fileSize
            }
            val file: File = File(filePath)
            if (!file.exists() || !file.isFile) {
                return fileSize
            }
            fileSize = file.length()
            return fileSize
        }

        fun createFile(file: File): Boolean {
            var created = false
            try {
                // Deleting first stops createNewFile from leaving an existing file's old contents
                // in place. created becomes true whenever no IOException is thrown, whatever
                // createNewFile returns.
                deleteFile(file)
                file.createNewFile()
                created = true
            } catch (error: IOException) {
                error.printStackTrace()
            }
            return created
        }

        fun renameFile(oldPath: String, newPath: String): Boolean {
            var renamed = false
            try {
                // renameTo reports most failures as false; the catch also turns a thrown exception
                // into false.
                renamed = File(oldPath).renameTo(File(newPath))
            } catch (error: Exception) {
            }
            return renamed
        }

        fun getLastModified(filePath: String): Long {
            // 0 is returned for an empty path or a missing file; otherwise the value is
            // milliseconds since the epoch.
            var lastModified = 0L
            if (TextUtils.isEmpty(filePath)) {
                return lastModified
            }
            val file: File = File(filePath)
            if (file.exists()) {
                lastModified = file.lastModified()
            }
            return lastModified
        }

        fun deleteFile(file: File): Boolean {
            // false both when the file is absent and when delete fails. A directory is only
            // removed if it is empty.
            return file.exists() && file.delete()
        }

        fun deleteRecursively(file: File) {
            if (file.isDirectory) {
                // Children go first because File.delete fails on a non-empty directory. Individual
                // failures, and a directory that cannot be listed, are ignored.
                for (childFile in file.listFiles().orEmpty()) {
                    deleteRecursively(childFile)
                }
            }
            file.delete()
        }

        fun createDirectory(dirPath: String): Boolean {
            return !TextUtils.isEmpty(dirPath) && createDirectory(File(dirPath))
        }

        fun deleteFile(filePath: String): Boolean {
            if (TextUtils.isEmpty(filePath)) {
                return false
            }
            val realFile: File = File(filePath)
            return realFile.exists() && realFile.delete()
        }

        fun deleteRecursively(filePath: String) {
            if (TextUtils.isEmpty(filePath)) {
                return
            }
            return deleteRecursively(File(filePath))
        }

        fun isFile(path: String): Boolean {
            val file = File(path)
            return file.exists() && file.isFile
        }

        fun createDirectory(dir: File): Boolean {
            // false when the directory already exists, so true means this call created it, along
            // with any missing parents.
            return !dir.exists() && dir.mkdirs()
        }
    }
}
