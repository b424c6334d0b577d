/*
 * Renders the panel21 small layout by reusing Panel1Widget's bindings and recolouring them with
 * the shared textColor. Each connectivity binder reads the live on/off state from DeviceInfo,
 * picks the matching panel21 drawable, tints it and styles its label. Brightness and battery keep
 * the base binding and add a tint afterwards.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.cf.balalaper.common.ui.CustomProgressBar
import com.cf.balalaper.utils.DeviceInfo
import com.cmcm.cfwallpaper.R

open class Panel21Widget(context: Context, tag: String) : Panel1Widget(context, tag) {

    /**
     * The bar must be a CustomProgressBar, because the cast is unchecked. A null bar is skipped,
     * and progress and textColor are handed over together.
     */
    override fun setProgressBar(progressBar: ProgressBar?, progress: Int) {
        progressBar?.let { (it as CustomProgressBar).setProgressAndColors(progress, textColor) }
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel21_small_layout

    override fun bindBrightness(view: View) {
        // The base binding runs first, and the brightness icon is tinted with textColor
        // afterwards.
        super.bindBrightness(view)
        setImageTint(view.findViewById(R.id.iv_brightness), textColor)
    }

    override fun bindBluetooth(view: View) {
        val resId =
            if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_panel21_bluetooth_on else R.drawable.ic_panel21_bluetooth_off
        setImageResourceWithTint(
            view.findViewById(R.id.bluetooth_iv),
            resId, textColor
        )
        setTextView(view.findViewById(R.id.bluetooth_tv), null, textColor, typeface)
    }

    override fun bindWifi(view: View) {
        val resId =
            if (DeviceInfo.isWifiEnabled()) R.drawable.ic_panel21_wifi_on else R.drawable.ic_panel21_wifi_off
        setImageResourceWithTint(
            view.findViewById(R.id.wifi_iv),
            resId, textColor
        )
        setTextView(view.findViewById(R.id.wifi_tv), null, textColor, typeface)
    }


    override fun bindMobile(view: View) {
        val resId =
            if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_panel21_mobile_on else R.drawable.ic_panel21_mobile_off
        setImageResourceWithTint(
            view.findViewById(R.id.mobile_iv),
            resId, textColor
        )
        setTextView(view.findViewById(R.id.mobile_tv), null, textColor, typeface)
    }

    override fun bindBattery(view: View) {
        // As with brightness, the base battery binding comes first, and only the background icon
        // is tinted after it.
        super.bindBattery(view)
        setImageTint(view.findViewById(R.id.iv_battery_bg), textColor)
    }
}
