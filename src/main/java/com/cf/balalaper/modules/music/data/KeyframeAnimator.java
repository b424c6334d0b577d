/*
 * Animates numeric values by key over wall-clock time. Callers register scalar and array tracks,
 * each a list of keyframes played back to back, plus fixed constants. They then call update once
 * per frame and read results with getValue, getArrayValue and getConstant. update stamps the start
 * time on its first call, finds each track's current keyframe from cumulative durations, and
 * stores the interpolated result on the track. The animator's own duration, not the sum of
 * keyframe durations, decides when update starts returning false, and instances can be reused
 * through a static pool.
 */
package com.cf.balalaper.modules.music.data;

import android.util.ArrayMap;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.util.Pools;

public final class KeyframeAnimator {

    /**
     * Holds at most 30 released animators for obtain to hand out again.
     */
    private static final Pools.SimplePool<KeyframeAnimator> POOL = new Pools.SimplePool<>(30);

    //Index is KEY
    public final ArrayMap<Integer, ValueTrack> valueTracks = new ArrayMap(5);
    public final ArrayMap<Integer, KeyframeTrack> arrayTracks = new ArrayMap<>(5);
    /**
     * Fixed values per key that update never changes.
     */
    public final ArrayMap<Integer, Double> constants = new ArrayMap(5);
    public final String TAG = KeyframeAnimator.class.getName();
    /**
     * Default interpolator for the addValue and addArray overloads that take none; it is read when
     * a keyframe is added, not when update runs.
     */
    public Interpolator interpolator;
    /**
     * Zero means not started yet; the first update call replaces it with the current time.
     */
    public long startTime = 0L;
    /**
     * Total run time in milliseconds checked by update, independent of the keyframe durations.
     */
    public long duration;

    public KeyframeAnimator(long duration, Interpolator interpolator) {
        // Zero or negative durations fall back to 300 ms, so new KeyframeAnimator(0, i) runs for
        // 300 ms.
        this.duration = duration <= 0L ? 300L : duration;
        this.interpolator = interpolator;
    }

    public KeyframeAnimator() {
        this(300, (Interpolator) (new LinearInterpolator()));
    }

    /**
     * A pooled instance keeps whatever tracks and times it had when recycled, because recycle does
     * not call reset.
     */
    public static KeyframeAnimator obtain() {
        KeyframeAnimator animator = POOL.acquire();
        if (animator == null) {
            animator = new KeyframeAnimator();
        }

        return animator;
    }

    /**
     * Returns the animator to the unstarted state with the default 300 ms duration; the
     * interpolator is kept.
     */
    public final void reset() {
        this.valueTracks.clear();
        this.arrayTracks.clear();
        this.constants.clear();
        this.startTime = 0L;
        this.duration = 300L;
    }

    /**
     * Takes the value before the key, the reverse of the addValue argument order.
     */
    public final void addConstant(double value, int key) {
        this.constants.put(key, value);
    }

    /**
     * Uses the animator's current duration and interpolator for this keyframe.
     */
    public final void addValue(int key, double startValue, double endValue) {
        this.addValue(key, startValue, endValue, duration, interpolator);
    }

    public final void addValue(int key, double startValue, double endValue, long duration) {
        this.addValue(key, startValue, endValue, duration, interpolator);
    }

    /**
     * Appends to the track for this key, creating it on first use; keyframes play in the order
     * they were added.
     */
    public final void addValue(int key, double startValue, double endValue, long duration, Interpolator interpolator) {
        ValueTrack valueTrack = this.valueTracks.get(key);
        if (valueTrack == null) {
            valueTrack = new ValueTrack();
            this.valueTracks.put(key, valueTrack);
        }

        valueTrack.keyframes.add(new ValueTrack.ValueKeyframe(startValue, endValue, duration, interpolator));
    }

    /**
     * Same append-or-create pattern as addValue, but for per-element array interpolation.
     */
    public final void addArray(int key, double[] startValues, double[] endValues, long duration, Interpolator interpolator) {
        KeyframeTrack track = this.arrayTracks.get(key);
        if (track == null) {
            track = new KeyframeTrack();
            this.arrayTracks.put(key, track);
        }
        track.keyframes.add(new KeyframeTrack.Keyframe(startValues, endValues, duration, interpolator));

    }

    /**
     * Always stores the keyframe under key 2.
     */
    public final void addArray(double[] startValues, double[] endValues, long duration) {
        this.addArray(2, startValues, endValues, duration, interpolator);
    }

    /**
     * Returns the array left by the last update, or null with a warning when no track has this
     * key.
     */
    public final double[] getArrayValue(int key) {
        KeyframeTrack track = this.arrayTracks.get(key);
        if (track != null) {
            return track.values;
        } else {
            android.util.Log.w(this.TAG, "Min and Max values are not set for Key: " + key);
            return null;
        }
    }

    /**
     * Missing constants read as 0 with a warning, so a zero result does not prove the key was set.
     */
    public final double getConstant(int key) {
        if (this.constants.containsKey(key)) {
            Double value = this.constants.get(key);
            return value;
        } else {
            android.util.Log.w(this.TAG, "Constant not set for Key: " + key);
            return 0.0D;
        }
    }

    /**
     * Advances all tracks to the current time.
     *
     * @return false once the total duration has elapsed
     */
    public final boolean update() {
        // Timing starts at the first update, not at construction or when tracks are added.
        if (this.startTime <= 0L) {
            this.startTime = System.currentTimeMillis();
        }

        long elapsed = System.currentTimeMillis() - this.startTime;
        // Past the end, values are left untouched, so getters keep returning the last interpolated
        // frame.
        if (elapsed >= this.duration) {
            return false;
        }

        ValueTrack.ValueKeyframe framekey = null;
        for (ValueTrack track : this.valueTracks.values()) {
            int size = track.keyframes.size();
            long endTime = 0L;
            int i = 0;
            // Finds the keyframe whose cumulative end time is past elapsed. With keyframes of 100
            // and 200 ms at elapsed 150, the second one is chosen and endTime is 300. Progress is
            // measured from that keyframe's own start: (150 - 100)/200 = 0.25.
            while (i < size) {
                framekey = track.keyframes.get(i);
                endTime += framekey.duration;
                if (elapsed < endTime) {
                    // Stores the cumulative end time of the chosen keyframe so the interpolation
                    // below can subtract the keyframe's own duration to get its start.
                    track.duration = endTime;
                    break;
                }

                ++i;
                framekey = null;
            }

            // When elapsed is past every keyframe of this track, no keyframe matches and the track
            // keeps its previous value.
            if (framekey != null) {
                double endValue = framekey.endValue;
                double startValue = framekey.startValue;
                // With start 10, end 30, fraction 0.25 and a linear interpolator this yields 10 +
                // 20 * 0.25 = 15.
                track.value = (endValue - startValue) * framekey.interpolator.getInterpolation((float) (elapsed - (track.duration - framekey.duration)) / framekey.duration) + startValue;
            }
        }

        KeyframeTrack.Keyframe keyframe = null;
        for (KeyframeTrack keyframeTrack : this.arrayTracks.values()) {
            int size = keyframeTrack.keyframes.size();
            int j = 0;
            long endTime = 0L;
            while (j < size) {
                keyframe = keyframeTrack.keyframes.get(j);
                endTime += keyframe.duration;
                if (elapsed < endTime) {
                    keyframeTrack.duration = endTime;
                    break;
                }

                ++j;
                keyframe = null;
            }

            if (keyframe != null) {
                int count = Math.max(keyframe.startValues.length, keyframe.endValues.length);
                // A fresh array is built every frame, so arrays returned earlier by getArrayValue
                // are not overwritten.
                double[] valueArray = new double[count];
                for (int k = 0; k < count; ++k) {
                    double start = keyframe.startValues[k];
                    valueArray[k] = (keyframe.endValues[k] - start) * keyframe.interpolator.getInterpolation((float) (elapsed - (keyframeTrack.duration - keyframe.duration)) / keyframe.duration) + start;
                }
                keyframeTrack.values = valueArray;
            }
        }
        return true;
    }

    /**
     * Returns the value from the last update, or 0 with a warning when no track has this key.
     */
    public final double getValue(int key) {
        ValueTrack track = this.valueTracks.get(key);
        if (track != null) {
            return track.value;
        } else {
            android.util.Log.w(this.TAG, "Min and Max values are not set for Key: " + key);
            return 0.0D;
        }
    }

    /**
     * Puts the instance back in the pool as is; if the pool already holds 30, SimplePool drops it.
     */
    public void recycle() {
        POOL.release(this);
    }
}
