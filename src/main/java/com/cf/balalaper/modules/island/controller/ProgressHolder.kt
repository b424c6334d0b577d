/*
 * Shows the battery level as text and as a bar, read afresh on each onResult call whatever its
 * argument; execute just calls the finish callback.
 */
package com.cf.balalaper.modules.island.controller

import com.cf.balalaper.binding.ChargeCardBinding
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.DeviceUtils

class ProgressHolder(private val binding: ChargeCardBinding) : IslandListener {

    override fun onResult(data: Any?) {
        val batteryState = BatteryUtils.getBatteryState(DeviceUtils.context)
        // Example: a level of 42 shows "42%" and sets the bar to 42.
        binding.tvBatteryProgress.text = "${batteryState.batteryLevel}%"
        binding.pbCharge.progress = batteryState.batteryLevel
    }

    override fun execute(animated: Boolean, animFinishCallback: () -> Unit) {
        animFinishCallback.invoke()
    }
}
