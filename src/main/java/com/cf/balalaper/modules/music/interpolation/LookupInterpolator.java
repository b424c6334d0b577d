package com.cf.balalaper.modules.music.interpolation;

import android.view.animation.Interpolator;

/**
 * Interpolates linearly between evenly spaced sample values.
 */
public abstract class LookupInterpolator implements Interpolator
{
    public final float[] values;
    public final float step;

    public LookupInterpolator(final float[] values) {
        this.values = values;
        // Spacing of the samples on 0..1; five values give 0.25. There must be at least two
        // values.
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(final float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        final float[] values = this.values;
        // Segment index, capped so segment + 1 stays in range. With five values, input = 0.6 gives
        // segment 2 at fraction 0.4 of the way to the next sample.
        final int segment = Math.min((int)((values.length - 1) * input), values.length - 2);
        final float offsetInSegment = input - segment * this.step;
        final float step = this.step;
        final float increment = (offsetInSegment / step) * (this.values[segment + 1] - this.values[segment]);
        final float[] values2 = this.values;
        return values2[segment] + increment;
    }
}
