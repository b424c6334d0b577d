/*
 * Holds a sequence of keyframes, each moving an array of values from start to end over a duration
 * with an interpolator, plus track-wide duration and values fields. Keyframe keeps the arrays it
 * is given by reference.
 */
package com.cf.balalaper.modules.music.data;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class KeyframeTrack
{
    public final ArrayList<Keyframe> keyframes;
    public long duration;
    public double[] values;

    public KeyframeTrack() {
        this.keyframes = new ArrayList<Keyframe>();
    }

    public static class Keyframe
    {
        public final long duration;
        public final Interpolator interpolator;
        public final double[] startValues, endValues;

        public Keyframe(final double[] startValues, final double[] endValues, final long duration, final Interpolator interpolator) {
            this.startValues = startValues;
            this.endValues = endValues;
            this.duration = duration;
            this.interpolator = interpolator;
        }
    }
}
