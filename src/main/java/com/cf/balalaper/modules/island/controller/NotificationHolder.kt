/*
 * Shows a message card for either a DisplayConfig or a system Notification. For a notification, it
 * parses the fields into NotificationInfo, wires the tap to its content intent and reloads the
 * avatar only when the title changes. lastTitle is the only state kept between calls.
 */
package com.cf.balalaper.modules.island.controller

import android.app.Notification
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.cf.balalaper.binding.MessageCardBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.island.server.NotificationInfo

class NotificationHolder(val binding: MessageCardBinding) : IslandListener {

    /**
     * Title of the last notification shown; null forces the next notification to load its icon.
     */
    private var lastTitle: String? = null

    private fun onIntentClick(info: NotificationInfo, view: View) {
        val intent = info.contentIntent
        intent?.send()
    }

    override fun onResult(data: Any?) {
        if (data == null) return
        // This path returns early. It drops the last notification's click handler and its title, so a tap
        // sends no earlier intent and the next notification loads its own avatar.
        if (data is DisplayConfig) {
            binding.root.setOnClickListener(null)
            lastTitle = null
            binding.tvTitle.text = data.title
            binding.tvContent.text = data.text
            binding.ivAvatar.setImageResource(data.iconRes)
            return
        }
        val info = NotificationInfo()
        // Data that is neither a DisplayConfig nor a Notification throws here.
        info.parse(data as Notification)
        binding.root.setOnClickListener { v -> onIntentClick(info, v) }
        val title = info.title
        binding.tvTitle.text = title
        binding.tvContent.text = info.text

        // Example: two notifications titled "Chat" in a row load the icon only once, and the
        // second keeps the first avatar even if its icon differs.
        if (title != lastTitle) {
            // 头像
            lastTitle = title
            info.icon?.run {
                val app: Drawable = BitmapDrawable(this)
                ImageLoader.loadWithSizeAndTransforms(app, binding.ivAvatar)
            }
        }
    }

    override fun execute(animated: Boolean, animFinishCallback: () -> Unit) {
        binding.root.setOnClickListener(null)
        lastTitle = null
        animFinishCallback.invoke()
    }
}
