package com.cmcm.cfplayerengine

/** Player engine settings: DEBUG turns on the preview player's debug log. */
object PlayerConfig {
    @JvmField
    var DEBUG = false
}
