/*
 * Binds the panel3 small layout over Panel1Widget, showing bluetooth, wifi and mobile data state
 * as ON or OFF text in textColor and typeface instead of icons. The date is formatted as year,
 * month and day followed by Chinese unit characters.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cmcm.cfwallpaper.R

open class Panel3Widget(context: Context, tag: String) : Panel1Widget(context, tag) {

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_panel3_small_layout

    override fun bindBluetooth(view: View) {
        val status = DeviceInfo.isBluetoothEnabled()
        setTextView(view.findViewById(R.id.bluetooth_tv), if (status) "ON" else "OFF", textColor, typeface)
    }

    override fun getYearMonth(): String {
        val currentDate = DateUtils.currentTime()
        // Values are inserted as DateUtils returns them, with 年, 月 and 日 after the year, month and
        // day and no other separators.
        return "${currentDate.getYear()}年${currentDate.getMonth()}月${currentDate.getMonthDay()}日"
    }

    override fun bindWifi(view: View) {
        val status = DeviceInfo.isWifiEnabled()
        setTextView(view.findViewById(R.id.wifi_tv), if (status) "ON" else "OFF", textColor, typeface)
    }


    override fun bindMobile(view: View) {
        val status = DeviceInfo.isMobileDataEnabled()
        setTextView( view.findViewById(R.id.mobile_tv), if (status) "ON" else "OFF", textColor, typeface)
    }
}
