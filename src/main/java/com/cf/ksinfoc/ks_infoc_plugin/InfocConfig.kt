package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context
import android.os.Build
import android.text.TextUtils

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileLock
import java.nio.charset.StandardCharsets
import kotlin.math.abs

import org.json.JSONException
import org.json.JSONObject

object InfocConfig {
    /** cache save dir */
    var dataDir: String? = null
    /** public data file dir */
    var cacheDir: String? = null
    /** cache file name parts */
    var separator: String = "-"
    var forceTag: String = "force"
    var delayTag: String = "delay"
    var publicDataFileName: String? = "public_data.json"
    /** The maximum number of cycles allowed to upload retries */
    var maxRetryCount: Int = 5
    /** The minimum interval between uploads */
    var uploadIntervalMillis: Long = 10000L
    /**
     * Only uploadCacheFiles reads and sets this. The initial 0 lets the first call pass the
     * interval check.
     */
    private var lastUploadTime = 0L

    object CacheManager {
        fun getDataDir(): String? {
            return dataDir
        }

        /**
         * 创建缓存文件可写通道，拿到文件锁执行写操作
         *
         * @param directoryPath 目录
         * @param fileName 文件名
         * @param bytes 写入的数据
         */
        private fun writeFileLocked(directoryPath: String, fileName: String, bytes: ByteArray): Boolean {
            var fileLock: FileLock? = null
            val directory = File(directoryPath)
            val file = File(directory, fileName)
            // Opening the stream in append mode leaves an existing file intact until the lock
            // below is obtained. A missing directory throws here, outside the try.
            val out = FileOutputStream(file, true)
            try {
                // A lock held by another process gives null and false is returned without waiting.
                // A lock held in this process throws, and the catch also returns false.
                fileLock = out.channel.tryLock() ?: run {
                    out.close()
                    return false
                }
                out.channel.truncate(0)
                out.write(bytes)
            } catch (ignore: Throwable) {
                fileLock?.release()
                out.close()
                return false
            }
            fileLock?.release()
            out.close()
            return true
        }

        /**
         * create file name
         *
         * @return Return the filename
         */
        fun buildFileName(tableName: String, isForce: Boolean, timestamp: Long, priority: Int): String {
            // ("mytable", true, 1700000000, 2) gives "force-1700000000-2-mytable". listCacheFiles
            // splits on the separator and needs exactly four parts, so a table name containing "-"
            // cannot be read back.
            return (if (isForce) forceTag else delayTag) + separator +
                    timestamp +
                    separator +
                    priority +
                    separator + tableName
        }

        /**
         * save cache file
         *
         * @param tableName table name
         * @param data Write data
         * @param isForce Whether to force upload
         * @param priority priority
         * @param timestamp Generation time
         * @return Return whether the file was saved
         */
        private fun saveFileContent(tableName: String, data: ByteArray, isForce: Boolean, priority: Int, timestamp: Long): Boolean {
            // Empty data is refused, so no zero-byte cache file is written.
            if (data.isEmpty()) {
                KsLog.warn("saveFile => empty content!!!")
                return false
            }
            val directory = getDataDir() ?: run {
                KsLog.warn("saveFile => missing cache path!!!")
                return false
            }
            val fileName = buildFileName(tableName, isForce, timestamp, priority)
            return writeFileLocked(directory, fileName, data)
        }

        /**
         * initialize
         */
        fun init(context: Context) {
            // dataDir stays null when applicationInfo has no data dir. Saves then return false,
            // and listCacheFiles throws.
            dataDir = initializeInfocDirectory(context)?.absolutePath
            cacheDir = resolveCacheDirectory(context).absolutePath
        }

        /**
         * initialize infoc directory
         * Located in the app's internal data dir
         */
        private fun initializeInfocDirectory(context: Context): File? {
            val applicationInfo = context.applicationInfo
            if (applicationInfo == null || TextUtils.isEmpty(applicationInfo.dataDir)) {
                return null
            }

            val infocDir =
                File(applicationInfo.dataDir + "/infoc")

            // A plain file at this path would make mkdirs fail, so it is removed first.
            if (infocDir.isFile) {
                infocDir.delete()
            }

            infocDir.mkdirs()
            return infocDir
        }

        /**
         * init cache dir
         * Prioritize external storage, fall back to the cache dir
         */
        private fun resolveCacheDirectory(context: Context): File {
            var storageDir: File? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                context.getExternalFilesDir("/infoc")
            } else {
                context.cacheDir
            }

            // getExternalFilesDir returns null when external storage is unavailable. Internal
            // cache is used then.
            storageDir = storageDir ?: context.cacheDir!!

            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }

            return storageDir
        }

        /**
         * Upload all cache files, at most once per interval and only when a network is available.
         * A file is deleted after a successful upload; after a failed upload it is deleted once its
         * priority exceeds the retry limit, otherwise its priority is raised by 1 for the next round.
         */
        fun uploadCacheFiles(
            control: KctrlConfig,
            networkHandler: NetworkTypeHelper?
        ) {
            val currentTimeMillis = System.currentTimeMillis()
            // abs measures the gap in either direction, so a clock set backwards still waits only
            // one interval.
            val timeDifference = abs(currentTimeMillis - lastUploadTime)
            if (timeDifference < uploadIntervalMillis) {
                return
            }

            val networkType = networkHandler?.getNetworkType()
            // A null helper gives a null type, which does not block the upload.
            if (networkType == "none") {
                return
            }

            // The time is recorded only after both checks pass, so a skipped offline call does not
            // delay the next attempt.
            lastUploadTime = currentTimeMillis

            val cacheFiles = listCacheFiles()

            if (cacheFiles != null) {
                for (cacheFile in cacheFiles) {
                    cacheFile.ensureData()
                    val tableServerUrl = control.getTableServerUrl(cacheFile.tableName)
                    HttpPoster.postAsync(tableServerUrl, cacheFile, object : HttpPoster.Callback {
                        override fun onSuccess(data: DataTable) {
                            KsLog.info("uploadCacheFiles => post table['" + cacheFile.tableName + "'] ok")
                            deleteCacheFile(cacheFile)
                        }

                        override fun onFailure(data: DataTable, message: String?) {
                            KsLog.warn("uploadCacheFiles => post table['" + cacheFile.tableName + "'] failed")
                            // With the default limit of 5, a failure at priority 6 deletes the
                            // file. At priority 5 or less the file is renamed instead.
                            if (cacheFile.priority > maxRetryCount) {
                                deleteCacheFile(cacheFile)
                                return
                            }

                            // Only the file name gets priority + 1. The cacheFile object keeps its
                            // old priority.
                            renameCacheFile(cacheFile)
                        }
                    })
                }
            }
        }

        /**
         * delete cache file
         */
        private fun deleteCacheFile(cache: DataTable): Boolean {
            val directory = getDataDir() ?: return false
            // The name is rebuilt from the four fields listCacheFiles parsed. Any change to
            // buildFileName must keep that round trip, or the file is not found.
            val fileName = buildFileName(
                cache.tableName,
                cache.isFlush,
                cache.timestamp,
                cache.priority
            )
            val file = File(directory, fileName)
            return file.delete()
        }

        /**
         * add 1 to the priority for continue next poll
         */
        private fun renameCacheFile(cache: DataTable): Boolean {
            val directory = getDataDir() ?: return false
            val fileName = buildFileName(
                cache.tableName,
                cache.isFlush,
                cache.timestamp,
                cache.priority
            )

            val originalFile = File(directory, fileName)
            if (!originalFile.exists()) {
                return false
            }

            // 生成新文件名并重命名
            val newFileName = buildFileName(
                cache.tableName,
                cache.isFlush,
                cache.timestamp,
                cache.priority + 1
            )
            val newFile = File(directory, newFileName)
            return originalFile.renameTo(newFile)
        }

        /**
         * return cache file list
         */
        private fun listCacheFiles(): List<DataTable>? {
            // Throws if init has not set dataDir.
            val infocDir = File(getDataDir()!!)
            if (!infocDir.exists() || !infocDir.isDirectory) {
                return null
            }
            val fileList = infocDir.listFiles() ?: return null
            if (fileList.isEmpty()) {
                return null
            }
            val cacheFiles: MutableList<DataTable> =
                ArrayList()
            for (file in fileList) {
                if (!file.isFile) {
                    continue
                }
                val pieces = file.name.split(separator)
                // Names not splitting into exactly four parts are deleted, not skipped.
                if (pieces.size != 4) {
                    KsLog.warn("listCacheFiles => removeItem['" + file.name + "'] for invalid filename")
                    file.delete()
                    continue
                }
                val forceUpload = pieces[0] == forceTag
                // A non-numeric timestamp or priority throws NumberFormatException and ends the
                // whole listing.
                val timestamp = pieces[1].toLong()
                val priority = pieces[2].toInt()
                val tableName = pieces[3]
                cacheFiles.add(
                    DataTable(
                        tableName,
                        forceUpload,
                        timestamp,
                        priority,
                        null
                    )
                )
            }
            return cacheFiles
        }

        /**
         * Save the table data as a cache file, raising its priority by 1.
         *
         * @param cache Entity cache for a table
         * @return whether the cache file was saved
         */
        fun saveCacheFile(cache: DataTable): Boolean {
            if (cache.dataLength <= 0) {
                KsLog.warn("saveCacheFile => empty content for cache!!!")
                return false
            }
            // Priority is raised before naming, and the passed object is changed: priority 0 is
            // saved as "...-1-...".
            cache.priority = cache.priority + 1
            return saveFileContent(
                cache.tableName,
                cache.data!!,
                cache.isFlush,
                cache.priority,
                cache.timestamp
            )
        }

        /**
         * save common json data
         *
         * @param map Key-value pairs that are uploaded globally based on the parameter table content
         * @return 总是返回 true
         */
        fun saveMapAsync(map: Map<String, Any>): Boolean {
            val thread = WriteJsonThread(map)
            thread.start()
            return true
        }

        /**
         * write public json file thread
         */
        private class WriteJsonThread(private val map: Map<String, Any>) : Thread() {
            override fun run() {
                val jsonString = JSONObject(map).toString()
                val data = jsonString.toByteArray(StandardCharsets.UTF_8)
                // Replaces the whole public data file. saveMapAsync returns true once the thread
                // starts, whether or not this write succeeds.
                writeFileLocked(cacheDir!!, InfocConfig.publicDataFileName!!, data)
            }
        }

        /**
         * update public json data thread
         */
        private class UpdateThread(private val update: Map<String, Any>) : Thread() {
            override fun run() {
                val publicData = readPublicData() ?: return

                // Only keys already in the file are changed; keys that exist only in update are
                // dropped.
                for (key in publicData.keys) {
                    if (update.containsKey(key)) {
                        publicData[key] = update[key]!!
                    }
                }
                val json = JSONObject(publicData.toMap())
                val data = json.toString().toByteArray(StandardCharsets.UTF_8)

                // The file is removed before the new write. If writeFileLocked then fails,
                // readPublicData returns null until the next save.
                val oldFile = File(cacheDir!!, publicDataFileName!!)
                if (oldFile.exists()) {
                    oldFile.delete()
                }
                writeFileLocked(cacheDir!!, publicDataFileName!!, data)
            }
        }

        /**
         * read public json data
         */
        fun readPublicData(): HashMap<String, Any>? {
            val directory = cacheDir ?: return null

            // A missing file gives an empty string, which JSONObject rejects, so the result is
            // null.
            val jsonString = readFile(directory, InfocConfig.publicDataFileName!!)

            return try {
                val jsonObject = JSONObject(jsonString)
                val keysIterator = jsonObject.keys()

                val dataMap: HashMap<String, Any> = HashMap()

                while (keysIterator.hasNext()) {
                    val key = keysIterator.next()
                    // Values keep their org.json types; a nested object stays a JSONObject.
                    dataMap[key] = jsonObject.get(key)
                }

                dataMap
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * update public json data
         */
        fun updatePublicData(update: Map<String, Any>) {
            UpdateThread(update).start()
        }

        /**
         * 通过给定的目录和文件名从文件中读取文本内容。
         * 此函数从给定目录中定位文件，并将其内容作为字符串返回。
         * 如果文件不存在，则返回空字符串。
         *
         * @param directoryPath 包含所需文件的目录路径。
         * @param fileName 要读取内容的文件名。
         * @return 文件内容作为字符串。如果文件不存在则返回空字符串。
         */
        private fun readFile(directoryPath: String, fileName: String): String {
            val directory = File(directoryPath)
            val file = File(directory, fileName)

            if (!file.exists()) {
                return ""
            }

            return file.readText()
        }
    }
}
