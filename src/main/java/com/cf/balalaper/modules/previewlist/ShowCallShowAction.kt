package com.cf.balalaper.modules.previewlist

import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.modules.callshow.CallShowSettings
import com.cf.balalaper.modules.callshow.core.CallShowService
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.utils.ThreadUtils

/**
 * Enables call show, saves its config, starts [CallShowService] and posts a [CheckAndRunAction].
 */
internal class ShowCallShowAction(
    private val path: String,
    private val item: ListItem<*>,
    private val activity: AppCompatActivity,
    private val vm: PreviewViewModel,
    private val onDone: () -> Unit,
) : (Boolean) -> Unit {

    /**
     * The Boolean argument is ignored; every call enables call show.
     */
    override fun invoke(p1: Boolean) {
        CallShowSettings.setCallShowEnabled(true)
        // A missing wallpaper id is saved as an empty string.
        CallShowSettings.saveWallpaperConfig(path, item.isLive(), item.smallImageUrl())
        CallShowService.start(activity)
        // The ringtone step and onDone go through ThreadUtils.postDelayedAction instead of running here.
        ThreadUtils.postDelayedAction(0L, CheckAndRunAction(vm, item, activity, path, onDone))
    }
}
