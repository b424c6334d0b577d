/*
 * Shows a bottom dialog for picking a sound. When the content is created, it hands lastSoundPath
 * and the onSoundPicked callback to SoundDataMgr. On dismissal it removes the fragment in
 * R.id.fragment_sound from the activity, releases the shared SoundPlayer and resets SoundDataMgr.
 */
package com.cf.balalaper.modules.wpclick

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.binding.ClickableWpSoundDialogBinding
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.sound.data.SoundDataMgr
import com.cmcm.cfwallpaper.R
import kotlin.LazyThreadSafetyMode

class SoundPickerDialog(
    val activity: AppCompatActivity,
    private val lastSoundPath: String,
    private val onSoundPicked: ((String, String, String, String) -> Unit)?,
) : BottomDialogBase(activity) {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ClickableWpSoundDialogBinding.inflate(LayoutInflater.from(activity))
    }

    override fun onContentCreated() {
        super.onContentCreated()
        setCanceledOnTouchOutside(true)
        // This has to happen before the sound fragment reads SoundDataMgr, so that the fragment
        // sees the previous sound and the callback.
        SoundDataMgr.setLastSound(lastSoundPath, onSoundPicked)
    }

    override fun createView(): View {
        bindClickListeners()
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // If no fragment is attached in that container, the removal is skipped and only the player
        // release and reset run.
        activity.supportFragmentManager.findFragmentById(R.id.fragment_sound)?.let {
            activity.supportFragmentManager
                .beginTransaction()
                .remove(it)
                .commit()
        }
        super.onDismiss(dialog)
        // The release and reset come after super.onDismiss, so they run on every dismissal,
        // whether by the close button or by a touch outside.
        SoundPlayer.get().release()
        SoundDataMgr.reset()
    }

    private fun bindClickListeners() {
        binding.closeBtn.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
