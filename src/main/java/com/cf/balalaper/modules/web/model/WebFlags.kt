package com.cf.balalaper.modules.web.model

/**
 * Web page features as bits: 1 JavaScript, 2 cache, 4 clear form data, 8 clear history,
 * 16 transparent background, 32 loading view, 64 no long click, 128 title bar.
 */
class WebFlags(var flags: Int) {

    fun hasFlag(flag: Int): Boolean = flags and flag == flag

    companion object {
        const val defaultFlags = 1 or 2 or 32 or 128
    }
}
