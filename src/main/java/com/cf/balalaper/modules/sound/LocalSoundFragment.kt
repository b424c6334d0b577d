/*
 * Shows the user's recorded sounds as a list where each row can preview, apply or delete its
 * sound, and offers a button to record a new one. SoundDataMgr holds the data: loadSounds asks it
 * for the list, then refreshes the adapter and the empty tip, and every add or delete goes through
 * it and then reloads. Row view holders are inner classes, so they share the fragment's
 * selectedIcon to track which row's play icon is on. An event-bus signal rebinds all rows so their
 * use buttons follow the current sound.
 */
package com.cf.balalaper.modules.sound

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.SoundNormalItemBinding
import com.cf.balalaper.binding.SoundRecordListBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.common.ui.alphaview.AlphaTextView
import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.cf.balalaper.modules.sound.data.SoundDataMgr
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus

class LocalSoundFragment : BaseFragment() {
    companion object {
    }

    private val viewBinding by lazy {
        SoundRecordListBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private val soundAdapter by lazy {
        SoundAdapter(requireContext())
    }

    /**
     * Defaults to 0 when the fragment has no arguments. A value of 1 sends new recordings to the
     * cache path instead of the record sound path, and the same value is handed to loadLocalSounds
     * and to the record dialog.
     */
    private val keyFrom by lazy {
        arguments?.getInt("key_from") ?: 0
    }

    private fun showSoundPicker(view: View) {
        SoundRecordDialog(
            requireActivity(),
            if (keyFrom == 1) SoundDataMgr.getRecordCachePath() else SoundDataMgr.getRecordSoundPath(),
            keyFrom
        ) { path ->
            SoundDataMgr.addRecordSound(path)
            // Reloads the whole list so the new recording appears and the empty tip hides.
            loadSounds()
        }.show()
    }

    /**
     * A full rebind makes every row recheck isCurrentSound and relabel its button; it is posted to
     * the main thread because adapter updates must happen there.
     */
    private fun onSoundChanged(changed: Boolean?) {
        ThreadUtils.runOnMainThread {
            soundAdapter.notifyDataSetChanged()
        }
    }
    private fun loadSounds() {
        SoundDataMgr.loadLocalSounds(keyFrom) {
            // setItems only swaps the list reference, so the notify call that follows is what
            // makes the RecyclerView redraw.
            soundAdapter.setItems(it)
            soundAdapter.notifyDataSetChanged()
            updateEmptyView()
        }
    }

    private fun updateEmptyView() {
        // The tip shows only when the list is empty, for example after the last recording is
        // deleted.
        viewBinding.listEmptyTip.isVisible = !(soundAdapter.itemCount > 0)
    }

    private fun setupRecyclerView() {
        viewBinding.soundList.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.soundList.adapter = soundAdapter
    }

    private fun bindListeners() {
        // Observed with the fragment as lifecycle owner, so delivery stops when the fragment is
        // destroyed.
        LiveEventBus.get("event_sound_change", Boolean::class.javaObjectType)
            .observe(this) { this.onSoundChanged(it) }
        viewBinding.btnRecordSound.setOnClickListener { view ->
            showSoundPicker(view)
        }
    }

    /**
     * Play icon of the row that last started playback; it is shared by all view holders and stays
     * null until the first tap.
     */
    private var selectedIcon: ImageView? = null

    inner class SoundViewHolder(private val normalItemBinding: SoundNormalItemBinding) :
        RecyclerView.ViewHolder(normalItemBinding.root) {

        fun bind(soundItemBean: SoundItemBean) {
            normalItemBinding.soundName.text = soundItemBean.soundName
            // Listeners are reassigned on every bind, so a recycled holder acts on its current
            // bean and not on the one it showed before.
            normalItemBinding.soundConnectState.setOnClickListener { toggleSound(soundItemBean) }
            normalItemBinding.btnSettings.setOnClickListener { applySound(soundItemBean) }
            normalItemBinding.btnDelete.setOnClickListener { onDeleteClick(soundItemBean) }
            updateButton(soundItemBean, normalItemBinding.btnSettings)
        }

        /**
         * A current sound gets the disabled background and the cancel-use label; any other sound
         * gets the normal background and the use label.
         */
        private fun updateButton(bean: SoundItemBean, view: AlphaTextView) {
            val used = this.isSoundUsed(bean)
            view.setBackgroundResource(if (used) R.drawable.charge_sound_item_btn_disable_bg else R.drawable.charge_sound_item_btn_bg)
            view.setText(if (used) R.string.cancel_use else R.string.use)
        }

        private fun onDeleteClick(bean: SoundItemBean) {
            SoundDataMgr.removeRecordSound(bean)
            // A full reload rather than a single-item removal keeps positions and the empty tip in
            // step with SoundDataMgr.
            loadSounds()
        }

        // Tapping the current item toggles playback; tapping another item switches playback to it
        private fun toggleSound(bean: SoundItemBean) {
            // When the same row is tapped again, playback stops if it is playing and otherwise
            // restarts. The completion callback clears the icon when playback ends on its own.
            if (selectedIcon == normalItemBinding.soundConnectState) {
                if (SoundPlayer.get().isPlaying) {
                    SoundPlayer.get().release()
                    normalItemBinding.soundConnectState.isSelected = false
                } else {
                    normalItemBinding.soundConnectState.isSelected = true
                    SoundPlayer.get().play(bean.soundUrl) { normalItemBinding.soundConnectState.isSelected = false }
                }
            } else {
                // For a different row, the previous icon is cleared and this one is marked and
                // made the shared selection before playback starts. For example, tapping row B
                // while A plays turns A's icon off and B's on.
                selectedIcon?.isSelected = false
                normalItemBinding.soundConnectState.isSelected = true
                selectedIcon = normalItemBinding.soundConnectState
                SoundPlayer.get().play(bean.soundUrl) { normalItemBinding.soundConnectState.isSelected = false }
            }
        }

        /**
         * Passes whether the sound is current, the same check that chose the button's label.
         */
        private fun applySound(bean: SoundItemBean) {
            val used = this.isSoundUsed(bean)
            SoundDataMgr.applySound(used, bean)
        }

        private fun isSoundUsed(bean: SoundItemBean): Boolean {
            return SoundDataMgr.isCurrentSound(bean.soundUrl)
        }
    }

    /**
     * Holds the list set by loadSounds. It starts empty, so nothing shows before the first load
     * returns.
     */
    inner class SoundAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            private var items: List<SoundItemBean> = mutableListOf()
            fun setItems(dataList: List<SoundItemBean>) {
                items = dataList
            }
            override fun getItemCount(): Int = items.size
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Every holder comes from onCreateViewHolder as a SoundViewHolder, so this check
                // always passes.
                if (holder is SoundViewHolder) {
                    holder.bind(items[position])
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val binding = SoundNormalItemBinding.inflate(LayoutInflater.from(context))
                return SoundViewHolder(binding)
            }
        }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter must be attached before loadSounds fills it. First use of viewBinding here
        // inflates the layout from the attached context.
        setupRecyclerView()
        loadSounds()
        bindListeners()
        return viewBinding.root
    }
}
