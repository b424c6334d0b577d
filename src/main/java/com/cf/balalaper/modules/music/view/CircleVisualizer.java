/*
 * Turns each audio frame into a burst of animated circles on one of three stacked layers, chosen
 * by the frame's band count. onAudioData averages log magnitudes over runs of sample pairs. Each
 * run becomes one keyframe animation holding an x position, a rising y, a radius that swells then
 * shrinks, a sway angle, a color and a blur radius. draw paints the three layers in a fixed order
 * with screen blending. loadConfig turns the stored settings into the pixel and timing fields that
 * onAudioData reads, and runs on construction, resize and pause; loadColors picks and brightens
 * the layer colors on construction and resume.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.cf.balalaper.modules.music.util.ColorUtils;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cmcm.cfwallpaper.R;

public final class CircleVisualizer extends MusicRenderer {

    public final Paint paint;
    /**
     * One renderer per band level: layerOne takes count 3 in the high color, layerTwo count 2 and
     * layerThree count 1; each holds its own Paint copy.
     */
    public final CircleRenderer layerOne, layerTwo, layerThree;

    // blur radii handed out to the circles in turn
    public final int[] angleSteps = {0, 2, 4};
    /**
     * Index of the next angleSteps entry; it persists across calls, so the 0, 2, 4 pattern carries
     * on from one audio frame to the next.
     */
    public int angleIndex = 0;

    public int angleRange;

    public int highColor, midColor, lowColor;
    /**
     * Divided by audioData.bands in onAudioData to give each circle's duration.
     */
    public int durationScale;
    /**
     * Pixels of rise per unit of averaged log amplitude.
     */
    public int decayFactor;
    /**
     * Pixels of peak radius per unit of averaged log amplitude.
     */
    public float sizeFactor;
    /**
     * Horizontal pixel shift between layers: +shiftStep for the high layer, -shiftStep for the low
     * one, none for the middle.
     */
    public float shiftStep;
    /**
     * Number of bar slots across the width, set by loadConfig.
     */
    public int barStride;

    public CircleVisualizer(VisualizerColor colorConfig, VisualizerParams params, int width, int height) {
        super(colorConfig, params, width, height);
        offsetX = 23;
        offsetY = 4;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // SCREEN blending makes overlapping circles lighten each other rather than cover each
        // other.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        // Each layer copies paint when constructed, so paint must be fully set up before these
        // lines.
        layerOne = new CircleRenderer(this);
        layerTwo = new CircleRenderer(this);
        layerThree = new CircleRenderer(this);

        loadColors();
        loadConfig();
    }

    @Override
    public final DataConfig getConfig() {
        // Defaults are built once and reused; each falls inside the range createDefaultData gives
        // the same key, e.g. 25 for key 9 within 15 to 35.
        if (config == null) {
            config = new DataConfig();
            config.putProp(9, 25);
            config.putProp(10, 6);
            config.putProp(11, 180);
            config.putProp(2, 50);
            config.putProp(4, 80);
        }
        return config;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // barStride and xStep depend on width, so every size change recomputes the derived fields.
        loadConfig();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Layers paint in this order, so layerThree (low band) lands on top.
        layerOne.drawAll(canvas, paint);
        layerTwo.drawAll(canvas, paint);
        layerThree.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData audioData) {
        float lineOffset = 0;

        CircleRenderer animator;
        int color;
        // Any count other than 1, 2 or 3 uses white and a renderer of its own rather than one of
        // the three layers.
        if (audioData.count == 3) {
            color = highColor;
            animator = layerOne;
            lineOffset = shiftStep;
        } else if (audioData.count == 2) {
            color = midColor;
            animator = layerTwo;
            lineOffset = 0;
        } else if (audioData.count == 1) {
            color = lowColor;
            animator = layerThree;
            lineOffset = -shiftStep;
        } else {
            color = Color.WHITE;
            animator = new CircleRenderer(this);
        }

        // Integer division, e.g. durationScale 8000 with 16 bands gives 500.
        long duration = durationScale / audioData.bands;

        int displacement = 0; // grows by one bar on each step
        int iFactor = 1; // pointing the displacement left or right on each step
        int barIndex = barStride / 2; // starts at the center bar

        // Samples per bar plus one: 1024 samples with barStride 8 give 129, so the loop runs while
        // i < 895 and emits at i = 0, 129, ..., 774, seven circles in all.
        int subsampleSizeUp = audioData.samples.length / barStride + 1;

        // width / barStride is integer division, done before the widening to float.
        float xStep = width / barStride;
        xStep += lineOffset;
        double accumulation = 0;
        int subsampleSize = 0;
        // Stopping subsampleSizeUp short of the end keeps samples[i + 1] in bounds.
        for (int i = 0; i < audioData.samples.length - subsampleSizeUp; i++) {
            byte rfk = audioData.samples[i];
            byte ifk = audioData.samples[i + 1];
            // Each sample and its successor are squared and summed in int arithmetic; a zero sum
            // makes Math.log return -Infinity, which the check below replaces with 0.
            double magnitude = (rfk * rfk + ifk * ifk);
            double amplitude = Math.log(magnitude);
            if (Double.isNaN(amplitude) || Double.isInfinite(amplitude)) {
                amplitude = 0;
            }
            accumulation += amplitude;
            subsampleSize++;
            // Also true at i = 0, so the first circle averages a single pair.
            if (i % subsampleSizeUp == 0) {
                double reducedSample = accumulation / subsampleSize;
                // Walks outward from the center slot, alternating sides: with barStride 8 the
                // slots are 4, 3, 5, 2, 6, 1, 7.
                barIndex = iFactor * displacement + barIndex;
                iFactor *= -1;
                displacement++;

                // Wraps before the read so the index never passes the three entries.
                if (angleIndex > 2) {
                    angleIndex = 0;
                }
                int angleStep = angleSteps[angleIndex++];

                KeyframeAnimator frame = KeyframeAnimator.obtain();
                frame.reset();
                frame.duration = duration;

                // Channel map read by drawItem: constant 2 is x, value 3 y, value 4 radius, value
                // 5 sway angle in degrees, constant 1 color, constant 6 blur radius.
                frame.addConstant(barIndex * xStep, 2);
                // Starts at the bottom edge and rises by reducedSample * decayFactor pixels.
                frame.addValue(3, height, (height - reducedSample * decayFactor));
                // The radius grows over the first 20% of the duration and shrinks back to 0 over
                // the remaining 80%.
                frame.addValue(4, 0, reducedSample * sizeFactor, (long) (duration * 0.2d));
                frame.addValue(4, reducedSample * sizeFactor, 0, (long) (duration * 0.8d));
                // iFactor was flipped above, so the end angle's sign alternates between
                // neighboring circles.
                frame.addValue(5, reducedSample, angleRange * iFactor);
                frame.addConstant(color, 1);
                frame.addConstant(angleStep, 6);
                animator.add(frame);
                // Zeroes both the running sum and its count for the next bar.
                subsampleSize = (int) (accumulation = 0);
            }
        }
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();

            MusicUtils.putDimension(15, 35, data, 9);
            MusicUtils.putDimension(3, 9, data, 10);
            MusicUtils.putDimension(0, 360, data, 11);
            MusicUtils.putDimension(30, 70, data, 2);
            MusicUtils.putDimension(60, 100, data, 4);
        }
        return data;
    }

    @Override
    public final void onResume() {
        loadColors();
    }

    @Override
    public final void onPause() {
        loadConfig();
    }

    /**
     * After sorting, palette entries 2, 1 and 0 become the high, mid and low layer colors.
     */
    public final void loadColors() {
        ColorUtils.sortPalette(visualizerColor);

        // non-dynamic coloring
        highColor = visualizerColor.getColor(2);
        midColor = visualizerColor.getColor(1);
        lowColor = visualizerColor.getColor(0);

        float lum = (float) ColorUtils.luminance(highColor);
        // A color darker than 0.25 luminance is blended toward white by the shortfall, e.g. 0.15
        // for luminance 0.10.
        if (lum < 0.25f) {
            highColor = ColorUtils.blendColors(0.25f - lum, highColor, Color.WHITE);
        }
        lum = (float) ColorUtils.luminance(midColor);
        if (lum < 0.25f) {
            midColor = ColorUtils.blendColors(0.25f - lum, midColor, Color.WHITE);
        }
        lum = (float) ColorUtils.luminance(lowColor);
        if (lum < 0.25f) {
            lowColor = ColorUtils.blendColors(0.25f - lum, lowColor, Color.WHITE);
        }
    }

    public final void loadConfig() {
        DataConfig config = getConfig();
        angleRange = config.getProp(11, 0);
        // Settings are in dp; decayFactor and shiftFactor are truncated to whole pixels.
        decayFactor = (int) MusicUtils.dpToPx(config.getProp(9, 0));
        sizeFactor = MusicUtils.dpToPx(config.getProp(10, 0) / 10f);
        int shiftFactor = (int) MusicUtils.dpToPx(config.getProp(2, 0));
        shiftStep = shiftFactor / 7f;

        // The setting is reversed within its range as lower plus upper bound minus the value: if
        // entry 4 holds 60 and 100, a setting of 80 gives 8000 and 100 gives 6000, so higher
        // settings mean shorter animations.
        durationScale = (data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x) * 100;
        durationScale = config.getProp(9, 0) / config.getProp(9, 0) * durationScale;

        // e.g. width 1080 and shiftFactor 150 give 7 + 1 = 8 slots.
        barStride = width / shiftFactor + 1;
    }

    public class CircleRenderer extends ShapeRenderer {

        public final Paint paint;

        public CircleRenderer(CircleVisualizer visualizer) {
            // using separate Paint instances allows us to have a different maskfilter for each layer
            paint = new Paint(visualizer.paint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator animator) {
            paint.setColor((int) animator.getConstant(1));
            float left = (float) animator.getConstant(2);
            float top = (float) animator.getValue(3);
            float dy = (float) animator.getValue(4);
            // The angle is in degrees; its sine sways the circle up to 15 px either side of its x.
            float ratio = (float) Math.sin(Math.toRadians(animator.getValue(5)));
            float blurRadius = (float) animator.getConstant(6);
            // The layer's Paint serves all its circles, so a zero radius must clear the filter
            // left by the previous circle.
            if (blurRadius > 0.0f) {
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(null);
            }
            // dy is the radius, animated from 0 up to its peak and back.
            canvas.drawCircle(ratio * 15f + left, top, dy, paint);
        }
    }
}
