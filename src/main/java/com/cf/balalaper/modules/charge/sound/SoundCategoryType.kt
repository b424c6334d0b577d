package com.cf.balalaper.modules.charge.sound

/** The charge-sound tabs: custom recordings, sound suits, and the sound for plug-in, unplug and full battery. */
enum class SoundCategoryType { POWER_CUSTOM, POWER_SUIT, POWER_CONNECT, POWER_DISCONNECT, POWER_FULL }
