/*
 * Reuses the Panel1 render path unchanged and differs only in a few steps. It swaps the layout,
 * uses its own Wi-Fi, Bluetooth and mobile icon set, tints the battery icon, and adds a second
 * circular storage bar.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.StorageUtils
import com.cmcm.cfwallpaper.R

/**
 * Panel20系列面板：small
 * 比 [Panel1Widget] 多几处差异特别渲染处理，因此继承它，并新加一个small布局，而其它部分走父类逻辑
 */
open class Panel20Widget(context: Context, tag: String) : Panel1Widget(context, tag) {
    /**
     * The new layout also yields a different ViewCache key from the parent's.
     */
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_panel20_small_layout
    }

    override fun bindBluetooth(view: View) {
        val iconId =
            if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_panel20_bluetooth_on
            else R.drawable.ic_panel20_bluetooth_off
        setImageResourceWithTint(view.findViewById(R.id.bluetooth_iv), iconId)
        setTextView(view.findViewById(R.id.bluetooth_tv), null, textColor, typeface)
    }

    override fun bindWifi(view: View) {
        val iconId = if (DeviceInfo.isWifiEnabled()) R.drawable.ic_panel20_wifi_on
        else R.drawable.ic_panel20_wifi_off
        setImageResourceWithTint(view.findViewById(R.id.wifi_iv), iconId)
        setTextView(view.findViewById(R.id.wifi_tv), null, textColor, typeface)
    }

    override fun bindMobile(view: View) {
        val iconId = if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_panel20_mobile_on
        else R.drawable.ic_panel20_mobile_off
        setImageResourceWithTint(view.findViewById(R.id.mobile_iv), iconId)
        setTextView(view.findViewById(R.id.mobile_tv), null, textColor, typeface)
    }

    /**
     * Runs the parent's text and bar binding first, then tints the battery icon with the current
     * render's textColor.
     */
    override fun bindBattery(view: View) {
        super.bindBattery(view)
        setImageTint(view.findViewById(R.id.iv_battery), textColor)
    }

    override fun bindStorage(view: View) {
        super.bindStorage(view)
        // Reads storage again after the parent's binding; e.g. a usage of 63 becomes 63.0f. The
        // safe call skips a layout that has no such bar.
        val storageInfo = StorageUtils.getStorageInfo()
        val progress = storageInfo.usagePercent
        view.findViewById<CirclePercentBar>(R.id.progressbar_storage1)
            ?.updatePercent(progress.toFloat())
    }
}
