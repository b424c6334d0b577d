package com.cf.balalaper.modules.island.controller

import android.app.Notification
import android.view.LayoutInflater
import com.cf.balalaper.binding.IslandContainerBinding
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageCardTest {

    @Test
    fun postedMessageShowsOnTheIslandCardAndOpensItsApp() {
        val app = RuntimeEnvironment.getApplication()
        val binding = IslandContainerBinding.inflate(LayoutInflater.from(app)).message
        val holder = NotificationHolder(binding)

        holder.onResult(DisplayConfig())
        assertEquals(DisplayConfig().title, binding.tvTitle.text.toString())

        val notification = Notification.Builder(app, "msg").setSmallIcon(R.drawable.icon)
            .setContentTitle("Alice").setContentText("see you at 8").build()
        holder.onResult(notification)
        assertEquals("Alice", binding.tvTitle.text.toString())
        assertEquals("see you at 8", binding.tvContent.text.toString())
        assertTrue(binding.root.hasOnClickListeners())

        holder.execute(false) {}
        assertTrue(!binding.root.hasOnClickListeners())
    }
}
