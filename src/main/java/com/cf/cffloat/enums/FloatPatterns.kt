package com.cf.cffloat.enums

/** When a float window shows: only while the app is in the background, or at all times. */
enum class ShowPattern { BACKGROUND, ALL_TIME }

/** Where a dragged float window settles: where it is left, at the left edge, or at the nearer side edge. */
enum class SidePattern { DEFAULT, LEFT, AUTO_SIDE }
