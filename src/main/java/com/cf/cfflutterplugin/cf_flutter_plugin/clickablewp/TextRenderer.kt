/*
 * Draws one line of text centred on x, with the config's opacity blended into its colour;
 * setConfig must be called before draw, or the lateinit access throws.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp

import android.graphics.Canvas
import android.graphics.Paint

class TextRenderer {

    private val paint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint()
    }

    private lateinit var textConfig: TextConfig

    fun draw(canvas: Canvas){
        paint.color = blendColor(textConfig.alpha, textConfig.textColor)
        paint.textSize = textConfig.textSize
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(textConfig.text, textConfig.x, textConfig.y, paint)
    }

    private fun blendColor(alpha: Float, color: Int): Int {
        val alphaInt = (alpha * 255).toInt()
        // Replaces the colour's own alpha with the clamped one: alpha 0.5 gives 127, so 0xFFFFFFFF
        // becomes 0x7FFFFFFF.
        return color and 0x00FFFFFF or (alphaInt.coerceAtLeast(0).coerceAtMost(255) shl 24)
    }

    fun setConfig(config: TextConfig) {
        textConfig = config
    }
}
