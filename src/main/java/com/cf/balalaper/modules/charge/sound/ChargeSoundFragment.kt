/*
 * Shows the three charging prompt sounds (power connect, power disconnect, fully charged) and lets
 * the user record a custom clip for each and turn it on or off. Each category follows the same
 * path: its record button opens SoundRecordDialog, and the dialog's callback applies the clip
 * through ChargeDataMgr, stores it as the custom URL in ChargeSettings and refreshes that row. Its
 * set button toggles the stored custom clip. A row's state comes only from comparing the active
 * URL in ChargeSettings with the custom URL, and any post of event_charge_sound_change refreshes
 * all three rows.
 */
package com.cf.balalaper.modules.charge.sound

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.binding.ChargeCustomSoundFragmentBinding
import com.cf.balalaper.common.BaseFragment
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.ui.alphaview.AlphaTextView
import com.cf.balalaper.modules.charge.ChargeDataMgr
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.sound.SoundRecordDialog
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 充电提示音设置页面
 */
class ChargeSoundFragment : BaseFragment() {

    /**
     * Created on first access and kept for the fragment's lifetime; it is inflated without a
     * parent, so the inflater and container passed to onCreateView go unused.
     */
    private val viewBinding: ChargeCustomSoundFragmentBinding by lazy {
        ChargeCustomSoundFragmentBinding.inflate(LayoutInflater.from(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Rows are styled from ChargeSettings before the listeners are bound, so the returned view
        // already reflects the stored URLs.
        refreshAllButtons()

        initPlaceholder()
        bindClickListeners()

        return viewBinding.root
    }

    private fun initPlaceholder() {
    }

    // ===================================按钮刷新========================================================//

    /**
     * 刷新按钮
     */
    private fun refreshAllButtons() {
        updateConnectButton()
        updateDisconnectButton()
        updateFullButton()
    }

    /**
     * 更新连接音按钮状态
     */
    private fun updateConnectButton() {
        // 设置播放项是否可见
        viewBinding.soundPowerConnect.visibility =
            if (ChargeSettings.getCustomSoundPowerConnectUrl().isNotEmpty()) View.VISIBLE else View.GONE
        // The set button copies the row's visibility, so with no custom recording (empty URL) both
        // are GONE and the button can't be clicked.
        viewBinding.soundPowerConnectBtn.visibility = viewBinding.soundPowerConnect.visibility

        // 设置播放项状态
        updateButtonStyle(
            ChargeSettings.getSoundPowerConnectUrl() == ChargeSettings.getCustomSoundPowerConnectUrl(),
            viewBinding.soundPowerConnectBtn
        )
    }

    /**
     * 更新断开连接音按钮状态
     */
    private fun updateDisconnectButton() {
        // 设置播放项是否可见
        viewBinding.soundPowerDisconnect.visibility =
            if (ChargeSettings.getCustomSoundPowerDisconnectUrl().isNotEmpty()) View.VISIBLE else View.GONE
        viewBinding.soundPowerDisconnectBtn.visibility =
            viewBinding.soundPowerDisconnect.visibility

        // 设置播放项状态
        updateButtonStyle(
            ChargeSettings.getSoundPowerDisconnectUrl() == ChargeSettings.getCustomSoundPowerDisconnectUrl(),
            viewBinding.soundPowerDisconnectBtn
        )
    }

    /**
     * 更新充满音按钮状态
     */
    private fun updateFullButton() {
        // Example: the custom full URL is empty, so the row and its button are GONE; once a
        // recording path is stored, both become VISIBLE.
        viewBinding.soundPowerFull.visibility =
            if (ChargeSettings.getCustomSoundPowerFullUrl().isNotEmpty()) View.VISIBLE else View.GONE
        viewBinding.soundPowerFullBtn.visibility = viewBinding.soundPowerFull.visibility

        // 设置播放项状态
        updateButtonStyle(
            ChargeSettings.getSoundPowerFullUrl() == ChargeSettings.getCustomSoundPowerFullUrl(),
            viewBinding.soundPowerFullBtn
        )
    }

    /**
     * 根据按钮的状态，创建完成对应的button效果
     */
    private fun updateButtonStyle(selected: Boolean, button: AlphaTextView) {
        // selected means the active URL already equals the custom one, which gives the disable
        // background and common_setted text; otherwise the normal background and common_settings
        // are used. This only changes the look, since the click listener still fires and then
        // cancels the sound. If both URLs are empty they compare equal, but the visibility rule
        // keeps the button hidden.
        if (selected) {
            button.setBackgroundResource(R.drawable.charge_sound_item_btn_disable_bg)
            button.setText(R.string.common_setted)
        } else {
            button.setBackgroundResource(R.drawable.charge_sound_item_btn_bg)
            button.setText(R.string.common_settings)
        }
    }

    // ===================================事件绑定========================================================//

    /**
     * 监听所有按钮的点击
     */
    private fun bindClickListeners() {
        // 连接录音事件
        viewBinding.soundPowerConnectRecord.setOnClickListener {
            // Runs with the saved file path when the dialog finishes. It applies the clip at once
            // as the active connect sound (isCancel = false), then stores it as the custom URL, so
            // updateConnectButton finds the two equal and shows the row as set. requireActivity
            // throws if the fragment is detached by then.
            val resultCallback: (String) -> Unit = { path ->
                val name = requireActivity().getString(R.string.power_connect_record_sound)
                ChargeDataMgr.applySoundChange(
                    requireActivity(),
                    isCancel = false,
                    SoundCategoryType.POWER_CONNECT,
                    path,
                    name
                )
                ChargeSettings.setCustomSoundPowerConnectUrl(path)
                updateConnectButton()

                EventBus.post("event_detail_data_report", 1112)
            }

            val recordDialog = SoundRecordDialog(requireActivity(), resultCallback = resultCallback)
            recordDialog.show()
        }

        // 断开连接录音事件
        viewBinding.soundPowerDisconnectRecord.setOnClickListener {
            // Same flow as the connect callback, for the disconnect category and its row.
            val resultCallback: (String) -> Unit = { path ->
                val name = requireActivity().getString(R.string.power_disconnect_record_sound)
                ChargeDataMgr.applySoundChange(
                    requireActivity(),
                    isCancel = false,
                    SoundCategoryType.POWER_DISCONNECT,
                    path,
                    name
                )
                ChargeSettings.setCustomSoundPowerDisconnectUrl(path)
                updateDisconnectButton()

                EventBus.post("event_detail_data_report", 1112)
            }

            val recordDialog = SoundRecordDialog(requireActivity(), resultCallback = resultCallback)
            recordDialog.show()
        }

        // 充满电录音事件
        viewBinding.soundPowerFullRecord.setOnClickListener {
            // Same flow for the fully charged category; the path arrives as the implicit it.
            val resultCallback: (String) -> Unit = {
                val name = requireActivity().getString(R.string.power_full_record_sound)
                ChargeDataMgr.applySoundChange(
                    requireActivity(),
                    isCancel = false,
                    SoundCategoryType.POWER_FULL,
                    it,
                    name
                )
                ChargeSettings.setCustomSoundPowerFullUrl(it)

                updateFullButton()

                EventBus.post("event_detail_data_report", 1112)
            }

            val recordDialog = SoundRecordDialog(requireActivity(), resultCallback = resultCallback)
            recordDialog.show()
        }

        // 设置连接提示音
        viewBinding.soundPowerConnectBtn.setOnClickListener {
            // Toggle: applies the custom connect sound if it isn't active, and cancels it if it
            // is.
            recordPowerConnect()
        }

        // 设置断开连接提示音
        viewBinding.soundPowerDisconnectBtn.setOnClickListener {
            recordPowerDisconnect()
        }

        // 设置充满电提示音
        viewBinding.soundPowerFullBtn.setOnClickListener {
            recordPowerFull()
        }

        // Observed with this fragment as lifecycle owner, and the Boolean payload is ignored. The
        // recordPower methods don't refresh rows themselves, so set-button clicks show their
        // result only through this observer.
        LiveEventBus.get("event_charge_sound_change", Boolean::class.javaObjectType).observe(this) {
            ThreadUtils.runOnMainThread {
                updateConnectButton()
                updateDisconnectButton()
                updateFullButton()
            }
        }
    }

    /**
     * 应用充满电录音
     */
    private fun recordPowerFull() {
        // Reads the stored custom URL rather than a new recording, so a click re-applies or
        // cancels the last clip.
        val url = ChargeSettings.getCustomSoundPowerFullUrl()
        // isSame sets the direction. For example, if the active URL equals the custom one,
        // isCancel = true and the sound is cancelled; otherwise it is applied.
        val isSame = ChargeSettings.getSoundPowerFullUrl() == url
        val name = getString(R.string.power_full_record_sound)
        ChargeDataMgr.applySoundChange(
            requireContext(),
            isCancel = isSame,
            SoundCategoryType.POWER_FULL,
            url,
            name
        )
    }

    /**
     * 应用断开连接录音
     */
    private fun recordPowerDisconnect() {
        // Same toggle as recordPowerFull, for the disconnect category.
        val url = ChargeSettings.getCustomSoundPowerDisconnectUrl()
        val isSame = ChargeSettings.getSoundPowerDisconnectUrl() == url
        val name = getString(R.string.power_disconnect_record_sound)
        ChargeDataMgr.applySoundChange(
            requireContext(),
            isCancel = isSame,
            SoundCategoryType.POWER_DISCONNECT,
            url,
            name
        )
    }

    /**
     * 应用连接录音
     */
    private fun recordPowerConnect() {
        // Same toggle for the connect category.
        val url = ChargeSettings.getCustomSoundPowerConnectUrl()
        val isSame = ChargeSettings.getSoundPowerConnectUrl() == url
        val name = getString(R.string.power_connect_record_sound)
        ChargeDataMgr.applySoundChange(
            requireContext(),
            isCancel = isSame,
            SoundCategoryType.POWER_CONNECT,
            url,
            name
        )
    }

    companion object
}
