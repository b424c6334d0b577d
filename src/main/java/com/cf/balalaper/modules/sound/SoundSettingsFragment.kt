/*
 * Shows the extracted sounds in a list and lets the user extract a new sound from a picked video.
 * Each row can preview its sound, set or unset it as the current sound, or delete it. onCreate
 * registers the video picker, and onCreateView wires the RecyclerView, loads the list from
 * SoundDataMgr and subscribes to "event_sound_change". A picked video is resolved and copied off
 * the main thread. Back on the main thread the new sound is registered and the list reloaded. The
 * view holders share selectedView, so starting one row's sound clears the previous row's play
 * button.
 */
package com.cf.balalaper.modules.sound

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.SoundLocalListBinding
import com.cf.balalaper.binding.SoundNormalItemBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.common.ui.alphaview.AlphaTextView
import com.cf.balalaper.modules.common.overlay.LoadingOverlay
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.cf.balalaper.modules.sound.data.SoundDataMgr
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.utils.UriUtils
import com.cmcm.cfwallpaper.R
import com.drarivik.cloudconfig.util.CubeLog
import com.jeremyliao.liveeventbus.LiveEventBus
import unnamed.SoundFileCopier
import java.io.File

class SoundSettingsFragment : BaseFragment() {
    companion object

    /**
     * Inflated with requireContext on first access, so it must not be touched before the fragment
     * is attached; onCreateView is the first caller.
     */
    private val binding by lazy {
        SoundLocalListBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private val adapter by lazy {
        SoundListAdapter(requireContext())
    }

    private val fileHelper by lazy {
        LoadingOverlay()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        setupRecyclerView()
        loadSoundList()
        bindEvents()
        return binding.root
    }

    private fun setupRecyclerView() {
        binding.soundList.layoutManager = LinearLayoutManager(requireContext())
        binding.soundList.adapter = adapter
    }

    private fun loadSoundList() {
        // The callback replaces the adapter's data, redraws every row and then updates the empty
        // tip; extraction and deletion also call this to refresh.
        SoundDataMgr.loadExtractList { data ->
            adapter.setData(data)
            adapter.notifyDataSetChanged()
            updateEmptyState()
        }
    }

    private fun updateEmptyState() {
        // The tip shows only when the adapter holds zero items, for example right after the last
        // sound is deleted.
        binding.listEmptyTip.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    private fun bindEvents() {
        // observe(this) ties the subscription to the fragment's lifecycle. The Boolean payload is
        // ignored, and every event redraws all rows so the use buttons match the current sound.
        LiveEventBus.get("event_sound_change", Boolean::class.java).observe(this) {
            onSoundChanged(it)
        }

        binding.btnExtractSound.setOnClickListener {
            onPickVideoClick(it)
        }
    }

    private fun onSoundChanged(isSelected: Boolean?) {
        ThreadUtils.runOnMainThread {
            adapter.notifyDataSetChanged()
        }
    }

    var pickVideoLauncher: ActivityResultLauncher<String>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult has to run before the fragment is started, which onCreate
        // satisfies; the null check keeps it to one registration per instance.
        if (pickVideoLauncher == null) {
            pickVideoLauncher = registerForActivityResult(
                ActivityResultContracts.GetContent()) { uri ->
                onPickedVideo(uri)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pickVideoLauncher?.unregister()
    }

    private fun onPickVideoClick(view: View) {
        PermissionHelper.requestStoragePermissions(requireActivity(), {
            pickVideoLauncher!!.launch("video/*")
        })
    }

    private fun onPickedVideo(uri: Uri?) {
        fileHelper.show(binding.root)
        // Path resolution and copying run on a worker thread. If the picker was cancelled, uri is
        // null and a null path reaches the copier.
        ThreadUtils.executeAsync {
            val path = uri?.let {
                val path = UriUtils.resolvePath(requireContext(), it)?.path
                path
            }
            val soundPath = SoundDataMgr.getExtractSoundPath()
            SoundFileCopier().copy(path, "", soundPath)
            ThreadUtils.runOnMainThread {
                CubeLog.logDebug("SplitMediaFile1",
                    "soundPath($soundPath) exist: ${File(soundPath).exists()}")
                // Success is judged only by whether a file exists at soundPath after the copy.
                if (File(soundPath).exists()) {
                    SoundDataMgr.addExtractSound(soundPath)
                    loadSoundList()
                } else {
                    ToastUtils.show(R.string.extract_failed)
                }
                // The overlay is hidden on both the success and the failure branch.
                fileHelper.hide()
            }
        }
    }

    // Play button of the item whose sound was started last
    private var selectedView: ImageView? = null

    inner class SoundListAdapter(
        val context: Context,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * setData replaces this reference with the caller's list rather than copying it.
         */
        private var dataList: List<SoundItemBean> = mutableListOf()

        fun setData(list: List<SoundItemBean>) {
            dataList = list
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = SoundNormalItemBinding.inflate(LayoutInflater.from(context))
            return SoundItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SoundItemViewHolder) {
                holder.bind(dataList[position])
            }
        }
    }

    inner class SoundItemViewHolder(private val binding: SoundNormalItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so every bind sets the listeners again for the new item.
         */
        fun bind(item: SoundItemBean) {
            binding.soundName.text = item.soundName
            binding.soundConnectState.setOnClickListener {
                playSound(item)
            }
            binding.btnSettings.setOnClickListener {
                toggleUse(item)
            }
            binding.btnDelete.setOnClickListener {
                // The list is reloaded after removal so the deleted row disappears and the empty
                // tip updates.
                SoundDataMgr.removeExtractSound(item)
                loadSoundList()
            }

            updateButton(item, binding.btnSettings)
        }

        private fun updateButton(item: SoundItemBean, useBtn: AlphaTextView) {
            val isUsed = isUsed(item)
            // A sound that is in use gets the disabled background and the "cancel use" label; any
            // other gets the normal background and "use".
            useBtn.setBackgroundResource(if (isUsed) R.drawable.charge_sound_item_btn_disable_bg
            else R.drawable.charge_sound_item_btn_bg)
            useBtn.setText(if (isUsed) R.string.cancel_use else R.string.use)
        }

        private fun playSound(item: SoundItemBean) {
            // If the same button is tapped while it is playing, the player is released and the
            // button cleared; if it is tapped while idle, the sound plays again. A tap on another
            // row clears the old button first. In both play paths, the completion callback clears
            // this row's button.
            if (selectedView == binding.soundConnectState) {
                if (SoundPlayer.get().isPlaying) {
                    SoundPlayer.get().release()
                    binding.soundConnectState.isSelected = false
                } else {
                    binding.soundConnectState.isSelected = true
                    SoundPlayer.get().play(item.soundUrl) {
                        binding.soundConnectState.isSelected = false
                    }
                }
            } else {
                selectedView?.isSelected = false
                binding.soundConnectState.isSelected = true
                selectedView = binding.soundConnectState
                SoundPlayer.get().play(item.soundUrl) {
                    binding.soundConnectState.isSelected = false
                }
            }
        }

        private fun toggleUse(item: SoundItemBean) {
            val isUsed = isUsed(item)
            // The current state is passed so SoundDataMgr can either unset or apply the item. The
            // row is not redrawn here; its button changes on the next bind, such as the redraw
            // after "event_sound_change".
            SoundDataMgr.applySound(isUsed, item)
        }

        private fun isUsed(item: SoundItemBean): Boolean {
            return SoundDataMgr.isCurrentSound(item.soundUrl)
        }
    }
}
