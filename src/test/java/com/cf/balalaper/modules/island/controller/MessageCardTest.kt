package com.cf.balalaper.modules.island.controller

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cf.balalaper.binding.IslandContainerBinding
import com.cf.balalaper.modules.island.IslandFrom
import com.cf.balalaper.modules.island.IslandType
import com.cf.balalaper.modules.island.detail.IslandDetailActivity
import com.cf.balalaper.utils.DeviceUtils
import com.cmcm.cfwallpaper.R
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun theSampleCardShownAfterAMessageDoesNotOpenThatMessage() {
        val app = RuntimeEnvironment.getApplication()
        val binding = IslandContainerBinding.inflate(LayoutInflater.from(app)).message
        val holder = NotificationHolder(binding)
        val open = PendingIntent.getActivity(app, 0, Intent("open.chat"), PendingIntent.FLAG_IMMUTABLE)
        holder.onResult(Notification.Builder(app, "msg").setSmallIcon(R.drawable.icon).setContentTitle("Alice").setContentIntent(open).build())

        holder.onResult(DisplayConfig()) // back on the desk: the sample card
        binding.root.performClick()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun dateCardOfTheFloatingIslandOpensTheIslandSettings() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        val island = IslandViewHolder(app)
        val root = island.createView(FrameLayout(app), IslandType.MESSAGE, IslandFrom.FROM_FLOAT)
        island.update(IslandType.DEFAULT, IslandFrom.FROM_FLOAT, null) // on the home screen

        val card = root.findViewById<View>(R.id.calendar)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(SimpleDateFormat("MM月dd").format(Date()), card.findViewById<TextView>(R.id.tv_title).text.toString())
        card.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(IslandDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra("from", 0))
    }

    @Test
    fun aMessageWithABoldTitleShowsItsTitleAndText() {
        val app = RuntimeEnvironment.getApplication()
        val binding = IslandContainerBinding.inflate(LayoutInflater.from(app)).message
        val bold = { text: String -> SpannableString(text).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) } }
        val notification = Notification.Builder(app, "msg").setSmallIcon(R.drawable.icon)
            .setContentTitle(bold("Bob")).setContentText(bold("on my way")).build()
        NotificationHolder(binding).onResult(notification)
        assertEquals("Bob", binding.tvTitle.text.toString())
        assertEquals("on my way", binding.tvContent.text.toString())
    }
}
