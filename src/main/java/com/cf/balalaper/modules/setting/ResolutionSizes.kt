/*
 * Maps each ResolutionType to a fixed portrait size in which width is the shorter side.
 * QualitySourceSearchImpl compares only these widths against its normalized source.
 */
package com.cf.balalaper.modules.setting

import android.util.SizeF

class ResolutionSizes {
    companion object {
        val size480p: SizeF = SizeF(480f, 640f)

        val size720p: SizeF = SizeF(720f, 1280f)

        val size1080p: SizeF = SizeF(1080f, 1920f)

        val size1440p: SizeF = SizeF(1440f, 2560f)

        val size2160p: SizeF = SizeF(2160f, 3840f)

        fun getSizeFor(type: ResolutionType): SizeF {
            // No else branch, so any new ResolutionType must be added here before this compiles.
            return when (type) {
                ResolutionType.H_480P -> size480p
                ResolutionType.H_720P -> size720p
                ResolutionType.H_1080P -> size1080p
                ResolutionType.H_2K -> size1440p
                ResolutionType.H_4K -> size2160p
            }
        }
    }
}
