/*
 * Decides whether a 3D item may be set, and downloads its resources while reporting progress to a
 * caller's listener. checkWp3D runs a mixed check list first, then one checker from
 * CheckerFactory. Both download methods key the listener map by the url's default save path, so a
 * repeated request only swaps in the new listener. Their callbacks look up the listener by the
 * file path they receive and remove it once success or error is reported. The zip variant also
 * unpacks the archive into a folder beside it.
 */
package com.cf.balalaper.modules.wp3d.presenter

import android.app.Activity
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.download.CachedDownloader
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import com.cf.balalaper.modules.previewlist.setting_check.factory.CheckerFactory
import com.cf.balalaper.modules.previewlist.setting_check.factory.MixedCheckListFactory
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.ZipUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Wp3DSettingPresenter {

    /**
     * Current listener per save path, shared by both download methods; a success or error callback
     * removes the entry for its path.
     */
    private val listeners = HashMap<String, DownloadCallback>()

    // Runs the checks in order; the first one that passes or fails decides the result.
    private suspend fun verifyDownloadBefore(item: ListItem<*>, activity: Activity): Boolean {
        return MixedCheckListFactory.createCheckList(item).let { list ->
            list.forEach {
                val previewSource = PreviewSource(13)
                when(it.check(item, activity, previewSource)) {
                    SettingCheckStep.PASSED -> {
                        return true
                    }
                    SettingCheckStep.NEXT -> {

                    }
                    SettingCheckStep.FAILED -> {
                        return false
                    }
                }
            }
            // Reached when the list is empty or every check returned NEXT, so neither outcome
            // counts as passing.
            false
        }
    }

    /**
     * Both stages must pass: a false from the check list returns at once, and otherwise only
     * PASSED from the single checker gives true.
     */
    suspend fun checkWp3D(data: Wp3DItemData, activity: Activity): Boolean {
        return Wp3DListItem(data).run {
            if (verifyDownloadBefore(this, activity) == false) return false

            val previewSource = PreviewSource(13)

            CheckerFactory.create(this).check(this, activity, previewSource) == SettingCheckStep.PASSED
        }
    }

    fun downloadWp3DZipResource(url: String, activity: Activity, listener: EmptyRemoteDownloadListener) {
        // Two urls that map to the same save path share one download and one listener slot.
        val key = CachedDownloader().defaultSavePath(url)
        if (listeners[key] != null) {
            // A download for this file is already running: only the listener is replaced.
            listeners[key] = listener
        } else {
            listeners[key] = listener
            // The coroutine starts on MainScope, but the download call itself runs on
            // Dispatchers.IO.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    CachedDownloader().download(
                        url,
                        object : DownloadCallback {
                            override fun onProgress(filePath: String, progress: Int) {
                                listeners[filePath]?.onProgress(filePath, progress)
                            }

                            override fun onSuccess(filePath: String, s: String?) {
                                // Drops the last extension to name the unpack folder, e.g.
                                // /d/a.zip gives /d/a.
                                val zipPath = filePath.substringBeforeLast(".")
                                // On this result the folder path is reported without unzipping or
                                // deleting anything.
                                if (s == "success_local") {
                                    listeners[filePath]?.onSuccess(zipPath, s)
                                } else {
                                    if (ZipUtils.unzip(filePath, zipPath)) {
                                        listeners[filePath]?.onSuccess(zipPath, s)
                                        // The archive is deleted only after it has been unpacked
                                        // and the listener has been told.
                                        FileUtils.deleteFile(filePath)
                                    } else {
                                        // On failure the archive path, not the folder, is
                                        // reported, and the archive is left in place.
                                        listeners[filePath]?.onError(filePath, "unzip error")
                                    }
                                }
                                // Clearing the entry lets a later call with the same url start a
                                // fresh download.
                                listeners.remove(filePath)
                            }

                            override fun onError(filePath: String, s: String?) {
                                listeners[filePath]?.onError(filePath, s)
                                listeners.remove(filePath)
                            }
                        }
                    )
                }
            }
        }
    }


    /**
     * Same keying and listener flow as downloadWp3DZipResource, but the downloaded file path goes
     * to the listener unchanged, with no unzip step.
     */
    fun downloadWp3DResource(url: String, activity: Activity, listener: EmptyRemoteDownloadListener) {
        val key = CachedDownloader().defaultSavePath(url)
        if (listeners[key] != null) {
            // A download for this file is already running: only the listener is replaced.
            listeners[key] = listener
        } else {
            listeners[key] = listener
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    CachedDownloader().download(
                        url,
                        object : DownloadCallback {
                            override fun onProgress(filePath: String, progress: Int) {
                                listeners[filePath]?.onProgress(filePath, progress)
                            }

                            override fun onSuccess(filePath: String, s: String?) {
                                // The listener is called before its entry is removed, so it still
                                // receives this final result.
                                listeners[filePath]?.onSuccess(filePath, s)
                                listeners.remove(filePath)
                            }

                            override fun onError(filePath: String, s: String?) {
                                listeners[filePath]?.onError(filePath, s)
                                listeners.remove(filePath)
                            }

                        }
                    )
                }
            }
        }
    }

}
