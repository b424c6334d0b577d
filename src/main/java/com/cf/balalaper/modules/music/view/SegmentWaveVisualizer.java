/*
 * Draws short coloured strokes that travel along two wave paths in response to audio. Each frame
 * that is loud enough and differs enough from the last one adds an animator to the single
 * SegmentLayer, coloured by the frame's count. The animator grows and shrinks a segment's length,
 * moves its start along the paths and widens the stroke near the end. drawItem cuts the same
 * distance range out of both paths and strokes them together. rebuildPath picks the pair of paths
 * from the bar count and derives scale, speed and sensitivity from config and data.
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

public final class SegmentWaveVisualizer extends MusicRenderer {
    /**
     * ROUND-cap SCREEN-mode stroke template copied by the layer.
     */
    public Paint linePaint;

    /**
     * One interpolator shared by every animator created here.
     */
    SegmentBuffer helper = new SegmentBuffer();

    public SegmentLayer segmentLayer;

    /**
     * Base stroke width from prop 1; the paths are inset by half of it.
     */
    public float radius;

    /**
     * Stroke width a segment grows to near the end of its animation.
     */
    public float circleSize;

    /**
     * Half the zigzag frame's closed length; scales segment position and speed.
     */
    public float halfLength;

    /**
     * Duration numerator; louder frames divide it by a larger level.
     */
    public float flowSpeed;

    /**
     * Level of the last frame that started a segment; starts at 0, so the first level above 1.5
     * always passes.
     */
    public double lastLogLevel;

    public int   segmentGap;

    public int   primaryColor;

    public int   secondaryColor;

    public int   tertiaryColor;

    /**
     * Share of lastLogLevel a new level must differ by.
     */
    public float sensitivity;

    /**
     * How far along the paths a segment travels per unit of level.
     */
    public float frequencyFactor;

    public SegmentWaveVisualizer(final VisualizerColor colorConfig,
            final VisualizerParams data, final int width, final int height) {
        super(colorConfig, data, width, height);
        offsetX = 2;
        offsetY = 1;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        segmentLayer = new SegmentLayer();

        // rebuildPath writes into segmentLayer, so it runs after the layer exists.
        loadColors();
        rebuildPath();
    }

    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            // Cached defaults; prop 6 of -2 keeps the paths unreversed, since rebuildPath reverses
            // only for -1.
            config.putProp(6, -2);
            config.putProp(1, 4);
            config.putProp(2, 4);
            config.putProp(3, 6);
            config.putProp(4, 15);
            config.putProp(5, 25);
        }
        return config;
    }

    @Override
    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
        rebuildPath();
    }

    @Override
    public final void draw(final Canvas canvas) {
        segmentLayer.drawAll(canvas, linePaint);
    }

    @Override
    public final void onAudioData(final AudioData data) {
        final double dbLevel = Math.log10(Math.abs(data.scale));
        // Every count feeds the same layer; counts other than 1 to 3 keep white.
        int color = Color.WHITE;

        if (data.count == 3) {
            color = primaryColor;
        } else if (data.count == 2) {
            color = secondaryColor;
        } else if (data.count == 1) {
            color = tertiaryColor;
        }

        // Start a new segment only when the level moved by more than the sensitivity share
        if (dbLevel > 1.5 && Math.abs(lastLogLevel - dbLevel) > lastLogLevel * sensitivity) {
            // Example: last level 2.0 with sensitivity 0.2 needs a change above 0.4, so 2.5 passes
            // and 2.3 does not.
            lastLogLevel = dbLevel;
            // Louder frames run shorter: flowSpeed 3000 gives 1500 at level 2 and 1000 at level 3.
            final long duration = (long) (flowSpeed / dbLevel);

            final KeyframeAnimator animator = KeyframeAnimator
                    .obtain();
            animator.reset();
            animator.duration = duration;
            animator.interpolator = helper;

            // Slot 2 is the segment length, up to segmentGap × level over 40% and back to 0 over
            // 60%; the default prop 3 gives 60 × 2 = 120 px at level 2.
            animator.addValue(2, 0, segmentGap * dbLevel,
                    (long) (duration * 0.4));
            animator.addValue(2, segmentGap * dbLevel, 0,
                    (long) (duration * 0.6));

            // Slot 1 goes from 0 to level × frequencyFactor; drawItem multiplies it by halfLength
            // / 5 to get the start distance.
            animator.addValue(1, 0, dbLevel * frequencyFactor);

            // Slot 4, the stroke width, holds at radius for 70% then grows to circleSize over 20%.
            animator.addValue(4, radius, radius,
                    (long) (duration * 0.7));
            animator.addValue(4, radius, circleSize,
                    (long) (duration * 0.2));

            animator.addConstant(color, 3);

            // Appended to the layer rather than swapped into index 0.
            segmentLayer.add(animator);
        }
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            // Key 6 gets the values -1 and -2, the two cases rebuildPath tells apart.
            data.put(6, new DataG.Placement(new int[]{-1, -2}, 2));
            MusicUtils.putDimension(2, 8, data, 1);
            MusicUtils.putDimension(-15, 10, data, 2);
            MusicUtils.putDimension(2, 10, data, 3);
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
        rebuildPath();
    }

    public final void loadColors() {
        // Sort so indices 2, 1 and 0 pick the same palette positions each time.
        ColorUtils.sortPalette(visualizerColor);

        primaryColor = this.visualizerColor.getColor(2);
        secondaryColor = this.visualizerColor.getColor(1);
        tertiaryColor = this.visualizerColor.getColor(0);

        final float primaryLuma = (float) ColorUtils.luminance(primaryColor);

        if (primaryLuma < 0.25) {
            primaryColor = ColorUtils.blendColors(0.25f - primaryLuma, primaryColor, Color.WHITE);
        }

        final float secondaryLuma = (float) ColorUtils.luminance(secondaryColor);

        // Here the two lighter roles are darkened: a luma of 0.6 blends toward black by 0.35.
        if (secondaryLuma > 0.25) {
            secondaryColor = ColorUtils.blendColors(secondaryLuma - 0.25f, secondaryColor, Color.BLACK);
        }

        final float tertiaryLuma = (float) ColorUtils.luminance(tertiaryColor);

        if (tertiaryLuma > 0.25) {
            tertiaryColor = ColorUtils.blendColors(tertiaryLuma - 0.25f, tertiaryColor, Color.BLACK);
        }
    }

    public final void rebuildPath() {
        final DataConfig config = getConfig();
        // maxLevel is zeroed before the path factories, which all take colorConfig.
        colorConfig.setMaxLevel(0);
        radius = MusicUtils.dpToPx(this.config.getProp(1, 0) / 2.f );

        // Only -1 reverses; the default -2 does not.
        final boolean reverse = config.getProp(6, 0) == -1 ;

        final Path pathA;
        final Path pathB;

        // Bar counts 1 and 3 pair a mirrored side wave across the width with a corner wave; other
        // counts use a side wave along the height with mirrored corners.
        if (colorConfig.getBarCount() == 1 || colorConfig.getBarCount() == 3) {
            pathA = WavePathFactory.createMirroredSideWave(width, radius / 2, colorConfig, reverse);
            pathB = WavePathFactory.createCornerWave(width, height, radius / 2, colorConfig, reverse);
        } else {
            pathA = WavePathFactory.createSideWave(height, radius / 2, colorConfig, reverse);
            pathB = WavePathFactory.createMirroredCornerWave(width, height, radius / 2, colorConfig, reverse);
        }

        // Fresh measures on each rebuild, so the layer reads only the new paths.
        segmentLayer.measureA = new PathMeasure();
        segmentLayer.measureB = new PathMeasure();
        segmentLayer.measureA.setPath(pathA, false);
        segmentLayer.measureB.setPath(pathB, false);

        final PathMeasure measure = new PathMeasure();
        // This frame is only measured, never drawn; its length sets the scale.
        final Path pathMiddle = WavePathFactory.createZigzagFrame(width, height,  radius / 2, colorConfig);
        measure.setPath(pathMiddle, true);

        halfLength = measure.getLength() / 2;
        final int max = width > height ? width : height;

        // Example: halfLength 3000 and a longer side of 1920 give 3000 / 19200 ≈ 0.156, plus 0.04
        // for the default prop 2, about 0.196.
        frequencyFactor = halfLength / (max * 10) + config.getProp(2, 0) / 100.0f;
        // Each unit of prop 4 lowers flowSpeed, shortening animations.
        flowSpeed = (data.getEntry(4).x - config.getProp(4, 0) + data.getEntry(4).y)
                / 15f * halfLength * 2 * frequencyFactor;
        segmentGap = config.getProp(3, 0) * 10;
        // Each unit of prop 5 lowers sensitivity by 0.01, so more frames start segments.
        sensitivity = (data.getEntry(5).y
                + (data.getEntry(5).x - config.getProp(5, 0))) / 100f;
        // Peak width comes from the data entry for key 1, not the config value.
        circleSize = MusicUtils.dpToPx(data.getEntry(1).y / 2.f );
    }

    /**
     * For each item, cuts the same distance range from both paths into one Path and strokes it in
     * one call.
     */
    public class SegmentLayer extends ShapeRenderer {
        public Paint paint;

        public PathMeasure measureA;

        public PathMeasure measureB;

        public SegmentLayer() {
            measureA = new PathMeasure();
            measureB = new PathMeasure();
            paint = new Paint(linePaint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator item) {
            // The animated width is truncated to whole pixels.
            paint.setStrokeWidth((int) item.getValue(4));
            paint.setColor((int) item.getConstant(3));
            // Example: slot 1 at 0.39 with halfLength 3000 puts the start at 0.39 × 600 = 234 px.
            final float start1 = (float) item.getValue(1) * (halfLength / 5);
            final Path path = new Path();
            // startWithMoveTo true keeps the two pieces as separate subpaths instead of joining
            // them.
            measureA.getSegment(start1, start1 + (float) item.getValue(2), path, true);
            measureB.getSegment(start1, start1 + (float) item.getValue(2), path, true);
            canvas.drawPath(path, paint);
        }
    }
}
