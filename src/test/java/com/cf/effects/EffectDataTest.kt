package com.cf.effects

import com.cf.effects.renders.frame.config.EffectConfig
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class EffectDataTest {

    @Test
    fun frameEffectWidgetIsSizedAndKeptInsideTheScreen() {
        val config = Gson().fromJson("""{"name":"lotus","types":[{"type":2,"widgets":[{"name":"flower",
            "layout":{"position":{"x":0.8,"y":0.9,"keep":"right|bottom"},"size":{"w":"50%","h":"auto"}}}]}]}""",
            EffectConfig::class.java)
        val layout = config.types[0].widgets[0].layout
        // 50% of the parent's width; the height follows the screen's aspect ratio
        val size = layout.size.convertToSize(1080, 2160, 1080, 2160)
        assertEquals(EffectConfig.Size(540, 1080), size)
        // x 0.8 would overflow on the right and y 0.9 above the top: both are clamped
        val position = layout.position.correct(size, EffectConfig.Size(1080, 2160))
        assertEquals(540f, position.x)
        assertEquals(0f, position.y)
    }
}
