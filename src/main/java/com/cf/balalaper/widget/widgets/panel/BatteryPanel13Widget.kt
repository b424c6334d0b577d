/*
 * Fills the small panel-13 layout with Bluetooth, Wi-Fi and mobile-data status icons and the
 * battery level by overriding the binding hooks of Panel1Widget. Each connectivity binder picks an
 * on or off icon from the current DeviceInfo state, applies it with tinting, and styles its label
 * with the panel's textColor and typeface. The battery binder shows the level as a percentage,
 * styles a second tip label, and drives a dash-line progress bar through setProgress. Subclasses
 * can override setProgress.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.common.ui.DashLineProgressBar
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.DeviceUtils
import com.cmcm.cfwallpaper.R

open class BatteryPanel13Widget : Panel1Widget {
    constructor(context: Context, tag: String) : super(context, tag)

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel13_small_layout

    override fun bindBluetooth(layout: View) {
        // The radio state is read when this binder runs, so a later toggle shows only after
        // another bind.
        val icon = if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_common_bluetooth_on
        else R.drawable.ic_common_bluetooth_off
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.bluetooth_iv),
            icon
        )
        // The label gets null text; this call only passes the shared textColor and typeface to it.
        setTextView(
            layout.findViewById<View>(R.id.bluetooth_tv) as TextView,
            null,
            textColor = textColor,
            typeface = typeface
        )
    }

    override fun bindWifi(layout: View) {
        val icon = if (DeviceInfo.isWifiEnabled()) R.drawable.ic_common_wifi_on
        else R.drawable.ic_common_wifi_off
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.wifi_iv),
            icon
        )
        setTextView(
            layout.findViewById<View>(R.id.wifi_tv) as TextView,
            null,
            textColor = textColor,
            typeface = typeface
        )
    }

    override fun bindMobile(layout: View) {
        val icon = if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_common_mobile_on
        else R.drawable.ic_common_mobile_off
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.mobile_iv),
            icon
        )
        setTextView(
            layout.findViewById<View>(R.id.mobile_tv) as TextView,
            null,
            textColor = textColor,
            typeface = typeface
        )
    }

    override fun bindBattery(layout: View) {
        // The level is read through DeviceUtils.context rather than getContext().
        val batteryLevel = BatteryUtils
            .getBatteryState(DeviceUtils.context).batteryLevel
        // For example, a level of 57 is shown as "57%".
        setTextView(
            layout.findViewById<View>(R.id.battery_tv) as TextView,
            "$batteryLevel%",
            textColor = textColor,
            typeface = typeface
        )

        setTextView(
            layout.findViewById<View>(R.id.battery_tip_tv) as TextView,
            null,
            textColor = textColor,
            typeface = typeface
        )

        // The same level feeds the progress bar as a percent, so 57 becomes
        // setProgressPercent(57).
        setProgress(
            layout.findViewById(R.id.progress_bar_battery),
            batteryLevel
        )
    }

    /**
     * This is an overridable hook; it forwards the value unchanged.
     */
    open fun setProgress(dashLineProgressBar: DashLineProgressBar, progress: Int) {
        dashLineProgressBar.setProgressPercent(progress)
    }
}
