/*
 * Handles the audio widget's tap broadcast by starting or stopping playback of an item's audio
 * through SoundPlayer, and keeps the widget's item animation in step with playback. The URL and
 * widget id of the current sound are kept in companion fields, so they outlast this receiver
 * instance. Each broadcast first checks whether it repeats the item now playing, then stops any
 * other widget's animation, animates the tapped item, may post a notification, and starts
 * playback.
 */
package com.cf.balalaper.widget.widgets.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.modules.notification.NotificationHelper
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.StringUtils
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.widgets.AnimatedWidget
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.RenderedWidgetCache
import com.cmcm.cfwallpaper.R

class AudioWidgetReceiver : BroadcastReceiver() {
    private var notificationHelper: NotificationHelper? = null

    companion object {
        /**
         * An empty URL together with widget id 0 means nothing is playing; both stop paths reset
         * the fields to these values.
         */
        private var currentAudioUrl:String = ""

        private var currentWidgetId: Int = 0

        fun setCurrentWidgetId(id: Int) {
            this.currentWidgetId = id
        }
        fun setCurrentAudioUrl(url: String) {
            this.currentAudioUrl = url
        }
    }

    private fun playItemAnimation(widgetId: Int, pos: Int) {
        withWidgetHolder(widgetId) {
            if (it != null) {
                (it as AnimatedWidget<*>).playAnim(widgetId, pos, 1, true)
            }
        }
    }

    /**
     * Callers always get a lookup result: the cached holder at once, or, after rendering, a fresh
     * cache lookup that can still be null, which is why both callers check for null.
     */
    private fun withWidgetHolder(widgetId: Int, block: (BaseWidget2?) -> Unit) {
        val id = widgetId.toString()
        fun find(): BaseWidget2? {
            return RenderedWidgetCache.get(id)
        }

        val holder = find()
        if (holder != null) {
            block(holder)
        } else {
            // Not rendered yet: render the widget first, then look the holder up again
            WidgetProvider.renderWidget(
                widgetId,
                DeviceUtils.info.context, true
            ) { id, holder, widgetCfg ->
                block(find())
            }
        }
    }

    private fun showNotification(title: String?, content: String?, icon: String?){
        if (notificationHelper == null) notificationHelper = NotificationHelper(
            DeviceUtils.info.context
        )
        // A null or empty title falls back to the app name, so the notification always has a
        // heading.
        val finalTitle = if (title.isNullOrEmpty()) StringUtils.getString(R.string.app_name) else title
        val contentTitle = StringUtils.getString(R.string.audio_widget_notify)

        notificationHelper!!.showNotification(finalTitle, content, icon,contentTitle)
    }

    private fun stopWidgetItem(widgetId: Int) {
        withWidgetHolder(widgetId) {
            if (it != null) {
                (it as AnimatedWidget<*>).onFrame(widgetId)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "cf_action_audio_widget_broadcast") {
            // A broadcast without an audio URL is ignored.
            val audioUrl = intent.getStringExtra("audio_url") ?: return
            val title = intent.getStringExtra("notify_title")
            val content = intent.getStringExtra("notify_content")
            val icon = intent.getStringExtra("notify_icon")
            val mWidgetId = intent.getIntExtra("widget_id", 0)
            val itemIndex = intent.getIntExtra("item_index", 0)

            // Tapping the item that is currently playing stops it
            if (currentWidgetId == mWidgetId) {
                if (audioUrl == currentAudioUrl) {
                    // A repeated tap on a sound that has already finished falls through and plays
                    // it again.
                    if (SoundPlayer.get().isPlaying) {
                        SoundPlayer.get().release()

                        stopWidgetItem(mWidgetId)

                        currentAudioUrl = ""
                        currentWidgetId = 0
                        return
                    }
                }
            }


            currentAudioUrl = audioUrl
            // For example, if widget 5 is playing and widget 7 is tapped, widget 5's animation is
            // stopped first; id 0 is skipped because it means nothing was playing.
            if (currentWidgetId != mWidgetId && currentWidgetId != 0) {
                stopWidgetItem(currentWidgetId)
            }
            currentWidgetId = mWidgetId

            playItemAnimation(mWidgetId, itemIndex)

            // A notification needs both icon and content; the title alone is not enough.
            if (!icon.isNullOrEmpty() && !content.isNullOrEmpty()) {
                showNotification(title, content, icon)
            }

            // On completion the callback clears the shared state and stops the animation of the
            // widget captured here, even if another widget has since been tapped.
            SoundPlayer.get().play(audioUrl) {
                AudioWidgetReceiver.setCurrentAudioUrl("")
                AudioWidgetReceiver.setCurrentWidgetId(0)
                stopWidgetItem(mWidgetId)
            }

        }
    }
}
