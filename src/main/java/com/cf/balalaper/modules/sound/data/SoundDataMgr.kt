/*
 * Keeps in-memory lists of recorded and extracted sound files scanned from app directories,
 * fetches a recommended sound config from the server with a one-day cache, and tracks which sound
 * is currently applied. Each load method scans its directory once on a background thread, sorts
 * newest first by last-modified time, and hands the shared list to the callback on the main
 * thread; the add and remove methods then edit that same list in place. The path generators number
 * new files from what is in the list at that moment, so numbering reflects only loaded or added
 * entries. The applied sound lives in currentSoundUrl: setLastSound registers a listener,
 * applySound updates the URL and notifies it, and reset clears both.
 */
package com.cf.balalaper.modules.sound.data

import com.cf.balalaper.common.AppDirs
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.cf.balalaper.modules.sound.bean.SoundListBean
import com.cf.balalaper.utils.AppUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.FileNameUtils
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * 铃声管理类
 * 分别从本地目录，以及配置中心加载系统推荐，录音，以及分离的铃声数据
 */
object SoundDataMgr {

    /**
     * Holds the sounds of one zone at a time, tracked by recordZone; callbacks receive this same
     * list object, so later add or remove calls are visible to anyone holding it.
     */
    private val recordList = ArrayList<SoundItemBean>()
    private val extractList = ArrayList<SoundItemBean>()
    private val recordSoundName: String by lazy {
         AppUtils.getContext().getString(R.string.record_sound_name)
    }
    private val extractSoundName: String by lazy {
        AppUtils.getContext().getString(R.string.extract_sound_name)
    }

    /**
     * Reused by fetch only while it has default data and lastFetchTime is under a day old.
     */
    private var cachedSoundList: SoundListBean? = null
    private var lastFetchTime = 0L
    private var currentSoundUrl = ""
    /**
     * Invoked with the sound URL, sound name, notification title and notification content, in that
     * order; all four are empty when a sound is cancelled.
     */
    private var soundChangeListener: ((String, String, String, String) -> Unit)? = null
    /**
     * Starts at -1 so the first loadLocalSounds call for any zone always scans the directory.
     */
    private var recordZone = -1

    fun loadLocalSounds(soundZone:Int, resultCb: (List<SoundItemBean>) -> Unit) {
        // Once the list is filled for a zone, it is returned for that zone without rescanning the
        // directory. Later changes come only through the add and remove methods.
        if (recordList.isNotEmpty() && recordZone == soundZone) {
            resultCb.invoke(recordList)
            return
        }
        ThreadUtils.executeAsync {
            // Clearing and setting the zone before scanning keeps a zone switch from mixing files
            // from both directories.
            recordList.clear()
            recordZone = soundZone
            //录音存放目录录音
            val listDir: File
            // Zone 1 reads the same directory that getRecordCachePath writes to; every other value
            // reads recordDir.
            if (soundZone == 1) { //临时缓存
                listDir = File(AppDirs.noteRecordDir)
            } else { //家目录录音
                listDir = File(AppDirs.recordDir)
            }
            if (!listDir.exists()) {
                deliverRecordList(resultCb)
                return@executeAsync
            }
            // listFiles can return null or throw on an I/O or permission problem; both cases are
            // treated as an empty directory.
            val files = try {
                listDir.listFiles()
            } catch (_: Exception) {
                null
            }
            if (files.isNullOrEmpty()) {
                deliverRecordList(resultCb)
                return@executeAsync
            }
            for (file in files) {
                val mItem = SoundItemBean().apply {
                    soundName = FileNameUtils.getBaseName(file.absolutePath)
                    soundUrl = file.absolutePath
                }
                recordList.add(mItem)
            }
            //排序
            if (recordList.size > 1) {
                // Newest file first, so a freshly recorded sound sits at index 0, matching where
                // addRecordSound inserts.
                recordList.sortWith(compareByDescending { FileUtils.getLastModified(it.soundUrl) })
            }
            deliverRecordList(resultCb)
        }
    }

    fun getRecordSoundPath(): String {
        // For example, with list names P1 and P3 for prefix P, this yields recordDir/P4.mp3.
        return AppDirs.recordDir + File.separator + nextRecordFileName()
    }

    fun getRecordCachePath(): String {
        return AppDirs.noteRecordDir + File.separator + nextRecordFileName()
    }

    fun removeRecordSound(soundItemBean: SoundItemBean) {
        // The list entry is removed only when the file delete reports success, so a failed delete
        // leaves the list unchanged.
        val deleted = FileUtils.deleteFile(soundItemBean.soundUrl)
        if (deleted) {
            val index = recordList.indexOfFirst {
                it.soundUrl == soundItemBean.soundUrl
            }
            recordList.removeAt(index)
        }
    }

    fun addRecordSound(soundPath: String) {
        val index = recordList.indexOfFirst {
            it.soundUrl == soundPath
        }
        // A path already in the list is ignored, and a new one goes to the front to keep the
        // newest-first order.
        if (index >= 0) return
        val sound = SoundItemBean().apply {
            soundName = FileNameUtils.getBaseName(soundPath)
            soundUrl = soundPath
        }
        recordList.add(0, sound)
    }

    fun loadExtractList(resultCb: (List<SoundItemBean>) -> Unit) {
        // No zone applies here, so once the list is non-empty it is returned without rescanning.
        if (extractList.isNotEmpty()) {
            resultCb.invoke(extractList)
            return
        }
        ThreadUtils.executeAsync {
            val listDir = File(AppDirs.extractDir)
            if (!listDir.exists()) {
                deliverExtractList(resultCb)
                return@executeAsync
            }
            val files = try {
                listDir.listFiles()
            } catch (_: Exception) {
                null
            }
            if (files.isNullOrEmpty()) {
                deliverExtractList(resultCb)
                return@executeAsync
            }
            for (file in files) {
                val mItem = SoundItemBean()
                mItem.soundName = FileNameUtils.getBaseName(file.absolutePath)
                mItem.soundUrl = file.absolutePath
                extractList.add(mItem)
            }
            //排序
            if (extractList.size > 1) {
                extractList.sortWith(compareByDescending { FileUtils.getLastModified(it.soundUrl) })
            }
            deliverExtractList(resultCb)
        }
    }

    fun getExtractSoundPath(): String {
        return AppDirs.extractDir + File.separator + nextExtractFileName()
    }

    fun removeExtractSound(soundItemBean: SoundItemBean) {
        val deleted = FileUtils.deleteFile(soundItemBean.soundUrl)
        if (deleted) {
            val index = extractList.indexOfFirst {
                it.soundUrl == soundItemBean.soundUrl
            }
            extractList.removeAt(index)
        }
    }

    fun addExtractSound(soundPath: String) {
        val index = extractList.indexOfFirst {
            it.soundUrl == soundPath
        }
        if (index >= 0) return
        val sound = SoundItemBean().apply {
            soundName = FileNameUtils.getBaseName(soundPath)
            soundUrl = soundPath
        }
        extractList.add(0, sound)
    }

    suspend fun fetch(): SoundListBean? {
        val diffTime = DateUtils.getCurrentTimeMillis() - lastFetchTime
        // 86400000 ms is 24 hours; an older or empty cache falls through to a network request.
        if (cachedSoundList != null && cachedSoundList?.hasDefaultData() == true && diffTime < 86400000L) {
            Logger.logDebug(
                "SoundDataMgr",
                "diffTime=$diffTime 命中缓存"
            )
            return cachedSoundList
        }

        val httpResult = WpHttpUtilWrapper.create(SoundListBean::class.java)
            .path("/config/get/by/ckey?ckey=android_common_sound_cfg")
            .build()
            .get()

        // Only a successful response updates the cache and timestamp; on failure both are left as
        // they were and an empty bean parsed from {} is returned, so the next call tries the
        // server again.
        if (httpResult.isSuccess) {
            Logger.logDebug("SoundDataMgr", "命中服务端数据")
            lastFetchTime = DateUtils.getCurrentTimeMillis()
            cachedSoundList = httpResult.response
            return cachedSoundList ?: JsonUtils.parseClass("{}", SoundListBean::class.java)
        } else {
            Logger.logDebug("SoundDataMgr", "命中本地数据")
            return JsonUtils.parseClass("{}", SoundListBean::class.java)
        }
    }

    fun loadRecommendListData(resultCb: (SoundListBean) -> Unit) {
        // fetch is a suspend function, so it runs in a coroutine and the result is posted to the
        // main thread; the callback is skipped when fetch returns null.
        GlobalScope.launch {
            val jsonBean = fetch()
            if (jsonBean != null) {
                ThreadUtils.runOnMainThread { resultCb.invoke(jsonBean) }
            }
        }
    }

    fun setLastSound(lastSoundPath: String, listener: ((String, String, String, String) -> Unit)?) {
        currentSoundUrl = lastSoundPath
        soundChangeListener = listener
    }

    fun reset() {
        currentSoundUrl = ""
        soundChangeListener = null
    }

    fun applySound(isCancel: Boolean, soundItemBean: SoundItemBean) {
        // On cancel the URL becomes empty, so isCurrentSound returns false for any non-empty sound
        // URL.
        currentSoundUrl = if (isCancel) "" else soundItemBean.soundUrl
        val title = if (isCancel) "" else soundItemBean.soundName
        val showName = if (isCancel) "" else soundItemBean.soundNotifyTitle
        val showDesc = if (isCancel) "" else soundItemBean.soundNotifyContent
        soundChangeListener?.invoke(currentSoundUrl, title, showName, showDesc)
        ToastUtils.show(if (isCancel) R.string.cancel_use else R.string.use)
        // The event is posted for both apply and cancel, after the listener and the toast.
        EventBus.post("event_sound_change", true)
    }

    fun isCurrentSound(soundUrl: String): Boolean {
        return soundUrl == currentSoundUrl
    }

    // region Helpers

    private fun deliverRecordList(resultCb: (List<SoundItemBean>) -> Unit) {
        // Always delivers on the main thread, including the early exits for a missing or empty
        // directory, where the list is simply empty.
        ThreadUtils.runOnMainThread { resultCb.invoke(recordList) }
    }

    private fun deliverExtractList(resultCb: (List<SoundItemBean>) -> Unit) {
        ThreadUtils.runOnMainThread { resultCb.invoke(extractList) }
    }

    private fun nextRecordFileName(): String {
        val nextIndex = nextFileIndex(recordList, recordSoundName)
        // The name is the prefix, the next index and .mp3, such as P1.mp3 when the list is empty.
        return recordSoundName + nextIndex + ".mp3"
    }

    private fun nextExtractFileName(): String {
        val nextIndex = nextFileIndex(extractList, extractSoundName)
        return extractSoundName + nextIndex + ".mp3"
    }
    // endregion

    // Returns one more than the highest number found after the prefix in the sound names
    private fun nextFileIndex(list: List<SoundItemBean>, prefix: String): Int {
        var max = 0
        list.forEach {
            // replace removes the prefix wherever it occurs; for names P2, P5 and song, the
            // suffixes are 2, 5 and song, giving 2, 5 and 0.
            val suffix = it.soundName.replace(prefix, "")
            val index = if (suffix.isNotEmpty()) {
                try {
                    // A suffix that is not an integer, or one too large for Int, throws here and
                    // counts as 0.
                    suffix.toInt()
                } catch (_: Exception) {
                    0
                }
            } else {
                0
            }
            if (index > max) {
                max = index
            }
        }
        // Continuing the example, the highest value is 5, so 6 is returned; an empty list returns
        // 1.
        return max + 1
    }
}
