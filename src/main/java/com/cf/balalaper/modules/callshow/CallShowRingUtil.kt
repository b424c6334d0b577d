/*
 * Installs an audio file as the default ringtone. setCallRing has saveRingtone copy it into shared
 * ringtone storage, then writes the returned Uri for each type from getRingtoneTypes. On Android Q
 * and later the copy is a MediaStore audio entry, found by display name or newly inserted. On
 * older versions it is a file under AppDirs.ringtoneDir that is announced to the media scanner.
 * Failures are logged or swallowed, and nothing is returned to the caller.
 */
package com.cf.balalaper.modules.callshow

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import com.cf.balalaper.common.AppDirs
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object CallShowRingUtil {
    fun setCallRing(context: Context, filePath: String) {
        Logger.logDebug("CallShowRingUtil", "setCallRing filepath=$filePath")
        try {
            val file = File(filePath)
            val uri = saveRingtone(context, file)
            // A null Uri leaves every setting unchanged, and an exception partway through the loop
            // leaves the later types unchanged.
            if (uri != null) {
                Logger.logDebug("CallShowRingUtil", "setCallRing success")
                for (type in getRingtoneTypes()) {
                    RingtoneManager.setActualDefaultRingtoneUri(context, type, uri)
                }
                if (DeviceInfo.isVivo()) {
                    setVivoSim2Ringtone(context, uri)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logError("CallShowRingUtil", "setCallRing fail e=" + e.message)
        }
    }

    /**
     * An existing MediaStore entry with the same display name is reused without rewriting its
     * audio, so new content saved under an old name is not copied. Returns null when no target can
     * be prepared.
     */
    private fun saveRingtone(context: Context, file: File): Uri? {
        val name = file.name
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var ringtoneUri: Uri? = findRingtoneUri(context, file)
            if (ringtoneUri == null) {
                Logger.logDebug("CallShowRingUtil", "saveCallRing query null")
                val contentValues = ContentValues()
                contentValues.put("relative_path", getRelativeRingtonePath(context, name))
                contentValues.put("_display_name", name)
                contentValues.put("is_ringtone", true)
                ringtoneUri = context.contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                if (ringtoneUri != null) {
                    // The row is inserted before copying, so if no stream opens, the Uri of the
                    // empty entry is still returned.
                    val outputStream = context.contentResolver.openOutputStream(ringtoneUri)
                    if (outputStream != null) {
                        Logger.logDebug("CallShowRingUtil", "saveCallRing success")
                        FileUtils.copyStream(FileInputStream(file), outputStream)
                    }
                }
            }
            return ringtoneUri
        }
        val ringtoneFile = File(AppDirs.ringtoneDir, name)
        // An existing file must be deleted and a missing one created, or null is returned;
        // FileOutputStream then writes the copy to that path.
        if ((if (ringtoneFile.exists()) !ringtoneFile.delete() else !ringtoneFile.createNewFile())) {
            return null
        }
        FileUtils.copyStream(FileInputStream(file), FileOutputStream(ringtoneFile))
        val ringtoneUri = Uri.fromFile(ringtoneFile)
        context.sendBroadcast(
            Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                ringtoneUri
            )
        )
        return ringtoneUri
    }

    /**
     * Starts with TYPE_RINGTONE and the literal 8, then adds each public RingtoneManager field
     * whose name is TYPE_RINGTONE plus a suffix. Duplicates are kept.
     */
    private fun getRingtoneTypes(): ArrayList<Int> {
        val ringtoneTypes = ArrayList<Int>()
        ringtoneTypes.add(RingtoneManager.TYPE_RINGTONE)
        ringtoneTypes.add(8)
        try {
            val ringtoneManagerClass = Class.forName("android.media.RingtoneManager")
            val fields = ringtoneManagerClass.fields
            for (field in fields) {
                field.isAccessible = true
                if (!TextUtils.isEmpty(field.name) && field.name.startsWith("TYPE_RINGTONE") && field.name != "TYPE_RINGTONE") {
                    Logger.logDebug(
                        "getRingTong2 find ",
                        field.name + "=>" + field[ringtoneManagerClass]
                    )
                    // A value that does not parse as Int throws and ends the scan, but the types
                    // already gathered are still returned.
                    ringtoneTypes.add(field[ringtoneManagerClass].toString().toInt())
                }
                Logger.logDebug(
                    "getRingTong2=>",
                    field.name + "=>" + field[ringtoneManagerClass]
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ringtoneTypes
    }

    private fun setVivoSim2Ringtone(context: Context, uri: Uri) {
        try {
            // Only this exact model string is written, and any exception is ignored.
            if (Build.MODEL == "vivo X6A") {
                Settings.System.putString(
                    context.contentResolver,
                    "ringtone_sim2",
                    uri.toString()
                )
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Matches by display name alone. When several rows match, the last id wins, and a null cursor
     * or a query exception gives null.
     */
    private fun findRingtoneUri(context: Context, file: File): Uri? {
        var cursor: Cursor? = null
        var uri: Uri?
        uri = null
        try {
            cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf("_id"),
                "_display_name=?",
                arrayOf(file.name),
                null
            )
                ?: return null
            while (cursor.moveToNext()) {
                uri = Uri.withAppendedPath(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cursor.getInt(cursor.getColumnIndex("_id")).toString()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return uri
    }

    /**
     * Example: package pkg and file a.mp3 give Ringtones/pkg/a.mp3.
     */
    private fun getRelativeRingtonePath(context: Context, fileName: String): String {
        return Environment.DIRECTORY_RINGTONES + "/" + context.packageName + "/" + fileName
    }
}
