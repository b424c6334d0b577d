package com.cf.balalaper.utils;

import android.graphics.Color;

public final class ColorUtils {
    public static final ColorUtils INSTANCE = new ColorUtils();

    private ColorUtils() {
    }

    // Falls back to 0 as default color when bit 2 of the mask is set.
    public static int parseColor(ColorUtils colorUtils, String colorString, int def_color, int mask, Object marker) {
        return colorUtils.parseColor(colorString, (mask & 2) != 0 ? 0 : def_color);
    }

    public final int parseColor(String colorString, int def_color) {
        try {
            // Any exception from parsing, including one for null input, yields def_color.
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return def_color;
        }
    }

    public final Integer parseColorOrNull(String colorString) {
        // Null and empty input return null before parsing, and unparseable text also returns null.
        if (colorString == null || colorString.length() == 0) {
            return null;
        }
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return null;
        }
    }

    // Puts alpha (0..1, scaled to 0..255) into the top byte of color.
    public final int withAlpha(float alpha, int color) {
        // Example: alpha 0.5 scales to (int)127.5 = 127. The mask color & 0xffffff drops any alpha
        // already in color, so the top byte comes only from alpha.
        return (kotlin.ranges.RangesKt.coerceAtMost(kotlin.ranges.RangesKt.coerceAtLeast((int) (alpha * 255), 0), 255) << 24) + (color & 0xffffff);
    }
}
