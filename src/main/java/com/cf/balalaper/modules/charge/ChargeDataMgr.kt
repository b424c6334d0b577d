/*
 * Supplies the charging animation and sound configuration, downloads and caches the animation
 * image assets, and applies charging sound choices. The remote config is fetched through fetch and
 * kept in memory for a day, and loadChargeData hands it to the main thread. preloadAnim downloads
 * and unzips the background zip first and then the progress zip under the app files directory, and
 * stores each zip version in PrefsStore after a successful unzip. It decodes the unzipped images
 * into bitmapCache, which getAnimBitmap reads by key. The sound helpers read and write
 * ChargeSettings, and findSoundItem searches the cached config.
 */
package com.cf.balalaper.modules.charge

import android.content.Context
import android.graphics.Bitmap
import com.airbnb.lottie.LottieImageAsset
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.modules.charge.bean.AnimItemBean
import com.cf.balalaper.modules.charge.bean.ChargeDataBean
import com.cf.balalaper.modules.charge.sound.SoundCategoryType
import com.cf.balalaper.modules.previewlist.download.DownloadProgressListener
import com.cf.balalaper.modules.previewlist.download.OkHttpDownloader
import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.utils.ZipUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

object ChargeDataMgr {
    private const val TAG = "ChargeDataMgr"
    private var cacheDir = ""
    /**
     * Keyed "animId-subdirectory-fileName"; the subdirectory is always "bg" or "progress", so
     * loadBitmaps and getAnimBitmap build the same key.
     */
    private val bitmapCache = HashMap<String, Bitmap>()
    private var chargeData: ChargeDataBean? = null
    /**
     * Created lazily inside the preload task and dropped by reset.
     */
    private var previewLoader: OkHttpDownloader? = null
    private var lastFetchTime = 0L

    /**
     * The cached config is reused only while it reports data and is less than 24 * 3600 * 1000 =
     * 86,400,000 ms old. On a successful request, the time and config are replaced. A failed
     * request keeps the old cache and returns an object parsed from an empty JSON object instead.
     */
    suspend fun fetch(): ChargeDataBean? {
        val diffTime = DateUtils.getCurrentTimeMillis() - lastFetchTime
        if (chargeData != null && chargeData!!.hasData() && diffTime < 24 * 3600 * 1000) {
            Logger.logDebug(TAG, "diffTime=$diffTime 命中缓存")
            return chargeData
        } else {
            val result = WpHttpUtilWrapper.create(ChargeDataBean::class.java)
                .path("/config/get/by/ckey?ckey=android_charge_anim_and_sound")
                .build()
                .get()
            if (result.isSuccess) {
                Logger.logDebug(TAG, "命中服务端数据")
                lastFetchTime = DateUtils.getCurrentTimeMillis()
                chargeData = result.response
                // A successful response can still be null, so the same empty-object fallback
                // covers it.
                return chargeData ?: JsonUtils.parseClass("{}", ChargeDataBean::class.java)
            } else {
                Logger.logDebug(TAG, "命中本地数据")
                return JsonUtils.parseClass("{}", ChargeDataBean::class.java)
            }
        }
    }

    /**
     * The callback runs on the main thread, and only when fetch gives a non-null result.
     */
    fun loadChargeData(resultCb: ((chargeData: ChargeDataBean) -> Unit)) {
        GlobalScope.launch {
            val chargeData = fetch()
            if (chargeData != null) {
                ThreadUtils.runOnMainThread {
                    resultCb.invoke(chargeData)
                }
            }
        }
    }

    /**
     * A null result means the image was never decoded for that animation and layer, or the cache
     * was cleared.
     */
    fun getAnimBitmap(animItemBean: AnimItemBean, isBg: Boolean, imageAsset: LottieImageAsset): Bitmap? {
        val key = "${animItemBean.animId}-${if (isBg) "bg" else "progress"}-${imageAsset.fileName}"
        return bitmapCache[key]
    }

    /**
     * This is true when either zip is out of date or missing on disk. It is also true when the
     * bitmap cache is empty, so cleared bitmaps get decoded again even when the files are current.
     */
    fun needsReload(animItemBean: AnimItemBean): Boolean {
        val needsReload = needsBgDownload(animItemBean) || needsProgressDownload(animItemBean) || bitmapCache.isEmpty()
        return needsReload
    }

    fun preloadAnim(animBean: AnimItemBean, loadFinish: () -> Unit) {
        // Runs off the main thread. The progress layer starts only from inside the background
        // layer's callback, so both steps run in order, and loadFinish is called once after both.
        val task: () -> Unit = {
            if (previewLoader == null) {
                previewLoader = OkHttpDownloader()
            }
            try {
                loadBgAnim(animBean) { isDownloaded ->
                    if (isDownloaded) {
                        // The version is recorded only when a download and unzip succeeded. A
                        // failed download leaves the old version, so the next check tries again.
                        PrefsStore.putInt(
                            "lottie_anim_ver_${animBean.animId}_bg",
                            animBean.bgZipVer
                        )
                    }
                    loadProgressAnim(animBean) { isDownloaded ->
                        if (isDownloaded) {
                            PrefsStore.putInt(
                                "lottie_anim_ver_${animBean.animId}_progress",
                                animBean.progressZipVer
                            )
                        }
                        ThreadUtils.runOnMainThread { loadFinish.invoke() }
                    }
                }
            } catch (ex: Exception) {
                Logger.logError(TAG, "异常了：${ex.message}")
                ThreadUtils.runOnMainThread { loadFinish.invoke() }
            }
        }
        ThreadUtils.executeAsync(task)
    }

    fun clearBitmaps() {
        bitmapCache.clear()
    }

    /**
     * Returns "<filesDir>/chargeanim", creating the directory when it is absent.
     */
    private fun getCacheDir(): String {
        if (cacheDir.length > 0) {
            return cacheDir
        }
        val filePath =
            "${DeviceUtils.context.filesDir.absolutePath}${File.separator}chargeanim"
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
            cacheDir = filePath
        }
        return filePath
    }

    /**
     * Files are unzipped into "<cacheDir>/<animId>/bg", and the zip is saved there as temp.zip
     * first. When no download is needed, the existing files are decoded and the callback reports
     * false.
     */
    private fun loadBgAnim(animBean: AnimItemBean, callback: ((isDownloaded: Boolean) -> Unit)) {
        val zipOutput = "${getCacheDir()}${File.separator}${animBean.animId}${File.separator}bg"
        val tempSavePath = "${zipOutput}${File.separator}temp.zip"
        if (needsBgDownload(animBean)) {
            val url = animBean.bgZipUrl
            Logger.logDebug(TAG, "下载背景Lottie动画资源，bgZipUrl：$url")
            downloadAndUnzip(url, tempSavePath, zipOutput, animBean, callback)
        } else {
            loadBitmaps(zipOutput, animBean.animId)
            callback.invoke(false)
        }
    }

    /**
     * Counts any entry in the directory, so a subdirectory that exists but is empty needs a
     * download.
     */
    private fun hasAnimFiles(animBean: AnimItemBean, subDir: String): Boolean {
        val dir = "${getCacheDir()}${File.separator}${animBean.animId}${File.separator}${subDir}"
        val file = File(dir)
        var hasAnim = false
        if (file.exists()) {
            try {
                val bgList = file.listFiles()
                hasAnim = bgList != null && bgList.size != 0
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return hasAnim
    }

    /**
     * An empty progress URL means there is nothing to download. Otherwise it downloads when the
     * config version is newer than the stored one, or when the files are gone. For example, with
     * config version 3: stored 2 means download; stored 3 with files present means skip; stored 3
     * with an empty directory means download again.
     */
    private fun needsProgressDownload(animBean: AnimItemBean): Boolean {
        var needDownload = false
        if (animBean.progressZipUrl.length == 0) {
            return needDownload
        }
        val ver = PrefsStore.getInt("lottie_anim_ver_${animBean.animId}_progress", 0)
        //版本有更新 或者cache目录下，资源为空，就重新下载一遍
        needDownload =
            !(animBean.progressZipVer <= ver && hasAnimFiles(animBean, "progress"))
        return needDownload
    }

    /**
     * Same flow as loadBgAnim, for the "progress" subdirectory and version key.
     */
    private fun loadProgressAnim(
        animBean: AnimItemBean,
        callback: ((isDownloaded: Boolean) -> Unit)
    ) {
        val zipOutput = "${getCacheDir()}${File.separator}${animBean.animId}${File.separator}progress"
        val tempSavePath = "${zipOutput}${File.separator}temp.zip"

        if (needsProgressDownload(animBean)) {
            val url = animBean.progressZipUrl
            Logger.logDebug(TAG, "下载进度Lottie动画资源，progressZipUrl：$url")
            downloadAndUnzip(url, tempSavePath, zipOutput, animBean, callback)
        } else {
            loadBitmaps(zipOutput, animBean.animId)
            callback.invoke(false)
        }
    }

    /**
     * Same rule as needsProgressDownload, using the bg URL, the bg version key and the "bg"
     * subdirectory.
     */
    private fun needsBgDownload(animBean: AnimItemBean): Boolean {
        if (animBean.bgZipUrl.length == 0) {
            return false
        }
        val ver = PrefsStore.getInt("lottie_anim_ver_${animBean.animId}_bg", 0)
        //版本有更新 或者cache目录下，资源为空，就重新下载一遍
        val needDownload = !(animBean.bgZipVer <= ver && hasAnimFiles(animBean, "bg"))
        return needDownload
    }

    /**
     * The callback gets true only when both the download and the unzip succeed. Bitmaps are
     * decoded and the temporary zip is deleted only in that case.
     */
    private fun downloadAndUnzip(
        src: String,
        savePath: String,
        zipOutput: String,
        animBean: AnimItemBean,
        callback: ((isDownloaded: Boolean) -> Unit)
    ) {
        downloadFile(src, savePath) { zipPath ->
            Logger.logDebug(
                TAG,
                "下载Lottie动画资源成功(开始解压)，srcUrl：$src" + " savePath：$savePath"
            )
            // An empty path is how downloadFile reports failure, and it skips the unzip.
            val isUnzip = zipPath.isNotEmpty() && ZipUtils.unzip(zipPath, zipOutput)
            if (isUnzip) {
                Logger.logDebug("ChargeDataMgr", "解压成功（读取bitmap到内存），解压到路径：$zipOutput")
                loadBitmaps(zipOutput, animBean.animId)
                FileUtils.deleteFile(savePath)
            }
            callback.invoke(isUnzip)
        }
    }

    /**
     * Turns the downloader's listener into one callback: the save path on completion, an empty
     * string on failure. Chunk and progress events are ignored.
     */
    private fun downloadFile(src: String, savePath: String, callback: ((savePath: String) -> Unit)) {
        previewLoader?.download(src, savePath, object : DownloadProgressListener {
            override fun onFailure(exception: Exception?, length: Long, tag: String?) {
                Logger.logError(TAG, "下载失败：${exception?.message}")
                callback.invoke("")
            }

            override fun onChunk(bytes: ByteArray, offset: Long) {
            }

            override fun onProgress(progress: Int) {
            }

            override fun onComplete(file: File?, length: Long) {
                callback.invoke(savePath)
            }

        })
    }

    /**
     * Decodes every non-zip file in the directory. Keys already cached are not decoded again, so a
     * newer file with the same name keeps the old bitmap until clearBitmaps or reset. Files that
     * fail to decode are skipped.
     */
    private fun loadBitmaps(path: String, animId: String) {
        val fileDir = File(path)
        if (fileDir.exists()) {
            val list = fileDir.listFiles()
            if (list != null) {
                for (subFile in list) {
                    if (subFile.name.endsWith(".zip")) continue
                    val key = "$animId-${subFile.parentFile!!.name}-${subFile.name}"
                    if (!bitmapCache.containsKey(key)) {
                        val bitmap =
                            ImageLoader.loadBitmap(DeviceUtils.context, subFile.absolutePath) ?: continue
                        bitmapCache[key] = bitmap
                    }
                }
            }
            Logger.logDebug(
                TAG,
                "读取Bitmap到内存完成：总共有 ${list.size} 张图片"
            )
        }
    }

    /**
     * Clears cached bitmaps and the downloader; the cached config and its fetch time stay.
     */
    fun reset() {
        previewLoader = null
        bitmapCache.clear()
    }

    @JvmStatic
    fun isCurrentSound(soundCategoryType: SoundCategoryType, soundUrl: String): Boolean {
        return when (soundCategoryType) {
            SoundCategoryType.POWER_DISCONNECT -> ChargeSettings.getSoundPowerDisconnectUrl() == soundUrl
            SoundCategoryType.POWER_FULL -> ChargeSettings.getSoundPowerFullUrl() == soundUrl
            else -> ChargeSettings.getSoundPowerConnectUrl() == soundUrl
        }
    }

    /**
     * Never returns null: with no cached config, no match or an unhandled category, a new empty
     * SoundItemBean is returned. The result depends on a config already fetched, because this
     * method does not fetch.
     */
    fun findSoundItem(soundCategoryType: SoundCategoryType, soundId: String): SoundItemBean {
        val empty = SoundItemBean()
        val data = chargeData ?: return empty
        return when (soundCategoryType) {
            SoundCategoryType.POWER_DISCONNECT -> {
                data.soundData.disconnectList.find { it.soundId == soundId } ?: empty
            }
            SoundCategoryType.POWER_FULL -> {
                data.soundData.fullList.find { it.soundId == soundId } ?: empty
            }
            SoundCategoryType.POWER_CONNECT -> {
                data.soundData.connectList.find { it.soundId == soundId } ?: empty
            }
            else -> {
                SoundItemBean()
            }
        }
    }

    @JvmStatic
    fun applySoundChange(
        context: Context,
        isCancel: Boolean,
        soundCategoryType: SoundCategoryType,
        soundUrl: String, soundName: String
    ) {
        when (soundCategoryType) {
            SoundCategoryType.POWER_DISCONNECT -> {
                ChargeSettings.setSoundPowerDisconnectUrl(if (isCancel) "" else soundUrl)
            }
            SoundCategoryType.POWER_FULL -> {
                ChargeSettings.setSoundPowerFullUrl(if (isCancel) "" else soundUrl)
            }
            else -> {
                ChargeSettings.setSoundPowerConnectUrl(if (isCancel) "" else soundUrl)
            }
        }
        ChargeSettings.setLatestSetName(if (isCancel) "" else soundName)
        ToastUtils.show(if (isCancel) R.string.cancel_setting_success else R.string.setting_success)
        ChargeSettings.setBeepEnabled(true)
        SkinWallpaperService.startSkinService(context, "start_charge_wallpaper_service")
        EventBus.post("event_charge_sound_change", true)
    }
}
