package com.cf.balalaper.modules.music.interpolation;

/**
 * The ease-in-out curve the visualizer animations share: 21 evenly spaced samples of smoothstep.
 */
public class SegmentBuffer extends LookupInterpolator {
    private static final float[] VALUES = new float[21];

    static {
        for (int i = 0; i < VALUES.length; i++) {
            float t = i / 20f;
            VALUES[i] = t * t * (3 - 2 * t);
        }
    }

    public SegmentBuffer() {
        super(VALUES);
    }
}
