/*
 * Lists charge sound suits, each grouping a connect, a disconnect and a full-battery sound, and
 * lets the user preview or apply them. onCreateView attaches the adapter, asks ChargeDataMgr for
 * the suit list and subscribes to "event_charge_sound_change" so every row rebinds. Each row
 * resolves its sound ids to URLs through ChargeDataMgr.findSoundItem, plays previews through
 * SoundPlayer and compares or writes the URLs held by ChargeSettings. The selectedView field is
 * shared by all rows, so across the whole list only the most recently tapped preview indicator is
 * lit.
 */
package com.cf.balalaper.modules.charge.sound

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cmcm.cfwallpaper.R
import com.cf.balalaper.binding.ChargeSoundFragmentBinding
import com.cf.balalaper.binding.ChargeSoundSuitItemBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.common.ui.alphaview.AlphaTextView
import com.cf.balalaper.modules.charge.ChargeDataMgr
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.charge.bean.SoundSuitItemBean
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class ChargeSoundSuitFragment : BaseFragment() {
    /**
     * Inflated without a parent and through requireContext, so it may only be touched once the
     * fragment is attached; setupRecyclerView in onCreateView is its first use.
     */
    private val bindingLazy = lazy { ChargeSoundFragmentBinding.inflate(LayoutInflater.from(requireContext())) }
    private val binding: ChargeSoundFragmentBinding by bindingLazy

    private val adapterLazy = lazy { SoundSuitAdapter(requireContext()) }
    private val adapter: SoundSuitAdapter by adapterLazy

    /**
     * The preview indicator that was switched on last, in any row; each tap clears it before
     * marking its own, so two rows never show a preview at once.
     */
    private var selectedView: ImageView? = null

    private fun setupRecyclerView() {
        binding.chargeSoundList.layoutManager = LinearLayoutManager(requireContext())
        binding.chargeSoundList.adapter = adapter
    }

    private fun observeChargeData() {
        // The callback replaces the adapter's list as a whole, so a full notifyDataSetChanged is
        // used rather than item-level updates.
        ChargeDataMgr.loadChargeData {
            adapter.setSuitList(it.soundData.suitList)
            adapter.notifyDataSetChanged()
        }
    }

    private fun observeSoundChangeEvent() {
        // Observing with the fragment as owner stops delivery with its lifecycle; the Boolean
        // payload is ignored and any event just rebinds every row so buttons recompute their
        // applied state.
        LiveEventBus.get("event_charge_sound_change", Boolean::class.javaObjectType).observe(this) { _ ->
            ThreadUtils.runOnMainThread {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // setupRecyclerView runs first so the adapter is attached before data or events can call
        // notifyDataSetChanged on it.
        setupRecyclerView()
        observeChargeData()
        observeSoundChangeEvent()
        return binding.root
    }

    inner class SoundSuitAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Starts empty, so getItemCount is 0 and nothing is drawn until loadChargeData delivers;
         * setSuitList stores the given list reference rather than copying it.
         */
        private var suitList: List<SoundSuitItemBean> = ArrayList()

        fun setSuitList(dataList: List<SoundSuitItemBean>) {
            suitList = dataList
        }

        /**
         * The adapter has a single row type, so viewType is not used; rows are inflated without
         * the parent.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                = SoundSuitViewHolder(ChargeSoundSuitItemBinding.inflate(LayoutInflater.from(context)))

        override fun getItemCount() = suitList.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only SoundSuitViewHolder is ever created, so this check always passes with the
            // current onCreateViewHolder.
            if (holder is SoundSuitViewHolder) {
                holder.bind(suitList[position])
            }
        }
    }

    inner class SoundSuitViewHolder(private val binding: ChargeSoundSuitItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set again on every bind and capture this bean, so a recycled holder acts
         * on the suit it was last bound to.
         */
        fun bind(soundSuitItemBean: SoundSuitItemBean) {
            binding.soundName.text = soundSuitItemBean.suitItemName

            binding.soundConnectLayout.setOnClickListener {
                // Light this row's indicator; the completion callback passed to play switches it
                // off again when the sound ends.
                selectedView?.isSelected = false
                binding.soundConnectSelected.isSelected = true
                selectedView = binding.soundConnectSelected
                SoundPlayer.get().play(
                    ChargeDataMgr.findSoundItem(
                        SoundCategoryType.POWER_CONNECT,
                        soundSuitItemBean.soundConnectId
                    ).soundUrl
                ) {
                    binding.soundConnectSelected.isSelected = false
                }
            }

            binding.soundDisconnectLayout.setOnClickListener {
                // Same preview flow as the connect sound, using the disconnect category and id.
                selectedView?.isSelected = false
                binding.soundDisconnectSelected.isSelected = true
                selectedView = binding.soundDisconnectSelected
                SoundPlayer.get().play(
                    ChargeDataMgr.findSoundItem(
                        SoundCategoryType.POWER_DISCONNECT,
                        soundSuitItemBean.soundDisconnectId
                    ).soundUrl
                ) {
                    binding.soundDisconnectSelected.isSelected = false
                }
            }

            binding.soundFullLayout.setOnClickListener {
                // Same preview flow again for the full-battery sound.
                selectedView?.isSelected = false
                binding.soundFullSelected.isSelected = true
                selectedView = binding.soundFullSelected
                SoundPlayer.get().play(
                    ChargeDataMgr.findSoundItem(
                        SoundCategoryType.POWER_FULL,
                        soundSuitItemBean.soundFullId
                    ).soundUrl
                ) {
                    binding.soundFullSelected.isSelected = false
                }
            }

            binding.btnSettings.setOnClickListener {
                // True only if all three stored URLs match this suit's; e.g. with connect and
                // disconnect matching but full differing it is false, so the tap applies all three
                // instead of clearing them.
                val isSetted = ChargeSettings.getSoundPowerDisconnectUrl() ==
                        ChargeDataMgr.findSoundItem(
                            SoundCategoryType.POWER_DISCONNECT,
                            soundSuitItemBean.soundDisconnectId
                        ).soundUrl && ChargeSettings.getSoundPowerConnectUrl() ==
                        ChargeDataMgr.findSoundItem(
                            SoundCategoryType.POWER_CONNECT,
                            soundSuitItemBean.soundConnectId
                        ).soundUrl && ChargeSettings.getSoundPowerFullUrl() ==
                        ChargeDataMgr.findSoundItem(
                            SoundCategoryType.POWER_FULL,
                            soundSuitItemBean.soundFullId
                        ).soundUrl

                // Toggle: clear the sounds if this suit is already applied, otherwise apply it
                ChargeSettings.setSoundPowerConnectUrl(
                    if (isSetted) "" else ChargeDataMgr.findSoundItem(
                        SoundCategoryType.POWER_CONNECT,
                        soundSuitItemBean.soundConnectId
                    ).soundUrl
                )
                // The disconnect sound follows the same toggle rule: cleared to an empty string
                // when already applied, set to this suit's URL otherwise.
                ChargeSettings.setSoundPowerDisconnectUrl(if (isSetted) "" else ChargeDataMgr.findSoundItem(
                    SoundCategoryType.POWER_DISCONNECT,
                    soundSuitItemBean.soundDisconnectId
                ).soundUrl)
                ChargeSettings.setSoundPowerFullUrl(if (isSetted) "" else ChargeDataMgr.findSoundItem(
                    SoundCategoryType.POWER_FULL,
                    soundSuitItemBean.soundFullId
                ).soundUrl)

                // The name is recorded only when applying and reset to empty when cancelling.
                ChargeSettings.setLatestSetName(if(!isSetted) soundSuitItemBean.suitItemName else "")

                ToastUtils.show(if(isSetted) R.string.cancel_setting_success else R.string.setting_success)

                // Beeps are enabled and the service is started in both branches, including after a
                // cancel.
                ChargeSettings.setBeepEnabled(true)
                SkinWallpaperService.Companion.startSkinService(requireContext(), "start_charge_wallpaper_service")

                // Posted under the key the fragment observes, so other rows can switch their
                // buttons from applied back to not applied.
                EventBus.post("event_charge_sound_change", true)
            }

            // The button reflects ChargeSettings at bind time and only changes when the row is
            // rebound.
            refreshSoundState(soundSuitItemBean, binding.btnSettings)
        }

        /**
         * Recomputes the same three-URL match as the click handler and chooses the disabled
         * background with the applied text when it holds, the normal background with the one-click
         * text otherwise.
         */
        private fun refreshSoundState(soundSuitItemBean: SoundSuitItemBean, btnSettings: AlphaTextView) {
            // The suit counts as applied only when all three of its sounds are the current ones
            val isSetted = ChargeSettings.getSoundPowerDisconnectUrl() ==
                    ChargeDataMgr.findSoundItem(
                        SoundCategoryType.POWER_DISCONNECT,
                        soundSuitItemBean.soundDisconnectId
                    ).soundUrl && ChargeSettings.getSoundPowerConnectUrl() ==
                    ChargeDataMgr.findSoundItem(
                        SoundCategoryType.POWER_CONNECT,
                        soundSuitItemBean.soundConnectId
                    ).soundUrl && ChargeSettings.getSoundPowerFullUrl() ==
                    ChargeDataMgr.findSoundItem(
                        SoundCategoryType.POWER_FULL,
                        soundSuitItemBean.soundFullId
                    ).soundUrl

            btnSettings.run {
                setBackgroundResource(if (isSetted) {
                    R.drawable.charge_sound_item_btn_disable_bg
                } else R.drawable.charge_sound_item_btn_bg)
                setText(if (isSetted) R.string.common_setted else R.string.one_click_settings)
            }
        }
    }
}
