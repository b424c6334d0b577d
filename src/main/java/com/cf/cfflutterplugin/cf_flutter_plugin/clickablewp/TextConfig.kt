/*
 * Settings for one text draw: content, colour, size, opacity from 0 to 1, and position.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp

data class TextConfig(
    val text: String = "",
    val textColor: Int = 0,
    val textSize: Float = 0f,
    val alpha: Float = 1f,
    val x: Float = 0f,
    val y: Float = 0f,
)
