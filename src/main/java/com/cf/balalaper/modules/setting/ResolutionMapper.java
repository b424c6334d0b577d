/*
 * Maps a width to the first ResolutionType whose threshold is at or above it. It scans a fixed
 * table held by the singleton INSTANCE.
 */
package com.cf.balalaper.modules.setting;

import kotlin.Pair;

public final class ResolutionMapper {
    public static final ResolutionMapper INSTANCE = new ResolutionMapper();
    /**
     * Inclusive upper bounds in ascending order, and the first-match scan relies on that order.
     * For example, 700 gives H_480P, 800 gives H_720P and 1300 gives H_2K.
     */
    private static final Pair<Float, ResolutionType>[] THRESHOLDS = new Pair[]{new Pair(Float.valueOf(700.0f), ResolutionType.H_480P), new Pair(Float.valueOf(850.0f), ResolutionType.H_720P), new Pair(Float.valueOf(1280.0f), ResolutionType.H_1080P), new Pair(Float.valueOf(1440.0f), ResolutionType.H_2K), new Pair(Float.valueOf(Float.POSITIVE_INFINITY), ResolutionType.H_4K)};

    private ResolutionMapper() {
    }

    public final ResolutionType resolutionFor(float width) {
        Pair<Float, ResolutionType>[] thresholds = THRESHOLDS;
        int length = thresholds.length;
        int i = 0;
        while (i < length) {
            Pair<Float, ResolutionType> pair = thresholds[i];
            i++;
            if (Float.compare(width, ((Number) pair.getFirst()).floatValue()) <= 0) {
                return pair.getSecond();
            }
        }
        // Reached only for NaN, which Float.compare ranks above positive infinity.
        return ResolutionType.H_4K;
    }
}
