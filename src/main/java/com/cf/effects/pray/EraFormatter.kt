package com.cf.effects.pray

/**
 * The year in the Chinese sexagenary cycle, e.g. 2024 -> "甲辰".
 */
object EraFormatter {
    private const val STEMS = "甲乙丙丁戊己庚辛壬癸"
    private const val BRANCHES = "子丑寅卯辰巳午未申酉戌亥"

    fun format(year: Int): String {
        val offset = Math.floorMod(year - 4, 60)
        return "${STEMS[offset % 10]}${BRANCHES[offset % 12]}"
    }
}
