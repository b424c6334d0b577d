package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DeviceInfo
import com.cmcm.cfwallpaper.R

open class SmallPanel14Widget : Panel1Widget {
    constructor(context: Context, tag: String) : super(context, tag)

    /**
     * Binds the small panel-14 layout by overriding Panel1Widget's Bluetooth, Wi-Fi and
     * mobile-data hooks with panel-14 icons; the battery binding stays with the parent. Each hook
     * samples its radio state from DeviceInfo at bind time and sets the on or off drawable through
     * setImageResourceWithTint. It then styles its label with null text, textColor and typeface.
     * The view ids match those used by the panel-12 and panel-13 binders, so only the drawables
     * differ.
     */
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel14_small_layout

    override fun bindBluetooth(layout: View) {
        // The state is read when this hook runs, so a toggle shows only after the next bind.
        val icon = if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_panel14_bluetooth_on
        else R.drawable.ic_panel14_bluetooth_off
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.bluetooth_iv),
            icon
        )
        // The label receives null text together with the panel's textColor and typeface.
        setTextView(
            layout.findViewById<View>(R.id.bluetooth_tv) as TextView,
            null,
            textColor = textColor,
            typeface = typeface
        )
    }

    override fun bindWifi(layout: View) {
        val icon = if (DeviceInfo.isWifiEnabled()) R.drawable.ic_panel14_wifi_on
        else R.drawable.ic_panel14_wifi_off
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
        // The mobile-data flag selects between the two panel-14 mobile drawables.
        val icon = if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_panel14_mobile_on
        else R.drawable.ic_panel14_mobile_off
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
