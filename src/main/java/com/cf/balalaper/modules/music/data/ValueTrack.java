/*
 * Scalar form of a keyframe track: a list of keyframes, each moving one double from startValue to
 * endValue over a duration through an interpolator, plus track-wide duration and value fields.
 */
package com.cf.balalaper.modules.music.data;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ValueTrack
{
    public final ArrayList<ValueKeyframe> keyframes;
    public long duration;
    public double value;

    public ValueTrack() {
        this.keyframes = new ArrayList<ValueKeyframe>();
    }

    public static class ValueKeyframe
    {
        public final long duration;
        public final Interpolator interpolator;
        public final double startValue;
        public final double endValue;

        public ValueKeyframe(final double startValue, final double endValue, final long duration, final Interpolator interpolator) {
            this.startValue = startValue;
            this.endValue = endValue;
            this.duration = duration;
            this.interpolator = interpolator;
        }
    }
}
