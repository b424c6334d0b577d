package com.cf.balalaper.common.ui.dialog

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SoundDialogHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun okActionReportsTrueAndTheDialogShowsItsParts() {
        var answer: Boolean? = null
        SoundDialogHelper.showSoundDialog(context) { answer = it }
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertTrue(dialog.isShowing)

        // the logo view is the message text; only the two added actions show
        val logo = dialog.findViewById<FrameLayout>(R.id.logo_root)!!.getChildAt(1) as TextView
        assertEquals(context.getString(R.string.setting_dlg_sound_content), logo.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dlg_action_neutral)!!.visibility)
        val title = dialog.findViewById<TextView>(R.id.dlg_title)!!.text.toString()
        assertTrue(title.startsWith(context.getString(R.string.setting_dlg_sound_title)))

        val ok = dialog.findViewById<TextView>(R.id.dlg_action_negative)!!
        assertEquals(context.getString(R.string.setting_dlg_sound_ok), ok.text.toString())
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, answer)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelActionReportsFalseAndOutsideTouchCannotClose() {
        var answer: Boolean? = null
        SoundDialogHelper.showSoundDialog(context) { answer = it }
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)

        dialog.findViewById<TextView>(R.id.dlg_action_positive)!!.performClick()
        assertEquals(false, answer)
    }
}
