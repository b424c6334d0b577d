/*
 * Bridges loosely typed argument maps to the sound tab dialog and the shared SoundPlayer. Keys are
 * read from the map with defaults, and the dialog is shown on the last FragmentActivity. Dialog
 * dismissal, sound selection and playback completion are each forwarded to CommonProxy from a
 * GlobalScope coroutine.
 */
package com.cf.balalaper.modules.sound

import androidx.fragment.app.FragmentActivity
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.common.rpc.proxies.CommonProxy
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.utils.StringUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SoundUtil {
    fun clearCache() {
        SoundPlayer.get().release()
    }

    fun showSoundSelectDlg(args: Any?) {
        args ?: return
        // Non-null args that are not a Map throw ClassCastException here; missing keys fall back
        // to index 0, no path and keyFrom 0.
        val map = args as Map<*, *>
        val initPageIndex = if (map["initPageIndex"] == null) 0 else map["initPageIndex"] as Int
        val lastSoundPath =
            if (map["lastSoundPath"] == null) null else map["lastSoundPath"] as String
        val keyFrom = if (map["key_from"] == null) 0 else map["key_from"] as Int

        // keyFrom 1 omits the local tab, so page indexes shift: initPageIndex 1 opens
        // recommend_sound here but record in the three-tab list.
        val titles = if (keyFrom == 1) {
            arrayListOf(
                StringUtils.getString(R.string.record),
                StringUtils.getString(R.string.recommend_sound)
            )
        } else {
            arrayListOf(
                StringUtils.getString(R.string.local),
                StringUtils.getString(R.string.record),
                StringUtils.getString(R.string.recommend_sound)
            )
        }


        // With no tracked activity, or one that is not a FragmentActivity, nothing is shown and no
        // callback ever fires.
        LifeCycleHelper.instance.lastFragmentActivity?.let { activity ->
            if (activity is FragmentActivity) {
                SoundTabDialog(activity,
                    initPageIndex,
                    lastSoundPath,
                    titles,
                    keyFrom,
                    onDismissCallback = {
                        GlobalScope.launch {
                            CommonProxy.notifySoundDialogDismiss()
                        }
                    },
                    onSoundSelected = { path, name, notifyTitle, notifyContent ->
                        GlobalScope.launch {
                            CommonProxy.selectSound(
                                path,
                                name,
                                notifyTitle,
                                notifyContent
                            )
                        }
                    }).show()
            }
        }
    }

    fun playSound(args: Any?) {
        args ?: return
        val map = args as Map<*, *>
        val soundPath = if (map["soundPath"] == null) null else map["soundPath"] as String
        // Without a soundPath nothing plays and no finish notice is sent.
        soundPath?.let {
            SoundPlayer.get().play(it) {
                GlobalScope.launch {
                    CommonProxy.notifySoundPlayFinish()
                }
            }
        }
    }

    fun isSoundPlaying() = SoundPlayer.get().isPlaying
}
