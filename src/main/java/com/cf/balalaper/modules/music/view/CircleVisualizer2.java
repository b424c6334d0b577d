/*
 * Draws three rings of glowing dots that travel along a zigzag frame path and swell with the
 * audio. rebuildPath turns the config props into sizes, the shared path, a segment count and a
 * resting array of dot sizes, then points each DotTrack's PathMeasure at that path. loadColors
 * picks and brightens one color per ring. onAudioData routes each frame to a ring by
 * audioData.count, averages log magnitudes of the samples into per-segment heights, and queues a
 * KeyframeAnimator carrying color (constant 1), dot sizes (array 2) and drift speed (value 3).
 * draw lets each ring render its animators, and DotTrack.drawItem reads those same slots.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.cf.balalaper.modules.music.MusicRenderer;
import com.cf.balalaper.modules.music.data.AudioData;
import com.cf.balalaper.modules.music.data.DataConfig;
import com.cf.balalaper.modules.music.data.DataG;
import com.cf.balalaper.modules.music.data.KeyframeAnimator;
import com.cf.balalaper.modules.music.data.ShapeRenderer;
import com.cf.balalaper.modules.music.data.VisualizerColor;
import com.cf.balalaper.modules.music.data.VisualizerParams;
import com.cf.balalaper.modules.music.interpolation.SegmentBuffer;
import com.cf.balalaper.modules.music.util.ColorUtils;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cmcm.cfwallpaper.R;

import java.util.Arrays;

public final class CircleVisualizer2 extends MusicRenderer {
    /**
     * Template paint: white, filled, anti-aliased and blended with SCREEN so overlapping dots
     * lighten; each DotTrack copies it, so it must exist before the rings are built.
     */
    public final Paint basePaint;
    /**
     * Pixel size from half of prop 10 in dp; it is the base of the radius and dot spacing and the
     * gain applied to log amplitudes.
     */
    public int scale;
    public float radius;
    /**
     * Resting dot sizes, four per segment, all at baseline; every animation ends on this array, so
     * dots settle back after each beat.
     */
    public double[] barHeights;
    public int primaryColor;
    public int secondaryColor;
    public int tertiaryColor;
    /**
     * Added to every averaged band; rebuildPath replaces the initial 5 with prop 10 divided by
     * 1.2, which is 8.33 for the default 10.
     */
    public float baseline = 5.0f;
    /**
     * 100 times the value rebuildPath derives from prop 4; onAudioData divides it by
     * audioData.bands for each animation.
     */
    public int duration;

    /**
     * Half the length of the closed frame path; each ring spreads its dots over this distance from
     * its current position.
     */
    public float pathLength;
    public int segmentCount;
    /**
     * Signed speed target of the previous animation, used as the start when the ring's current
     * speed reads 0.
     */
    public double lastLevel;
    /**
     * Toggled on every accepted audio frame, so successive animations push the dots in opposite
     * directions along the path.
     */
    public boolean flipped;

    /**
     * Interpolator handed to every animator this class creates.
     */
    private SegmentBuffer effectSettings;

    public final DotTrack innerRing;
    public final DotTrack middleRing;
    public final DotTrack outerRing;

    @Override
    public final DataConfig getConfig() {
        // Built once on first access, so these puts only set starting values: prop 7 drives the
        // radius, 10 the scale and baseline, 2 the dot spacing and 4 the duration, as used in
        // rebuildPath.
        if (this.config == null) {
            this.config = new DataConfig();
            this.config.putProp(7, 0);
            this.config.putProp(10, 10);
            this.config.putProp(2, 20);
            this.config.putProp(4, 25);
        }
        return this.config;
    }


    /**
     * One ring: a ShapeRenderer whose animators are drawn as dots along the shared path, beginning
     * at a moving position.
     */
    public class DotTrack extends ShapeRenderer {

        public final Paint ringPaint;

        /**
         * Given the open frame path by rebuildPath; drawItem samples positions and tangents from
         * it.
         */
        public PathMeasure pathMeasure;
        /**
         * Path distance of the first dot; target is the spot reset returns it to.
         */
        public float position;
        public float target;

        public DotTrack() {
            pathMeasure = new PathMeasure();
            ringPaint = new Paint(basePaint);
        }

        public final void reset() {
            // Sets both position and target to a start point derived from the area left after
            // removing twice the radius. Example: width 1080, height 1920 and radius 20 give
            // vertical 1880, horizontal 1040 and quarter 210, so position is 3130 minus 1.5 times
            // the offset.
            float startOffset = CircleVisualizer2.this.radius * 2.0f;
            float vertical = CircleVisualizer2.this.height - startOffset;
            float horizontal = CircleVisualizer2.this.width - startOffset;
            float quarter = position = (vertical - horizontal) / 4.0f;
            target = position = (float) (vertical + horizontal - CircleVisualizer2.this.colorConfig.getOffset() * 1.5 + quarter);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator keyframeAnimator) {
            ringPaint.setColor((int) keyframeAnimator.getConstant(1));
            double[] waveform = keyframeAnimator.getArrayValue(2);
            // Value 3 is the speed set in onAudioData; adding it on every draw slides the whole
            // ring along the path in the direction chosen by flipped.
            position += (float) keyframeAnimator.getValue(3);

            float range = CircleVisualizer2.this.height;
            // Once the ring has drifted more than one view height from target either way it jumps
            // back, keeping the distance bounded.
            if (position > target + range || position < target - range) {
                reset();
            }

            float startPosition = position;
            float[] coordinates = new float[2];
            float[] tangent = new float[2];
            // Works out to pathLength divided by the dot count, so the dots cover half the frame
            // length however many there are.
            float stepSize = (pathLength + startPosition - startPosition) / waveform.length;

            for (int i = 0; i < waveform.length; i++) {
                // PathMeasure clamps distances below 0 or past the path length to the ends.
                pathMeasure.getPosTan(i * stepSize + startPosition, coordinates, tangent);
                float centerX = coordinates[0];
                float centerY = coordinates[1];
                // Adds the unit tangent turned a quarter turn, nudging each dot one pixel sideways
                // off the line.
                float dotX = centerX + tangent[1];
                float dotY = centerY - tangent[0];
                float dotSize = (float) waveform[i];
                // Larger values get both a wider solid glow (size / 6) and a larger radius (size /
                // 10); the filter is rebuilt per dot because the blur follows each size.
                ringPaint.setMaskFilter(new BlurMaskFilter(dotSize / 6.0f, BlurMaskFilter.Blur.SOLID));
                canvas.drawCircle(dotX, dotY, dotSize / 10.0f, ringPaint);
            }
        }
    }


    public CircleVisualizer2(VisualizerColor visualizerColor, VisualizerParams vp, int width, int height) {
        // basePaint is set up before the rings because each DotTrack copies it when built;
        // rebuildPath runs last because it resets the rings.
        super(visualizerColor, vp, width, height);
        this.offsetX = 21;
        this.offsetY = 3;
        this.appNameRes = R.string.app_name;
        this.iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        this.basePaint = new Paint();
        basePaint.setColor(Color.WHITE);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setAntiAlias(true);
        basePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        this.innerRing = new DotTrack();
        this.middleRing = new DotTrack();
        this.outerRing = new DotTrack();
        this.effectSettings = new SegmentBuffer();
        this.loadColors();
        this.rebuildPath();
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.rebuildPath();
    }

    @Override
    public final void draw(Canvas canvas) {
        this.innerRing.drawAll(canvas, this.basePaint);
        this.middleRing.drawAll(canvas, this.basePaint);
        this.outerRing.drawAll(canvas, this.basePaint);
    }

    @Override
    public final void onAudioData(AudioData audioData) {
        DotTrack dotTrack;
        int color;
        // Loudness on a log scale: a scale of 100 gives 2, and frames below 0.5 (about 3.16) add
        // no animation.
        double newLevel = Math.log10(Math.abs(audioData.scale));

        // Count 3 feeds the inner ring with the primary color, 2 the middle ring, 1 the outer
        // ring; any other count gets a throwaway track and color -1 (opaque white), which draw
        // never reaches.
        if (audioData.count == 3) {
            color = this.primaryColor;
            dotTrack = this.innerRing;
        } else if (audioData.count == 2) {
            color = this.secondaryColor;
            dotTrack = this.middleRing;
        } else if (audioData.count == 1) {
            color = this.tertiaryColor;
            dotTrack = this.outerRing;
        } else {
            dotTrack = new DotTrack();
            color = -1;
        }

        // Speed of the ring's current front animator; 0 means the ring has no motion yet.
        double currentScale = dotTrack.getItem(0).getValue(3);

        if (newLevel >= 0.5) {
            KeyframeAnimator animator;
            double[] previousArray = dotTrack.getItem(0).getArrayValue(2);
            // A ring's first animation starts from the resting sizes.
            if (previousArray == null) {
                previousArray = this.barHeights;
            }
            double previousScale = currentScale == 0.0d ? this.lastLevel : currentScale;
            // Example: duration 2000 over 4 bands gives 500.
            long animationDuration = (long) (this.duration / audioData.bands);
            animator = KeyframeAnimator.obtain();
            animator.reset();
            animator.duration = animationDuration;
            animator.interpolator = this.effectSettings;

            // The first averaged band lands in the middle slot.
            int pivot = this.segmentCount / 2;
            // The +1 keeps the number of averaged bands at or below segmentCount, so the
            // alternating pivot stays inside computedWaveform. With 1024 samples and 9 segments the
            // step is 114, giving 9 writes at pivots 4, 3, 5, 2, 6, 1, 7, 0, 8. A slot the samples
            // do not reach rests at the baseline, not 0.
            int dataStep = (audioData.samples.length / this.segmentCount) + 1;
            double[] computedWaveform = new double[this.segmentCount];
            Arrays.fill(computedWaveform, baseline);

            double value = 0;
            double weight = 0;

            int multiplier = 1;
            int count = 0;

            for (int i = 0; i < audioData.samples.length - 1; i++) {
                // Squared magnitude of each pair of neighbouring samples; pairs overlap, so every
                // inner sample is used twice.
                double squaredAmplitude = (double) (audioData.samples[i + 1] * audioData.samples[i + 1] + audioData.samples[i] * audioData.samples[i]);
                double logarithmicAmplitude = Math.log(squaredAmplitude) * ((double) this.scale);

                // A silent pair gives log 0, negative infinity, so it counts as 0 instead of
                // spoiling the average.
                if (Double.isNaN(logarithmicAmplitude) || Double.isInfinite(logarithmicAmplitude)) {
                    logarithmicAmplitude = 0.0d;
                }

                value += logarithmicAmplitude;
                weight += 1.0d;

                // Fires at i = 0 as well, so the first band holds a single pair and later bands
                // average dataStep pairs.
                if (i % dataStep == 0) {
                    // store the averaged band, then step outward alternately from the center
                    computedWaveform[pivot] = (value / weight) + ((double) this.baseline);

                    multiplier *= -1;
                    count++;

                    pivot += multiplier * count;

                    value = 0.0d;
                    weight = 0.0d;
                }
            }

            // The speed target changes sign each accepted frame, so the ring swings back and
            // forth; the speed animation lasts 1.5 times the base duration.
            if (this.flipped) {
                double newScale = -newLevel;
                animator.addValue(3, previousScale, newScale, (long) (((float) animationDuration) * 1.5f));
                this.lastLevel = newScale;
            } else {
                animator.addValue(3, previousScale, newLevel, (long) (((float) animationDuration) * 1.5f));
                this.lastLevel = newLevel;
            }

            this.flipped = !this.flipped;

            // The factor 4 is the same one used to size barHeights.
            double[] expandedArray = MusicUtils.repeat(4, computedWaveform);
            // Sizes rise from the previous array to the new heights in the first 30% of the
            // duration, then fall back to the resting sizes over the remaining 70%.
            animator.addArray(previousArray, expandedArray, (long) (((double) animationDuration) * 0.3d));
            animator.addArray(expandedArray, this.barHeights, (long) (((double) animationDuration) * 0.7d));
            animator.addConstant(color, 1);
            // The new animator takes slot 0, replacing the one whose values were read above.
            dotTrack.removeAt(0);
            dotTrack.insert(0, animator);
        }
    }

    public final void loadColors() {
        // Ring colors come from fixed indices after sorting, so the sort order decides which ring
        // gets which color. Dark colors are blended toward white by their shortfall: a primary of
        // luminance 0.1 blends 0.15 toward white, while the other two are lifted only below 0.1.
        ColorUtils.sortPalette(this.visualizerColor);
        this.primaryColor = this.visualizerColor.getColor(2);
        this.secondaryColor = this.visualizerColor.getColor(1);
        this.tertiaryColor = this.visualizerColor.getColor(0);

        float luminance = (float) ColorUtils.luminance(this.primaryColor);
        if (((double) luminance) < 0.25d) {
            this.primaryColor = ColorUtils.blendColors(0.25f - luminance, this.primaryColor, Color.WHITE);
        }
        float secondaryLuminance = (float) ColorUtils.luminance(this.secondaryColor);
        if (((double) secondaryLuminance) < 0.1d) {
            this.secondaryColor = ColorUtils.blendColors(0.1f - secondaryLuminance, this.secondaryColor, Color.WHITE);
        }
        float tertiaryLuminance = (float) ColorUtils.luminance(this.tertiaryColor);
        if (((double) tertiaryLuminance) < 0.1d) {
            this.tertiaryColor = ColorUtils.blendColors(0.1f - tertiaryLuminance, this.tertiaryColor, Color.WHITE);
        }
    }

    public final void rebuildPath() {
        DataConfig dataConfig = this.getConfig();
        // Order matters: scale feeds radius, radius feeds the path, pathLength and scale feed
        // segmentCount, and segmentCount sizes barHeights.
        this.baseline = dataConfig.getProp(10, 0) / 1.2f;

        this.scale = (int) MusicUtils.dpToPx((float) dataConfig.getProp(10, 0) / 2.0f);
        // The default prop 7 of 0 makes radius equal to scale; each unit of prop 7 adds a tenth of
        // scale.
        this.radius = ((float) (dataConfig.getProp(7, 0) * this.scale)) / 10.0f + this.scale;

        Path wavePath = WavePathFactory.createZigzagFrame(this.width, this.height, this.radius, this.colorConfig);
        PathMeasure pathMeasure = new PathMeasure();
        // Measured closed to get the whole loop, then halved; the rings below measure the same
        // path open.
        pathMeasure.setPath(wavePath, true);
        this.pathLength = pathMeasure.getLength() / 2.0f;

        this.duration = (this.data.getEntry(4).y - dataConfig.getProp(4, 0) + this.data.getEntry(4).x) * 100;

        // One segment per four dot spacings along pathLength, a spacing being prop 2 in pixels
        // plus scale; the +1 keeps at least one segment on short paths.
        this.segmentCount = ((int) (this.pathLength / (((int) (MusicUtils.dpToPx((float) dataConfig.getProp(2, 0)) + this.scale)) * 4))) + 1;
        this.barHeights = new double[this.segmentCount * 4];

        Arrays.fill(this.barHeights, (double) baseline);

        // Every ring measures the same path and restarts at its reset point, so all three line up
        // after a resize.
        this.innerRing.pathMeasure.setPath(wavePath, false);
        this.innerRing.reset();
        this.middleRing.pathMeasure.setPath(wavePath, false);
        this.middleRing.reset();
        this.outerRing.pathMeasure.setPath(wavePath, false);
        this.outerRing.reset();
    }

    @Override
    public final DataG createDefaultData() {
        // Built once; each putDimension registers a range for one of the prop keys read in
        // getConfig and rebuildPath.
        if (this.data == null) {
            this.data = new DataG();

            MusicUtils.putDimension(-10, 15, this.data, 7);
            MusicUtils.putDimension(5, 18, this.data, 10);
            MusicUtils.putDimension(10, 32, this.data, 2);
            MusicUtils.putDimension(20, 30, this.data, 4);
        }
        return this.data;
    }

    @Override
    public final void onResume() {
        // Re-reads and re-brightens the palette colors.
        this.loadColors();
    }

    @Override
    public final void onPause() {
        // Re-derives sizes, path, duration and resting sizes from the current config.
        this.rebuildPath();
    }

}
