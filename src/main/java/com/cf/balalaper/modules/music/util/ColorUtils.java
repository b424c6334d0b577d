package com.cf.balalaper.modules.music.util;

import android.graphics.Color;

import com.cf.balalaper.modules.music.data.VisualizerColor;

public final class ColorUtils
{
    /**
     * One scratch array per thread, so repeated luminance calls don't allocate and threads never
     * share it.
     */
    public static final ThreadLocal<double[]> xyzCache;

    static {
        xyzCache = new ThreadLocal<double[]>();
    }

    /**
     * n is the weight of n3: 0 gives n2, 1 gives n3. Each channel is truncated, so blending 0 and
     * 255 at 0.5 gives 127.
     */
    public static int blendColors(float n, final int n2, final int n3) {
        final float n4 = 1.0f - n;
        return Color.argb((int)(Color.alpha(n2) * n4 + Color.alpha(n3) * n), (int)(Color.red(n2) * n4 + Color.red(n3) * n), (int)(Color.green(n2) * n4 + Color.green(n3) * n), (int)(Color.blue(n2) * n4 + Color.blue(n3) * n));
    }

    /**
     * Relative luminance (the Y component of CIE XYZ) of an sRGB color, in the range 0..1.
     */
    public static double luminance(final int n) {
        ThreadLocal<double[]> threadLocal = ColorUtils.xyzCache;
        double[] value;
        if ((value = threadLocal.get()) == null) {
            value = new double[3];
            threadLocal.set(value);
        }
        final int red = Color.red(n);
        final int green = Color.green(n);
        final int blue = Color.blue(n);
        if (value.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // Each channel is linearized before the matrix. Below 0.04045 the sRGB curve is a straight
        // line.
        final double n2 = red / 255.0;
        double pow;
        if (n2 < 0.04045) {
            pow = n2 / 12.92;
        }
        else {
            pow = Math.pow((n2 + 0.055) / 1.055, 2.4);
        }
        final double n3 = green / 255.0;
        double pow2;
        if (n3 < 0.04045) {
            pow2 = n3 / 12.92;
        }
        else {
            pow2 = Math.pow((n3 + 0.055) / 1.055, 2.4);
        }
        final double n4 = blue / 255.0;
        double pow3;
        if (n4 < 0.04045) {
            pow3 = n4 / 12.92;
        }
        else {
            pow3 = Math.pow((n4 + 0.055) / 1.055, 2.4);
        }
        // Rows of the sRGB-to-XYZ matrix, scaled to 0..100. Only Y is returned, divided back to
        // 0..1, so white gives 1.0.
        value[0] = (0.1805 * pow3 + 0.3576 * pow2 + 0.4124 * pow) * 100.0;
        final double n5 = (0.0722 * pow3 + 0.7152 * pow2 + 0.2126 * pow) * 100.0;
        value[1] = n5;
        value[2] = (pow3 * 0.9505 + pow2 * 0.1192 + pow * 0.0193) * 100.0;
        return n5 / 100.0;
    }

    /**
     * Replaces only the alpha byte. Alpha 0x80 on 0xFF112233 gives 0x80112233.
     */
    public static int withAlpha(final int n, final int n2) {
        if (n2 >= 0 && n2 <= 255) {
            return n & 0xFFFFFF | n2 << 24;
        }
        throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }

    /**
     * The palette is sorted in place; setPalette receives the same array.
     */
    public static void sortPalette(final VisualizerColor visualizerColor) {
        final int[] palette = visualizerColor.getPalette();
        MusicUtils.sortByLuminance(palette);
        visualizerColor.setPalette(palette);
    }
}
