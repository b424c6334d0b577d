/*
 * Draws short glowing stroke segments that travel along four wave paths at once when the audio
 * level jumps. onAudioData turns the frame's scale into a log10 level and, only when it is above
 * 1.5 and differs enough from the last accepted level, adds one keyframe animation holding a
 * segment length, a travel position, a stroke width and a color. DualPathRenderer cuts the same
 * distance range from each of the four PathMeasures built by loadConfig and strokes them together
 * with screen blending. loadConfig, run on construction, resize and pause, rebuilds the paths and
 * the timing, scale and threshold values; loadColors sets the three band colors on construction
 * and resume.
 */
package com.cf.balalaper.modules.music.view;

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

public final class DualPathVisualizer extends MusicRenderer {
    public Paint strokePaint;
    public DualPathRenderer renderer;

    public int highColor, midColor, lowColor;

    /**
     * Log10 level of the last frame that started an animation; it starts at 0, so the first frame
     * above 1.5 always passes the change test.
     */
    public double lastLevel;

    /**
     * Stroke width each segment tapers to near the end of its animation.
     */
    public float offsetStep;

    /**
     * One interpolator instance shared by every frame this visualizer creates.
     */
    SegmentBuffer buffer = new SegmentBuffer();

    /**
     * Segment length per unit of level: setting 3 times 10.
     */
    public int count;
    /**
     * Divided by the level for each frame's duration, so louder frames move faster.
     */
    public float speed;
    /**
     * Travel per unit of level, counted in fifths of segmentLength.
     */
    public float scale;
    public float radius;
    /**
     * Half the length of the closed zigzag frame.
     */
    public float segmentLength;
    /**
     * Fraction of lastLevel the level must change by to start a new animation.
     */
    public float threshold;

    public DualPathVisualizer(VisualizerColor colorConfig, VisualizerParams params, int width, int height) {
        super(colorConfig, params, width, height);
        offsetX = 3;
        offsetY = 1;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        strokePaint = new Paint();
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // SCREEN blending lightens where segments overlap.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        // The renderer copies strokePaint in a field initializer, so it must be created after
        // strokePaint is configured.
        renderer = new DualPathRenderer();

        loadColors();
        loadConfig();
    }

    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            // Key 6 picks the wave orientation: -3 here, with -4 the other choice
            // createDefaultData lists.
            config.putProp(6, -3);
            config.putProp(1, 4);
            config.putProp(2, -11);
            config.putProp(3, 5);
            config.putProp(4, 15);
            config.putProp(5, 25);
        }
        return config;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        loadConfig();
    }

    @Override
    public final void draw(Canvas canvas) {
        renderer.drawAll(canvas, strokePaint);
    }


    @Override
    public final void onAudioData(AudioData data) {
        // A |scale| of 100 gives level 2; levels of 1.5 or less (|scale| up to about 31.6) are
        // dropped below.
        double refVol = Math.log10(Math.abs(data.scale));

        int color;
        if (data.count == 3) {
            color = highColor;
        } else if (data.count == 2) {
            color = midColor;
        } else if (data.count == 1) {
            color = lowColor;
        } else {
            color = Color.WHITE;
        }

        // e.g. lastLevel 2.0 and threshold 0.15 need a change of more than 0.3 in either
        // direction.
        if (!(refVol > 1.5d && Math.abs(lastLevel - refVol) > lastLevel * threshold)) {
            return;
        }

        lastLevel = refVol;
        // e.g. speed 600 at level 2 gives a duration of 300.
        long duration = (long) (speed / refVol);

        KeyframeAnimator frame = KeyframeAnimator.obtain();
        frame.reset();
        frame.duration = duration;
        frame.interpolator = buffer;

        // Length (channel 2) grows from 0 to count * refVol over 40% of the duration and shrinks
        // back over 60%.
        frame.addValue(2, 0, count * refVol, (long) (duration * 0.4d));
        frame.addValue(2, count * refVol, 0, (long) (duration * 0.6d));
        // Position (channel 1) moves over the whole duration.
        frame.addValue(1, 0, scale * refVol);
        // Stroke width holds at radius for 70%, then tapers to offsetStep over 20%.
        frame.addValue(4, radius, radius, (long) (duration * 0.7d));
        frame.addValue(4, radius, offsetStep, (long) (duration * 0.2d));
        frame.addConstant(color, 3);
        renderer.add(frame);

    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            // Key 6 is a choice between two values rather than a range.
            data.put(6, new DataG.Placement(new int[]{-3, -4}, 2));
            MusicUtils.putDimension(2, 8, data, 1);
            MusicUtils.putDimension(-15, -7, data, 2);
            MusicUtils.putDimension(2, 8, data, 3);
            MusicUtils.putDimension(10, 20, data, 4);
            MusicUtils.putDimension(10, 30, data, 5);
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

    public final void loadColors() {
        ColorUtils.sortPalette(visualizerColor);

        // non-dynamic coloring
        highColor = visualizerColor.getColor(2);
        midColor = visualizerColor.getColor(1);
        lowColor = visualizerColor.getColor(0);

        float lum = (float) ColorUtils.luminance(highColor);
        if (lum < 0.25f) {
            highColor = ColorUtils.blendColors(0.25f - lum, highColor, Color.WHITE);
        }
        lum = (float) ColorUtils.luminance(midColor);
        // Mid and low colors brighter than 0.25 are pulled toward black by the excess, e.g. 0.35
        // for luminance 0.60, while a dark high color is lifted toward white.
        if (lum > 0.25f) {
            midColor = ColorUtils.blendColors(lum - 0.25f, midColor, Color.BLACK);
        }
        lum = (float) ColorUtils.luminance(lowColor);
        if (lum > 0.25f) {
            lowColor = ColorUtils.blendColors(lum - 0.25f, lowColor, Color.BLACK);
        }
    }

    public final void loadConfig() {
        DataConfig config = getConfig();
        radius = MusicUtils.dpToPx(config.getProp(1, 0) / 2f);

        // After the negation, inverted is true for any value except -4, including the default -3.
        boolean inverted = config.getProp(6, 0) == -4;
        inverted = !inverted;
        // The first two paths get inverted and the last two its opposite; all four take radius /
        // 2.
        Path topHalf = WavePathFactory.createMirroredSideWave(width, radius / 2, colorConfig, inverted);
        Path rightHalf = WavePathFactory.createCornerWave(width, height, radius / 2, colorConfig, inverted);
        Path bottomHalf = WavePathFactory.createSideWave(height, radius / 2, colorConfig, !inverted);
        Path leftHalf = WavePathFactory.createMirroredCornerWave(width, height, radius / 2, colorConfig, !inverted);

        // Fresh measures replace the old ones, so no path from an earlier size is kept.
        renderer.firstMeasure = new PathMeasure();
        renderer.secondMeasure = new PathMeasure();
        renderer.thirdMeasure = new PathMeasure();
        renderer.fourthMeasure = new PathMeasure();
        renderer.firstMeasure.setPath(topHalf, false);
        renderer.secondMeasure.setPath(rightHalf, false);
        renderer.thirdMeasure.setPath(bottomHalf, false);
        renderer.fourthMeasure.setPath(leftHalf, false);

        // Every path is cut starting 0.55 of the color config's offset in.
        renderer.baseOffset = colorConfig.getOffset() * 0.55f;

        Path testPath = WavePathFactory.createZigzagFrame(width, height, radius / 2, colorConfig);
        PathMeasure measure = new PathMeasure();
        measure.setPath(testPath, true);

        segmentLength = measure.getLength() / 2;

        int maxLength = width > height ? width : height;

        scale = config.getProp(2, 0) / 100f;
        // With the default setting -11 the base is -0.11; segmentLength 3000 and maxLength 1920
        // add 0.156, for a scale of about 0.046.
        scale = segmentLength / (maxLength * 10) + scale;
        // Reversed setting: with bounds 10 and 20 and the default 15, the first factor is (30 -
        // 15) / 10 = 1.5.
        speed = (data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x) / 10f * segmentLength * 2f * scale;
        count = config.getProp(3, 0) * 10;
        // With bounds 10 and 30 and the default 25, threshold is 0.15; raising the setting lowers
        // it.
        threshold = (data.getEntry(5).y - config.getProp(5, 0) + data.getEntry(5).x) / 100f;
        offsetStep = MusicUtils.dpToPx(data.getEntry(1).x / 2f);
    }

    public class DualPathRenderer extends ShapeRenderer {
        public float baseOffset;
        public PathMeasure firstMeasure = new PathMeasure();
        public PathMeasure secondMeasure = new PathMeasure();
        public PathMeasure thirdMeasure = new PathMeasure();
        public PathMeasure fourthMeasure = new PathMeasure();

        /**
         * Copies strokePaint's cap, style, antialiasing and blend mode as they are when the
         * renderer is built.
         */
        public Paint paint = new Paint(DualPathVisualizer.this.strokePaint);

        /**
         * Reused for every item and reset before each one.
         */
        private Path scratchPath = new Path();

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator animator) {
            // Stroke width is truncated to whole pixels.
            paint.setStrokeWidth((int) animator.getValue(4));
            paint.setColor((int) animator.getConstant(3));
            // Position along the paths: channel 1 times a fifth of segmentLength.
            float offset = segmentLength / 5f * (float) animator.getValue(1);

            scratchPath.reset();
            // The same distance range is cut from each of the four paths; startWithMoveTo true
            // keeps the pieces as separate subpaths.
            firstMeasure.getSegment(offset + baseOffset, offset + baseOffset + (float) animator.getValue(2), scratchPath, true);
            secondMeasure.getSegment(offset + baseOffset, offset + baseOffset + (float) animator.getValue(2), scratchPath, true);
            thirdMeasure.getSegment(offset + baseOffset, offset + baseOffset + (float) animator.getValue(2), scratchPath, true);
            fourthMeasure.getSegment(offset + baseOffset, offset + baseOffset + (float) animator.getValue(2), scratchPath, true);

            canvas.drawPath(scratchPath, paint);
        }
    }
}
