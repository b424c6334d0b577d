/*
 * Shows one charge-sound category as a list, plays a sound when its row is tapped and passes a set
 * request for it to ChargeDataMgr. The category arrives as a fragment argument, and onCreateView
 * wires the RecyclerView, loads that category's list from ChargeDataMgr and subscribes to the
 * sound-change event. Each row's button state is recomputed on every bind by asking ChargeDataMgr
 * whether its URL is current, so a change event needs only a full notifyDataSetChanged to refresh
 * the labels. The fragment-level selectedView is shared by all rows, so only one play indicator is
 * selected at a time.
 */
package com.cf.balalaper.modules.charge.sound

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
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
import com.cf.balalaper.modules.charge.ChargeDataMgr
import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 *  Desc: 充电音效列表界面，按分类展示连接、断开、充满时的音效
 */
class ChargeSoundCategoryFragment : BaseFragment() {

    companion object {

    }

    private val viewBinding by lazy {
        ChargeSoundFragmentBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private val adapter by lazy { SoundAdapter(requireContext()) }
    private var selectedView: ImageView? = null
    /**
     * Read from the same "sound_category_type" key the pager adapter writes; with no arguments or
     * no stored value it falls back to POWER_CONNECT.
     */
    private val categoryType: SoundCategoryType by lazy { (arguments?.getSerializable("sound_category_type") ?: SoundCategoryType.POWER_CONNECT) as SoundCategoryType }

    /**
     * Each call builds the list, starts the data load and registers the event observer, reusing
     * the binding this fragment instance inflated lazily.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = viewBinding.root.apply {
        initView()
        initData()
        observeSoundChange()
    }

    private fun initView() {
        viewBinding.chargeSoundList.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.chargeSoundList.adapter = adapter
    }

    private fun initData() {
        ChargeDataMgr.loadChargeData {
            // Only connect, disconnect and full have their own lists here; any other category
            // shows the connect list.
            val soundItems = when (categoryType) {
                SoundCategoryType.POWER_CONNECT -> it.soundData.connectList
                SoundCategoryType.POWER_DISCONNECT -> it.soundData.disconnectList
                SoundCategoryType.POWER_FULL -> it.soundData.fullList
                else -> it.soundData.connectList
            }
            // The whole list is replaced, so a full notifyDataSetChanged is needed rather than
            // item-level updates.
            adapter.setSoundItems(soundItems)
            adapter.notifyDataSetChanged()
        }
    }

    private fun observeSoundChange() {
        // Observation is tied to the fragment's lifecycle, and every posted value triggers a
        // refresh whether it is true, false or null.
        LiveEventBus.get("event_charge_sound_change", Boolean::class.javaObjectType).observe(this, Observer<Boolean> {
            onChackSound(it)
        })
    }

    /**
     * 音效设置变化后，在主线程刷新列表
     */
    private fun onChackSound(success: Boolean?) {
        ThreadUtils.runOnMainThread {
            adapter.notifyDataSetChanged()
        }
    }

    inner class SoundAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Starts empty, so getItemCount is 0 until the data load delivers a list; the list passed
         * to setSoundItems is kept as given, not copied.
         */
        private var soundItems: List<SoundItemBean> = arrayListOf()

        fun setSoundItems(dataList: List<SoundItemBean>) {
            soundItems = dataList
        }

        override fun getItemCount() = soundItems.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SoundViewHolder) {
                holder.bind(soundItems[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var binding = ChargeSoundNormalItemBinding.inflate(LayoutInflater.from(context))
            return SoundViewHolder(binding)
        }
    }

    inner class SoundViewHolder(private val binding: ChargeSoundNormalItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(soundItemBean: SoundItemBean) {
            binding.soundName.text = soundItemBean.soundName
            // Listeners are reset on every bind, so a recycled holder acts on the bean it
            // currently shows.
            binding.soundConnectState.setOnClickListener { applySound(soundItemBean) }
            binding.btnSettings.setOnClickListener { setSound(soundItemBean) }
            bindButton(soundItemBean, binding.btnSettings)
        }

        private fun bindButton(soundItemBean: SoundItemBean, button: AlphaTextView) {
            // For example, if ChargeDataMgr reports this URL as current for the category, the
            // button gets the disabled background and the common_setted text; otherwise it gets
            // the normal background and common_settings.
            val isSoundSet = isSoundSet(soundItemBean)
            button.apply {
                setBackgroundResource(if (isSoundSet) R.drawable.charge_sound_item_btn_disable_bg else R.drawable.charge_sound_item_btn_bg)
                setText(if (isSoundSet) R.string.common_setted else R.string.common_settings)
            }
        }

        private fun isSoundSet(bean: SoundItemBean): Boolean {
            return ChargeDataMgr.isCurrentSound(categoryType, bean.soundUrl)
        }

        private fun applySound(bean: SoundItemBean) {
            // 选中被点击的Item
            if (selectedView != null) selectedView?.isSelected = false
            // Marking this row and storing it lets the next tap deselect it, whichever holder that
            // tap comes from.
            binding.soundConnectState.isSelected = true
            selectedView = binding.soundConnectState

            val soundUrl = bean.soundUrl
            // When playback finishes, the callback clears the indicator on this holder's view.
            SoundPlayer.get().play(soundUrl) {
                binding.soundConnectState.isSelected = false
            }
        }

        private fun setSound(bean: SoundItemBean) {
            val isSoundSet = isSoundSet(bean)
            // The current set state is passed with the category, URL and name; the button is
            // redrawn only on a later rebind, such as the one the change event triggers.
            ChargeDataMgr.applySoundChange(requireContext(), isSoundSet, categoryType, bean.soundUrl, bean.soundName)
        }
    }
}
