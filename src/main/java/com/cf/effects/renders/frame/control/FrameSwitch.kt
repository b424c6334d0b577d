package com.cf.effects.renders.frame.control

/**
 * On while a pray page is shown, so the frame-effect renderer reacts to shakes for it.
 */
object FrameSwitch {
    @Volatile
    var isOn = false
        private set

    fun switch(on: Boolean) {
        isOn = on
    }
}
