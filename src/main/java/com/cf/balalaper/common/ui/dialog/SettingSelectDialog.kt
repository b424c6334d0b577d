/*
 * Bottom sheet where the user applies an item to the desktop, applies it to the lock screen, or
 * downloads it. onContentCreated attaches the three option views to onClick. It then builds a
 * QualitySourceSearchImpl from the item and uses its label as the default selectedUrl. When HD is
 * offered, it also shows the quality layout and a QualityPick, and each non-empty pick overwrites
 * selectedUrl. onClick maps the tapped view to a SettingType, hands it to the listener along with
 * selectedUrl, then dismisses.
 */
package com.cf.balalaper.common.ui.dialog

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.binding.DialogSettingWallpaperBinding
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.setting.QualitySourceSearchImpl
import com.cmcm.cfwallpaper.R

class SettingSelectDialog(
    activity: AppCompatActivity,
    private val itemData: ListItem<*>,
    private val settingSelectCallback: OnSettingListener
) : BottomDialogBase(activity), View.OnClickListener {

    private val binding: DialogSettingWallpaperBinding by lazy {
        DialogSettingWallpaperBinding.inflate(LayoutInflater.from(activity))
    }

    /**
     * This value is passed with the chosen setting. It is empty until onContentCreated sets it
     * from getLabel.
     */
    var selectedUrl = ""
    override fun onContentCreated() {
        super.onContentCreated()
        binding.desktopText.setOnClickListener(this@SettingSelectDialog)
        binding.lockerText.setOnClickListener(this@SettingSelectDialog)
        binding.downloadText.setOnClickListener(this@SettingSelectDialog)

        val quality = QualitySourceSearchImpl(itemData.item(), itemData.isLive(), itemData.size())
        // A null answer is treated the same as false, so the quality layout stays hidden.
        val offer = quality.shouldOfferHd() ?: false
        selectedUrl = quality.getLabel()
        if (!offer) {
            return
        }
        binding.qualityLayout.visibility = View.VISIBLE
        QualityPick(
            quality,
            this@SettingSelectDialog.context,
            binding.qualityLayout.findViewById(R.id.rg_quality_select),
            object : OnTextListener {
                override fun onText(url: String) {
                    // An empty pick is ignored and keeps the previous value, for example the
                    // default label.
                    if (url.isNotEmpty()) {
                        selectedUrl = url
                    }
                }

            }
        ).initLayout()

    }

    override fun createView(): View {
        return binding.root
    }

    override fun onClick(view: View?) {
        // Any id not listed, including a null view, falls back to SETTING_DESK.
        val option = when (view?.id) {
            R.id.tv_setting_desk -> SettingType.SETTING_DESK
            R.id.tv_setting_locker -> SettingType.SETTING_LOCKER
            R.id.tv_setting_dl -> SettingType.SETTING_DOWNLOAD
            else -> SettingType.SETTING_DESK
        }
        settingSelectCallback.onSetting(option, selectedUrl)
        dismiss()
    }
}
