/*
 * Resolves the app's working directory paths once, when the object is first accessed, and passes
 * each to FileUtils.createDirectory. Most paths sit under the app's internal files directory. The
 * temp directory sits under the internal cache, and the ringtone directory sits under the shared
 * ringtones folder. The public paths have private setters, so callers can read them but only init
 * assigns them.
 */
package com.cf.balalaper.common

import android.os.Environment
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.Logger
import java.io.File

object AppDirs {
    private var innerFilesPath = ""

    private var innerCachePath = ""
    private var sdDirFile: File
    var extractDir = ""
        private set
    private var innerTempDir = ""
    var recordDir = ""
        private set
    var noteRecordDir = ""
        private set

    var aiDir = ""
        private set
    var ringtoneDir: String = ""
        private set
    var wpDir = ""
        private set

    private val externalDataPath =
        Environment.getExternalStorageDirectory().toString() + "/Android/data/"

    private val DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        .toString()

    /**
     * Runs once, on first access to AppDirs, and reads DeviceUtils.context, so that context must
     * be usable before any path here is read.
     */
    init {
        val contxt = DeviceUtils.context
        // 外部私有目录不可用时回退到外部存储根目录
        sdDirFile = DeviceUtils.context.getExternalFilesDir(null) ?: Environment.getExternalStorageDirectory()
        innerCachePath = contxt.cacheDir.absolutePath
        innerFilesPath = contxt.filesDir.absolutePath
        innerTempDir = innerCachePath + File.separator + "temp"
        extractDir = innerFilesPath + File.separator + "extract"
        recordDir = innerFilesPath + File.separator + "record"
        noteRecordDir = innerFilesPath + File.separator + "noterecord"
        aiDir = innerFilesPath + File.separator + "ai"
        wpDir = innerFilesPath + File.separator + "wp"
        // Unlike the other paths, this one is in shared external storage, laid out as the public
        // Ringtones folder followed by a folder named after the package.
        ringtoneDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).absolutePath + File.separator + contxt.packageName

        // Every path is handed to createDirectory inside init, before any caller can read it.
        FileUtils.createDirectory(ringtoneDir)
        FileUtils.createDirectory(innerTempDir)
        FileUtils.createDirectory(extractDir)
        FileUtils.createDirectory(recordDir)
        FileUtils.createDirectory(noteRecordDir)
        FileUtils.createDirectory(aiDir)
        FileUtils.createDirectory(wpDir)
        Logger.logDebug(
            "DirsDefine",
            "sdDirFile:${sdDirFile.absolutePath} " +
                    "ExternalStorageDirectory:${Environment.getExternalStorageDirectory()}" +
                    " innerFilePath：${innerFilesPath}" +
                    " innerTempDir: $innerTempDir " +
                    ""
        )

    }

}
