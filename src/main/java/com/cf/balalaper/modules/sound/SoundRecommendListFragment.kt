/*
 * Shows a list of recommended sounds in which the user can preview one sound at a time and apply
 * or cancel a sound. onCreateView attaches the adapter, asks SoundDataMgr for the recommend list
 * and picks one sublist by the "key_from" argument, then listens for "event_sound_change" to
 * redraw the rows. All view holders share the fragment's selectedView, so only the preview toggle
 * of the row last started is tracked. Each bind re-reads SoundDataMgr.isCurrentSound to label that
 * row's button.
 */
package com.cf.balalaper.modules.sound

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.ChargeSoundFragmentBinding
import com.cf.balalaper.binding.ChargeSoundNormalItemBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.common.ui.alphaview.AlphaTextView
import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.cf.balalaper.modules.sound.bean.SoundListBean
import com.cf.balalaper.modules.sound.data.SoundDataMgr
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus

class SoundRecommendListFragment : BaseFragment() {
    private val binding by lazy {
        ChargeSoundFragmentBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private val adapter by lazy {
        SoundAdapter(requireContext())
    }

    private val from by lazy {
        // Bundle.getInt returns 0 for a missing key, so the 2 applies only when there are no
        // arguments at all; a bundle without "key_from" gives 0.
        arguments?.getInt("key_from") ?: 2
    }

    /**
     * Preview toggle of the row whose sound was last started; holders compare against it to tell a
     * repeat tap from a switch to another row.
     */
    private var selectedView: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The adapter is attached before any data arrives; the load callback later fills it.
        setupRecyclerView()
        loadSounds()
        observeSoundChanges()
        return binding.root
    }

    private fun setupRecyclerView() {
        binding.chargeSoundList.layoutManager = LinearLayoutManager(requireContext())
        binding.chargeSoundList.adapter = adapter
    }

    private fun loadSounds() {
        SoundDataMgr.loadRecommendListData { soundListData: SoundListBean ->
            val items = when (from) {
                1 -> soundListData.noteList
                2 -> soundListData.clickableWpList
                else -> soundListData.defaultList
            }
            adapter.setItems(items)
            // setItems does not notify, so the whole list is redrawn here.
            adapter.notifyDataSetChanged()
        }
    }

    private fun observeSoundChanges() {
        // The observer is bound to this fragment's lifecycle.
        LiveEventBus.get("event_sound_change", Boolean::class.java)
            .observe(this, Observer { onSoundChanged(it) })
    }

    private fun onSoundChanged(newValue: Boolean?) {
        // The event's value is ignored; any change rebinds every row, so each button re-reads
        // whether its sound is applied.
        ThreadUtils.runOnMainThread {
            adapter.notifyDataSetChanged()
        }
    }

    inner class SoundAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<SoundItemBean> = mutableListOf()

        fun setItems(dataList: List<SoundItemBean>) {
            // Keeps the given list as is, with no copy and no notify; the caller must notify
            // afterwards.
            items = dataList
        }

        override fun getItemCount(): Int = items.size

        fun getContext(): Context {
            return context
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (holder is SoundViewHolder) {
                // Only SoundViewHolder rows are bound; other holder types would be left as
                // created.
                holder.bind(items[i])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val normalItemBinding = ChargeSoundNormalItemBinding.inflate(
                LayoutInflater.from(context)
            )
            return SoundViewHolder(normalItemBinding)
        }
    }

    inner class SoundViewHolder(private val binding: ChargeSoundNormalItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(soundItemBean: SoundItemBean) {
            binding.soundName.text = soundItemBean.soundName

            // Listeners are set again on each bind because holders are reused, so the click must
            // capture the bean now shown.
            binding.soundConnectState.setOnClickListener { view ->
                onPreviewClick(soundItemBean, view)
            }
            binding.btnSettings.setOnClickListener { view ->
                onApplyClick(soundItemBean, view)
            }

            updateButton(soundItemBean, binding.btnSettings)
        }

        private fun updateButton(bean: SoundItemBean, view: AlphaTextView) {
            // When this row's sound is current, the button shows the cancel text on the disabled
            // background.
            val applied = isApplied(bean)
            view.setBackgroundResource(
                if (applied) R.drawable.charge_sound_item_btn_disable_bg
                else R.drawable.charge_sound_item_btn_bg
            )
            view.setText(
                if (applied) R.string.cancel_use
                else R.string.use
            )
        }

        private fun onPreviewClick(bean: SoundItemBean, view: View) {
            togglePreview(bean)
        }

        private fun onApplyClick(bean: SoundItemBean, view: View) {
            applySound(bean)
        }

        private fun togglePreview(bean: SoundItemBean) {
            // A second tap on the same row stops playback if it is playing, otherwise plays the
            // sound again.
            if (selectedView == binding.soundConnectState) {
                if (SoundPlayer.get().isPlaying) {
                    SoundPlayer.get().release()
                    binding.soundConnectState.isSelected = false
                } else {
                    binding.soundConnectState.isSelected = true
                    // The completion callback clears the toggle when playback ends.
                    SoundPlayer.get().play(bean.soundUrl) {
                        binding.soundConnectState.isSelected = false
                    }
                }
            } else {
                // Switching rows clears the old row's toggle before marking this one, so at most
                // one toggle set here stays selected.
                selectedView?.isSelected = false
                binding.soundConnectState.isSelected = true
                selectedView = binding.soundConnectState

                SoundPlayer.get().play(bean.soundUrl) {
                    binding.soundConnectState.isSelected = false
                }
            }
        }

        private fun applySound(bean: SoundItemBean) {
            // The current applied state is passed so SoundDataMgr can decide between applying and
            // cancelling; the button label only changes when the rows rebind.
            val applied = isApplied(bean)
            SoundDataMgr.applySound(applied, bean)
        }

        private fun isApplied(bean: SoundItemBean): Boolean {
            return SoundDataMgr.isCurrentSound(bean.soundUrl)
        }
    }

    companion object {
    }
}
