/*
 * Binds the panel22 small layout on top of BatteryPanel13Widget, feeding textColor into the
 * progress bars, status icons, labels and battery image. Connectivity binders choose an on or off
 * panel_22 drawable from the live DeviceInfo state and tint it. The battery binder lets the base
 * class fill the view first and then applies a colour filter.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import com.cf.balalaper.common.ui.ColorFilterImageView
import com.cf.balalaper.common.ui.DashLineProgressBar
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.cmcm.cfwallpaper.R

open class Panel22Widget (context: Context, tag: String) : BatteryPanel13Widget(context, tag) {
    override fun setProgress(dashLineProgressBar: DashLineProgressBar, progress: Int) {
        // When textColor is set, the dash-line bar is coloured with it. When textColor is null,
        // the base class's setProgress is used instead.
        textColor?.let { dashLineProgressBar.setProgressWithColor(progress, it) } ?: super.setProgress(
            dashLineProgressBar,
            progress
        )
    }

    override fun setIncompleteProgress(IncompleteProgressBar: IncompleteProgressBar?, progress: Int) {
        // The integer progress is widened to Float for setValue, so 75 becomes 75.0f. It is passed
        // with textColor even when that is null, and a null bar is skipped.
        IncompleteProgressBar?.setValue(progress.toFloat(), textColor)
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel22_small_layout

    override fun bindBluetooth(view: View) {
        val resId =
            if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_panel_22_bluetooth_on else R.drawable.ic_panel_22_bluetooth_off
        setImageResourceWithTint(
            view.findViewById(R.id.bluetooth_iv),
            resId, textColor
        )
        setTextView(view.findViewById(R.id.bluetooth_tv), null, textColor, typeface)
    }

    override fun bindWifi(view: View) {
        val resId =
            if (DeviceInfo.isWifiEnabled()) R.drawable.ic_panel_22_wifi_on else R.drawable.ic_panel_22_wifi_off
        setImageResourceWithTint(
            view.findViewById(R.id.wifi_iv),
            resId, textColor
        )
        setTextView(view.findViewById(R.id.wifi_tv), null, textColor, typeface)
    }


    override fun bindMobile(view: View) {
        val resId =
            if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_panel_22_mobile_on else R.drawable.ic_panel_22_mobile_off
        setImageResourceWithTint(
            view.findViewById(R.id.mobile_iv),
            resId, textColor
        )
        setTextView(view.findViewById(R.id.mobile_tv), null, textColor, typeface)
    }

    override fun bindBattery(view: View) {
        super.bindBattery(view)
        view.findViewById<ColorFilterImageView>(R.id.iv_battery)?.apply {
            // If the iv_battery view is missing or textColor is null, the image gets no colour
            // filter.
            textColor?.toInt()?.let { setColorFilter(it) }
        }
    }

    /**
     * The weekday label always comes from DateUtils's chineseWeekday.
     */
    override fun getWeekDay(): String = DateUtils.currentTime().getChineseWeekday()
}
