/*
 * Static helpers for the music module: screen-density and refresh-rate reads, loading saved
 * VisualizerParams from shared preferences, array conversions, and luminance sorting that relies
 * on ColorUtils.luminance. sortByLuminance in turn serves ColorUtils.sortPalette.
 */
package com.cf.balalaper.modules.music.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.cf.balalaper.modules.melody.MelodyStore;
import com.cf.balalaper.modules.music.data.DataG;
import com.cf.balalaper.modules.music.data.VisualizerColor;
import com.cf.balalaper.modules.music.data.VisualizerParams;
import com.cf.commonlib.image.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public final class MusicUtils
{
    public static float dpToPx(final float dp) {
        // Uses the system display density, not a given context: at density 2.0, 8 dp gives 16 px.
        return Resources.getSystem().getDisplayMetrics().density * dp;
    }

    public static VisualizerColor defaultColor() {
        return MelodyStore.INSTANCE.getColorInfo().toVisualizerColor();
    }

    public static VisualizerParams loadOutlineData(final Context context) {
        VisualizerParams parsed;
        try {
            // Any exception while parsing is caught and treated as having no saved data.
            parsed = JsonUtils.INSTANCE.fromJson(context.getSharedPreferences("MUVIZ_EDGE_PREF", Context.MODE_PRIVATE).getString("OUTLINE_DATA", ""), VisualizerParams.class);
        }
        catch (Exception ex) {
            parsed = null;
        }
        final WindowManager windowManager = (WindowManager)context.getSystemService("window");
        VisualizerParams outlineData;
        if ((outlineData = parsed) == null) {
            outlineData = new VisualizerParams();
        }
        if (windowManager != null) {
            // The display's current rotation value is passed to setBarCount on both saved and
            // newly created params.
            outlineData.setBarCount(windowManager.getDefaultDisplay().getRotation());
        }
        return outlineData;
    }

    public static void putDimension(final int min, final int max, final DataG dataG, final int key) {
        // This Placement constructor stores min as x and max as y, with mode 1.
        dataG.put(key, new DataG.Placement(min, max));
    }

    public static void addResourceBytes(final Context context, int resId, final ArrayList buffers) {
        // Each int of the resource array is cut to a byte by toBytes before the array is added.
        buffers.add(toBytes(context.getResources().getIntArray(resId)));
    }

    public static boolean isNullOrEmpty(final Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static byte[] toBytes(final int[] values) {
        final byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; ++i) {
            // The cast keeps the low 8 bits: 300 becomes 44 and 255 becomes -1.
            bytes[i] = (byte)values[i];
        }
        return bytes;
    }

    /**
     * Concatenates count copies of the array. With {1, 2} and count = 3 the result is
     * {1, 2, 1, 2, 1, 2}; count = 0 gives an empty array.
     */
    public static double[] repeat(final int count, final double[] values) {
        final double[] result = new double[values.length * count];
        for (int i = 0; i < count; ++i) {
            System.arraycopy(values, 0, result, values.length * i, values.length);
        }
        return result;
    }

    public static float getRefreshRate(final Context context) {
        final Display defaultDisplay = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
        // A null display, or one at or below 60 Hz, reports 60; a 90 Hz display returns 90.
        if (defaultDisplay == null || defaultDisplay.getRefreshRate() <= 60.0f) {
            return 60.0f;
        }
        return defaultDisplay.getRefreshRate();
    }

    /**
     * Sorts the colors in place by ascending luminance.
     */
    public static void sortByLuminance(final int[] colors) {
        final TreeMap<Double, ArrayList<Integer>> treeMap = new TreeMap<Double, ArrayList<Integer>>();
        if (colors != null) {
            int index = 0;
            for (final int value : colors) {
                final double key = ColorUtils.luminance(value);
                // Colors with equal luminance share one TreeMap key and keep their input order
                // within that group.
                ArrayList<Integer> group = treeMap.get(key);
                if (group == null) {
                    group = new ArrayList<Integer>();
                    treeMap.put(key, group);
                }
                group.add(value);
            }
            // TreeMap values come in ascending key order, so the array is refilled darkest first.
            for (final ArrayList<Integer> group : treeMap.values()) {
                for (final int value : group) {
                    colors[index] = value;
                    ++index;
                }
            }
        }
    }

    public static boolean hasAudioPermission(final Context context) {
        // Before API 23 permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        else
            return true;

    }
}
