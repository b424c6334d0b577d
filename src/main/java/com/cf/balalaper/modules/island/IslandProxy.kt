/*
 * Fetches the island configuration over HTTP and makes sure each marquee's and pet's Lottie
 * package is present on disk. When no usable directory exists, it downloads a zip into app storage
 * and unzips it. Both loaders first try the stored local_lottie_path, then a default directory
 * under filesDir/island, and only then download; once found or unzipped, the path is written back
 * onto the model object. For marquees, the images folder is also decoded into an in-memory bitmap
 * map keyed as id-marquee-fileName, which getMarqueeBitmap reads. It therefore returns null until
 * loadMarqueeLottie has resolved the package, and again after clearCache. Callers get results only
 * through loadFinish, which is called directly on the local paths and from the downloader's
 * listener otherwise.
 */
package com.cf.balalaper.modules.island

import android.graphics.Bitmap
import com.airbnb.lottie.LottieImageAsset
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.net.WpHttpUtilWrapper
import com.cf.balalaper.modules.previewlist.download.DownloadProgressListener
import com.cf.balalaper.modules.previewlist.download.OkHttpDownloader
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ZipUtils
import java.io.File

object IslandProxy {

    // 跑马灯图片缓存，key为：跑马灯id-marquee-图片文件名
    private val bitmapCache: HashMap<String, Bitmap> = HashMap()

    suspend fun getIslandInfo(): IslandInfo? {
        // The config key is passed as a query parameter in the path, and the response is parsed as
        // IslandInfo.
        val request = WpHttpUtilWrapper.create(IslandInfo::class.java)
            .path("/config/get/by/ckey?ckey=android_island_info")
            .build()
        val rsp = request.get()
        // Callers receive null for any unsuccessful response, whatever the cause.
        return if (rsp.isSuccess) rsp.response else null
    }

    fun clearCache() {
        bitmapCache.clear()
    }

    fun getMarqueeBitmap(marquee: IslandMarquee, imageAsset: LottieImageAsset): Bitmap? {
        // Must match the key built in readMarqueeImages, so a hit needs the Lottie asset's
        // fileName to equal the image file's name on disk.
        val cacheKey = marquee.id.toString() + "-marquee-" + imageAsset.fileName
        return bitmapCache[cacheKey]
    }

    fun loadMarqueeLottie(marquee: IslandMarquee, loadFinish: (loadHashRes: Boolean) -> Unit) {
        // An empty URL means there is nothing to fetch, so this reports success without touching
        // the disk or the cache.
        if (marquee.lottie_url.isEmpty()) {
            loadFinish.invoke(true)
            return
        } else if (!marquee.local_lottie_path.isEmpty()) {
            File(marquee.local_lottie_path).let {
                if (it.exists() && it.isDirectory) {
                    // Calling this again costs little for images already held, because
                    // readMarqueeImages skips keys that are already cached.
                    readMarqueeImages(marquee.local_lottie_path, marquee.id.toString())
                    loadFinish.invoke(true)
                    return
                }
            }
        }
        // Example: marquee id 7 gives filesDir/island/marquee/7/, with the download at
        // .../7/temp.zip and the unzipped package at .../7/marquee.
        val marqueeDir = DeviceUtils.info.context.filesDir.absolutePath + File.separator +
                "island" + File.separator + "marquee" + File.separator + marquee.id + File.separator
        val targetPath = "${marqueeDir}marquee"
        File(targetPath).let {
            if (it.exists() && it.isDirectory) {
                // Storing the found directory on the model lets the next call take the earlier
                // local_lottie_path shortcut.
                marquee.local_lottie_path = targetPath
                readMarqueeImages(marquee.local_lottie_path, marquee.id.toString())
                loadFinish.invoke(true)
                return
            }
        }
        val zipPath = marqueeDir + "temp.zip"
        val srcUrl = marquee.lottie_url
        Logger.logDebug("IslandProxy", "下载跑马灯Lottie动画资源，lottie_url：${srcUrl}")
        OkHttpDownloader().download(srcUrl, zipPath, object : DownloadProgressListener {
            override fun onProgress(progress: Int) {
            }

            override fun onComplete(file: File?, size: Long) {
                Logger.logDebug("IslandProxy", "下载Lottie动画资源成功(开始解压)，srcUrl：$srcUrl savePath：$zipPath")
                // The callback receives the unzip result, and images are cached only when
                // unzipping succeeds.
                val result: Boolean = ZipUtils.unzip(zipPath, targetPath)
                if (result) {
                    Logger.logDebug("IslandProxy", "解压成功，解压到路径：$targetPath")
                    marquee.local_lottie_path = targetPath
                    readMarqueeImages(marquee.local_lottie_path, marquee.id.toString())
                }
                // The zip is removed whether or not unzipping worked, so a failed unzip leads to a
                // fresh download on the next call.
                FileUtils.deleteFile(zipPath)
                loadFinish.invoke(result)
            }

            override fun onChunk(byteArray: ByteArray, size: Long) {
            }

            override fun onFailure(exception: Exception?, length: Long, tag: String?) {
                // A download failure reports false and leaves local_lottie_path unchanged.
                loadFinish.invoke(false)
            }
        })
    }

    private fun readMarqueeImages(localLottiePath: String, marqueeId: String) {
        val imagesDir = File(localLottiePath + File.separator + "images")
        // A package without an images folder still counts as loaded; it just caches nothing.
        if (!imagesDir.exists()) return
        val imageFiles = imagesDir.listFiles()
        if (imageFiles != null) {
            for (imageFile in imageFiles) {
                // Entries ending in .zip are not decoded.
                if (!imageFile.name.endsWith(".zip")) {
                    val cacheKey = marqueeId + "-marquee-" + imageFile.name
                    if (!bitmapCache.containsKey(cacheKey)) {
                        val bitmap: Bitmap? = ImageLoader.loadBitmap(
                            DeviceUtils.info.context,
                            imageFile.absolutePath
                        )
                        // A file that fails to decode is skipped, so getMarqueeBitmap returns null
                        // for that asset.
                        if (bitmap == null) {
                            continue
                        } else {
                            bitmapCache[cacheKey] = bitmap
                        }
                    }
                }
            }
            // The count covers every listed entry, including skipped zips, files that failed to
            // decode and ones already cached.
            Logger.logDebug(
                "IslandProxy",
                "读取Bitmap到内存完成：总共有 " + imageFiles.size + " 张图片"
            )
        }
    }

    /**
     * Same lookup order and download flow as loadMarqueeLottie, but no images are decoded; only
     * the directory is resolved.
     */
    fun loadPetLottie(pet: IslandPet, loadFinish: (loadHashRes: Boolean) -> Unit) {
        if (pet.lottie_url.isEmpty()) {
            loadFinish.invoke(true)
            return
        } else if (!pet.local_lottie_path.isEmpty()) {
            File(pet.local_lottie_path).let {
                if (it.exists() && it.isDirectory) {
                    loadFinish.invoke(true)
                    return
                }
            }
        }
        // Example: pet_id 3 gives filesDir/island/3/pet; unlike marquees, there is no marquee
        // folder in between.
        val petDir = DeviceUtils.info.context.filesDir.absolutePath + File.separator + "island" +
                File.separator + pet.pet_id + File.separator
        val targetPath = "${petDir}pet"
        File(targetPath).let {
            if (it.exists() && it.isDirectory) {
                pet.local_lottie_path = targetPath
                loadFinish.invoke(true)
                return
            }
        }
        val zipPath = petDir + "temp.zip"
        val srcUrl = pet.lottie_url
        Logger.logDebug("IslandProxy", "下载宠物Lottie动画资源，lottie_url：${srcUrl}")
        OkHttpDownloader().download(srcUrl, zipPath, object : DownloadProgressListener {
            override fun onProgress(progress: Int) {
            }

            override fun onComplete(file: File?, size: Long) {
                Logger.logDebug("IslandProxy", "下载Lottie动画资源成功(开始解压)，srcUrl：$srcUrl savePath：$zipPath")
                val result: Boolean = ZipUtils.unzip(zipPath, targetPath)
                if (result) {
                    Logger.logDebug("IslandProxy", "解压成功，解压到路径：$targetPath")
                    pet.local_lottie_path = targetPath
                }
                // As with marquees, the temporary zip is deleted even when unzipping fails, and
                // the path stays unset.
                FileUtils.deleteFile(zipPath)
                loadFinish.invoke(result)
            }

            override fun onChunk(array: ByteArray, size: Long) {
            }

            override fun onFailure(e: Exception?, size: Long, errMsg: String?) {
                // A download failure reports false and leaves local_lottie_path as it was.
                loadFinish.invoke(false)
            }
        })
    }

}
