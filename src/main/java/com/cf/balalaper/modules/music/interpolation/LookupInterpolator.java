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
    public final float getInterpolation(final float n) {
        if (n >= 1.0f) {
            return 1.0f;
        }
        if (n <= 0.0f) {
            return 0.0f;
        }
        final float[] values = this.values;
        // Segment index, capped so segment + 1 stays in range. With five values, n = 0.6 gives
        // segment 2 at fraction 0.4 of the way to the next sample.
        final int segment = Math.min((int)((values.length - 1) * n), values.length - 2);
        final float n2 = n - segment * this.step;
        final float step = this.step;
        final float n3 = (n2 / step) * (this.values[segment + 1] - this.values[segment]);
        final float[] values2 = this.values;
        return values2[segment] + n3;
    }
}
