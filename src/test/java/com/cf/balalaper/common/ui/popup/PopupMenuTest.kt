package com.cf.balalaper.common.ui.popup

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupMenuTest {

    @Test
    fun itemsShowWithHighlightAndAClickRunsItsListenerThenCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity)
        activity.setContentView(anchor)
        val clicked = ArrayList<String>()

        PopupMenu().setWidth(100).setHighlightedIndex(1)
            .setTextColors(R.color.black, R.color.white)
            .addItem(R.string.setting_dlg_sound_ok) { clicked.add("ok") }
            .addItem(R.string.setting_dlg_sound_cancel) { clicked.add("cancel") }
            .show(anchor)

        val window = shadowOf(activity.application).latestPopupWindow
        assertTrue(window.isShowing)
        val container = window.contentView.findViewById<LinearLayout>(R.id.pop_menu_container)
        assertEquals(2, container.childCount)
        val texts = (0..1).map { container.getChildAt(it).findViewById<TextView>(R.id.menu_text) }
        assertEquals(activity.getColor(R.color.black), texts[0].currentTextColor)
        assertEquals(activity.getColor(R.color.white), texts[1].currentTextColor)
        // the last item has no divider
        assertEquals(View.GONE, container.getChildAt(1).findViewById<View>(R.id.menu_bottom_divider).visibility)

        container.getChildAt(1).performClick()
        assertEquals(listOf("cancel"), clicked)
        assertFalse(window.isShowing)
    }
}
