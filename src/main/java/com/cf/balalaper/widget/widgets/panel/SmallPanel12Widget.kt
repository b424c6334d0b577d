/*
 * Binds the small panel-12 layout by overriding Panel1Widget's Bluetooth, Wi-Fi and mobile-data
 * hooks with panel-12 icons, leaving battery binding to the parent. Each hook reads the radio
 * state from DeviceInfo at bind time and sets the matching on or off drawable through
 * setImageResourceWithTint. It then styles the label with textColor and typeface and null text.
 * LargePanel12Widget inherits these hooks unchanged, so edits here change both sizes.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DeviceInfo
import com.cmcm.cfwallpaper.R

open class SmallPanel12Widget : Panel1Widget {
    constructor(context: Context, tag: String) : super(context, tag)

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel12_small_layout

    override fun bindBluetooth(layout: View) {
        // The state is sampled when the hook runs; the icon updates only on the next bind.
        val icon = if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_panel12_bluetooth_on
        else R.drawable.ic_panel12_bluetooth_off
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.bluetooth_iv),
            icon
        )
        // The label receives null text and only the panel's textColor and typeface.
        setTextView(
            layout.findViewById<View>(R.id.bluetooth_tv) as TextView,
            null,
            textColor = textColor,
            typeface = typeface
        )
    }

    override fun bindWifi(layout: View) {
        val icon = if (DeviceInfo.isWifiEnabled()) R.drawable.ic_panel12_wifi_on
        else R.drawable.ic_panel12_wifi_off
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
        // The mobile-data flag selects between the two panel-12 mobile drawables.
        val icon = if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_panel12_mobile_on
        else R.drawable.ic_panel12_mobile_off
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
}
