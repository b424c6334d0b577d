/*
 * Moves a ResolutionType up or down by ordinal in ResolutionType.values() order. It returns null
 * when current is null or when the result would pass either end of the array or the given bound.
 */
package com.cf.balalaper.modules.setting

object ResolutionStepper {
    /**
     * @return if result < min return null
     */
    fun stepDown(current: ResolutionType?, min: ResolutionType, step: Int = 1): ResolutionType? {
        if (current == null) {
            return null
        }

        // Example: stepping down 2 from ordinal 3 with min at ordinal 2 gives ordinal 1, which is
        // below min, so the result is null.
        val next = (current.ordinal - step).takeIf { it >= 0 } ?: return null
        if (min.ordinal > next) {
            return null
        }
        return ResolutionType.values()[next]
    }

    /**
     * @return if result > max return null
     */
    fun stepUp(current: ResolutionType?, max: ResolutionType, step: Int = 1): ResolutionType? {
        if (current == null) {
            return null
        }

        // The size check runs first, so values()[next] cannot go out of range.
        val next = (current.ordinal + step).takeIf { it < ResolutionType.values().size } ?: return null
        if (max.ordinal < next) {
            return null
        }
        return ResolutionType.values()[next]
    }
}
