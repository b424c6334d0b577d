package com.cf.balalaper.modules.sound

import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.cf.balalaper.modules.sound.data.SoundDataMgr
import com.cf.balalaper.utils.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SoundPickerTest {
    @Test
    fun choosingASoundSetsTheRing() {
        DeviceUtils.setContext(RuntimeEnvironment.getApplication())
        var chosen: List<String>? = null
        SoundDataMgr.setLastSound("") { url, name, title, content -> chosen = listOf(url, name, title, content) }
        val bean = SoundItemBean().apply { soundUrl = "/sdcard/ring.mp3"; soundName = "ring" }
        SoundDataMgr.applySound(false, bean)
        assertEquals("/sdcard/ring.mp3", chosen!![0])
        assertTrue(SoundDataMgr.isCurrentSound("/sdcard/ring.mp3"))
    }
}
