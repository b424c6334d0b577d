/*
 * Binds the panel2 small layout over Panel1Widget, swapping in panel2 drawables for bluetooth,
 * wifi, mobile and volume. Icons are set through setImageResourceWithTint without a colour
 * argument, while every label still receives textColor and typeface.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.VolumeUtils
import com.cmcm.cfwallpaper.R

open class Panel2Widget (context: Context, tag: String) : Panel1Widget(context, tag) {

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel2_small_layout


    override fun bindBluetooth(view: View) {
        val resId =
            if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_panel2_bluetooth_on else R.drawable.ic_panel2_bluetooth_off
        // Unlike the panel21 and panel22 variants, no textColor is passed here, so this call does
        // not drive the icon colour from textColor.
        setImageResourceWithTint(
            view.findViewById(R.id.bluetooth_iv),
            resId
        )
        setTextView(view.findViewById(R.id.bluetooth_tv), null, textColor, typeface)
    }

    override fun bindWifi(view: View) {
        val resId =
            if (DeviceInfo.isWifiEnabled()) R.drawable.ic_panel2_wifi_on else R.drawable.ic_panel2_wifi_off
        setImageResourceWithTint(
            view.findViewById(R.id.wifi_iv),
            resId
        )
        setTextView(view.findViewById(R.id.wifi_tv), null, textColor, typeface)
    }


    override fun bindMobile(view: View) {
        val resId =
            if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_panel2_mobile_on else R.drawable.ic_panel2_mobile_off
        setImageResourceWithTint(
            view.findViewById(R.id.mobile_iv),
            resId
        )
        setTextView(view.findViewById(R.id.mobile_tv), null, textColor, typeface)
    }

    override fun bindVolume(view: View) {
        // The same percentage feeds the progress bar, the text and the icon choice, so all three
        // agree within one bind.
        val percent = VolumeUtils.getVolumeState(getContext()).volumePercent
        setProgressBar(view.findViewById(R.id.progress_bar_volume), percent)
        setTextView(view.findViewById(R.id.volume_tv), "$percent%", textColor, typeface)
        setTextView(view.findViewById(R.id.volume_tip_tv), null, textColor, typeface)
        // Zero or below picks the off icon. For example, percent 0 shows "0%" with volume_off, and
        // 35 shows "35%" with volume_on.
        val resId =
            if (percent <= 0) R.drawable.ic_panel2_volume_off else R.drawable.ic_panel2_volume_on
        setImageResourceWithTint(view.findViewById(R.id.volume_iv), resId)
    }
}
