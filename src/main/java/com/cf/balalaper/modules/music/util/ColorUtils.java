/*
 * Color math on packed ARGB ints: channel blending, relative luminance through an sRGB-to-XYZ
 * conversion, alpha replacement, and a palette sort that orders a VisualizerColor's colors by
 * luminance via MusicUtils.
 */
package com.cf.balalaper.modules.music.util;

import android.graphics.Color;

import com.cf.balalaper.modules.music.data.VisualizerColor;

public final class ColorUtils
{
    /**
     * Per-thread scratch array that luminance reuses for X, Y and Z instead of allocating one on
     * each call.
     */
    public static final ThreadLocal<double[]> xyzCache;

    static {
        xyzCache = new ThreadLocal<double[]>();
    }

    /**
     * ratio is the weight of color2: 0 gives color1, 1 gives color2. Each channel is truncated, so
     * blending 0 and 255 at 0.5 gives 127.
     */
    public static int blendColors(float ratio, final int color1, final int color2) {
        final float inverseRatio = 1.0f - ratio;
        return Color.argb((int)(Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio), (int)(Color.red(color1) * inverseRatio + Color.red(color2) * ratio), (int)(Color.green(color1) * inverseRatio + Color.green(color2) * ratio), (int)(Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio));
    }

    /**
     * Relative luminance (the Y component of CIE XYZ) of an sRGB color, in the range 0..1.
     */
    public static double luminance(final int color) {
        ThreadLocal<double[]> threadLocal = ColorUtils.xyzCache;
        double[] xyz;
        if ((xyz = threadLocal.get()) == null) {
            xyz = new double[3];
            threadLocal.set(xyz);
        }
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        if (xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Each channel is linearized with the sRGB curve: below 0.04045 it is divided by 12.92,
        // otherwise it is raised to the power 2.4. For mid gray 128, 0.502 maps to about 0.216.
        final double srgbRed = red / 255.0;
        double linearRed;
        if (srgbRed < 0.04045) {
            linearRed = srgbRed / 12.92;
        }
        else {
            linearRed = Math.pow((srgbRed + 0.055) / 1.055, 2.4);
        }
        final double srgbGreen = green / 255.0;
        double linearGreen;
        if (srgbGreen < 0.04045) {
            linearGreen = srgbGreen / 12.92;
        }
        else {
            linearGreen = Math.pow((srgbGreen + 0.055) / 1.055, 2.4);
        }
        final double srgbBlue = blue / 255.0;
        double linearBlue;
        if (srgbBlue < 0.04045) {
            linearBlue = srgbBlue / 12.92;
        }
        else {
            linearBlue = Math.pow((srgbBlue + 0.055) / 1.055, 2.4);
        }
        xyz[0] = (0.1805 * linearBlue + 0.3576 * linearGreen + 0.4124 * linearRed) * 100.0;
        // The Y weights are 0.2126 red, 0.7152 green and 0.0722 blue; they sum to 1, so white
        // gives 1.0 and mid gray about 0.216.
        final double y = (0.0722 * linearBlue + 0.7152 * linearGreen + 0.2126 * linearRed) * 100.0;
        xyz[1] = y;
        xyz[2] = (linearBlue * 0.9505 + linearGreen * 0.1192 + linearRed * 0.0193) * 100.0;
        return y / 100.0;
    }

    public static int withAlpha(final int color, final int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            // Keeps the low 24 RGB bits and puts alpha in the top byte: withAlpha(0xFF336699, 128)
            // gives 0x80336699, and values outside 0..255 throw.
            return color & 0xFFFFFF | alpha << 24;
        }
        throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }

    public static void sortPalette(final VisualizerColor visualizerColor) {
        // getPalette returns the stored array, so the sort works in place; a null palette is
        // skipped by both calls.
        final int[] palette = visualizerColor.getPalette();
        MusicUtils.sortByLuminance(palette);
        visualizerColor.setPalette(palette);
    }
}
