/*
 * Draws short glowing stroke segments that travel along four wave paths around the screen.
 * updateLayout builds the side and corner wave paths with WavePathFactory, stores their
 * PathMeasures in the single PathLayer, and derives the travel, length, width, timing and
 * threshold factors from the config and data entries. onAudioData adds an animator to the layer
 * when the log level is above 1.5 and differs enough from the last accepted level.
 * PathLayer.drawItem cuts the same distance window out of all four paths and strokes them as one
 * path. setSize and onPause rerun updateLayout, and onResume reruns loadColors.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Canvas;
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

/**
 * 围绕屏幕线条
 *
 */
public final class PathVisualizer2 extends MusicRenderer {


    /**
     * The single layer that every segment animator is added to.
     */
    public PathLayer layer;
    /**
     * One interpolator instance shared by every animator that onAudioData builds.
     */
    SegmentBuffer interpolator = new SegmentBuffer();
    public Paint paint;
    public int colorTop, colorMiddle, colorBottom;
    /**
     * phaseOffset and peakScale are the start and end of the travel value (key 1) per unit of
     * level. minRadius is the thin-end stroke width and lineWidth is the full stroke width.
     */
    public float phaseOffset, minRadius, lineWidth, peakScale;
    /**
     * pathLength is twice the length of one side wave. speedScale is divided by the level to give
     * the duration. thresholdRatio is the fraction of lastLevel by which a new level must differ.
     */
    public float pathLength, speedScale, thresholdRatio;
    /**
     * Segment length per unit of level, equal to 10 × prop 3.
     */
    public int offsetScale;
    /**
     * Starts at 0, so the first level above 1.5 always passes the change test.
     */
    public double lastLevel;

    public PathVisualizer2(VisualizerColor color, VisualizerParams params, int width, int height) {
        super(color, params, width, height);
        offsetX = 5;
        offsetY = 1;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        // Round caps soften the segment ends, and SCREEN blending lightens where segments overlap.
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        layer = new PathLayer();
        loadColors();
        updateLayout();
    }

    @Override
    public final DataConfig getConfig() {
        // Built lazily. Prop 1 (4) gives a lineWidth of dpToPx(2), and prop 3 (5) gives an
        // offsetScale of 50.
        if (config == null) {
            config = new DataConfig();
            config.putProp(1, 4);
            config.putProp(2, 5);
            config.putProp(3, 5);
            config.putProp(4, 15);
            config.putProp(5, 25);
        }
        return config;
    }

    public class PathLayer extends ShapeRenderer {

        /**
         * updateLayout replaces these measures on every layout.
         */
        public PathMeasure measureA = new PathMeasure(), measureB = new PathMeasure(), measureC = new PathMeasure(), measureD = new PathMeasure();
        public Paint paint = new Paint(PathVisualizer2.this.paint);

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator item) {

            // Value key 4 is the stroke width, truncated to an int.
            paint.setStrokeWidth((int) item.getValue(4));
            paint.setColor((int) item.getConstant(3));

            // Value key 1 is the travel, scaled by a fifth of pathLength. For example, pathLength
            // 4000 and travel 0.6 give a start of 480.
            float start = (float) item.getValue(1) * (pathLength / 5);
            float end = start + (float) item.getValue(2);

            // All four getSegment calls append to the same path, and startWithMoveTo begins each
            // piece as its own contour, so one drawPath strokes all four. A window past a path's
            // length adds nothing for that path.
            Path segment = new Path();
            measureA.getSegment(start, end, segment, true);
            measureB.getSegment(start, end, segment, true);
            measureC.getSegment(start, end, segment, true);
            measureD.getSegment(start, end, segment, true);

            canvas.drawPath(segment, paint);
        }
    }

    public final void updateLayout() {
        DataConfig config = getConfig();
        colorConfig.setMaxLevel(0);
        // The stroke width is half of prop 1 in dp, so 4 gives 2 dp.
        lineWidth = MusicUtils.dpToPx(config.getProp(1, 0) / 2F);

        // The side waves are built from the height and the corner waves from the width and height.
        // All are inset by half the line width, and the boolean picks the mirrored variant.
        Path pathTop = WavePathFactory.createSideWave(height, lineWidth / 2, colorConfig, false);
        Path pathBottom = WavePathFactory.createSideWave(height, lineWidth / 2, colorConfig, true);

        Path pathLeft = WavePathFactory.createMirroredCornerWave(width, height, lineWidth / 2, colorConfig, false);
        Path pathRight = WavePathFactory.createMirroredCornerWave(width, height, lineWidth / 2, colorConfig, true);

        layer.measureA = new PathMeasure();
        layer.measureB = new PathMeasure();
        layer.measureC = new PathMeasure();
        layer.measureD = new PathMeasure();
        layer.measureA.setPath(pathTop, false);
        layer.measureB.setPath(pathBottom, false);
        layer.measureC.setPath(pathLeft, false);
        layer.measureD.setPath(pathRight, false);

        // An extra unflipped side wave is built only to measure its length.
        PathMeasure sideWaveMeasure = new PathMeasure();
        sideWaveMeasure.setPath(WavePathFactory.createSideWave(height, lineWidth / 2, colorConfig, false), false);
        pathLength = sideWaveMeasure.getLength() * 2;

        // For example, pathLength 4000, height 1000 and prop 2 of 5 give a ratio of 0.2, so
        // phaseOffset is 0.15 and peakScale is 0.3. At level 2 the travel then goes from 0.3 to
        // 0.6, which is 240 to 480 px.
        phaseOffset = pathLength / (20 * height) - (config.getProp(2, 0) / 100F);
        peakScale = ((config.getProp(2, 0) + 5) / 100F) + (pathLength / (20 * height));
        // The speed setting is mirrored within data entry 4's span, so a larger setting gives a
        // smaller duration.
        int duration = data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x;
        // duration / c is a float ratio taken before the product, e.g. 15 / 10 =
        // 1.5.
        speedScale = (float) duration / data.getEntry(4).x * pathLength * peakScale;
        // At level 2 with the default 50, a segment grows to 100 px and shrinks back.
        offsetScale = 10 * (config.getProp(3, 0));
        // The threshold is mirrored within data entry 5's span and turned into a fraction.
        thresholdRatio = (data.getEntry(5).y - config.getProp(5, 0) + data.getEntry(5).x) / 100F;
        minRadius = MusicUtils.dpToPx(data.getEntry(1).x / 2F);
    }


    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateLayout();
    }


    @Override
    public final void draw(Canvas canvas) {
        layer.drawAll(canvas, paint);
    }


    @Override
    public final void onAudioData(AudioData data) {
        double level = Math.log10(Math.abs(data.scale));
        // A count other than 1, 2 or 3 keeps white, but its segment is still animated.
        int color = 0xFFFFFFFF;
        if (data.count == 3) {
            color = colorTop;
        } else if (data.count == 2) {
            color = colorMiddle;
        } else if (data.count == 1) {
            color = colorBottom;
        }

        // For example, lastLevel 2 and ratio 0.25 need a change of more than 0.5, so 2.4 is
        // skipped and 2.6 is accepted and becomes lastLevel.
        if (level > 1.5 && Math.abs(lastLevel - level) > lastLevel * thresholdRatio) {
            lastLevel = level;

            // Louder input gives a shorter duration, so the segment travels faster.
            long duration = (long) (speedScale / level);

            KeyframeAnimator anim = KeyframeAnimator.obtain();
            anim.reset();
            anim.duration = duration;
            anim.interpolator = interpolator;

            // The segment length grows over 40% of the duration and shrinks over 60%.
            anim.addValue(2, 0, offsetScale * level, (long) (0.4 * duration));
            anim.addValue(2, offsetScale * level, 0, (long) (0.6 * duration));
            anim.addValue(1, phaseOffset * level, peakScale * level);

            // The width goes from thin to full over 10%, holds for 40% and thins over 30%, so
            // these steps total 80% of the duration.
            anim.addValue(4, minRadius, lineWidth, (long) (0.1 * duration));
            anim.addValue(4, lineWidth, lineWidth, (long) (0.4 * duration));
            anim.addValue(4, lineWidth, minRadius, (long) (0.3 * duration));

            anim.addConstant(color, 3);

            // Appends rather than replacing, so several segments can travel at once.
            layer.add(anim);
        }
    }


    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();

            // Dimension keys 1 to 5 match the prop keys in getConfig.
            MusicUtils.putDimension(2, 8, data, 1); // width
            MusicUtils.putDimension(0, 10, data, 2);
            MusicUtils.putDimension(2, 8, data, 3);
            MusicUtils.putDimension(10, 20, data, 4);   // speed
            MusicUtils.putDimension(10, 30, data, 5);   // threshold
        }
        return data;
    }

    @Override
    public final void onResume() {
        loadColors();
    }

    @Override
    public final void onPause() {
        updateLayout();
    }

    public final void loadColors() {
        ColorUtils.sortPalette(visualizerColor);
        colorTop = visualizerColor.getColor(2);
        colorMiddle = visualizerColor.getColor(1);
        colorBottom = visualizerColor.getColor(0);

        // lighten a too dark top color, darken too light middle and bottom colors
        float scale;
        scale = (float) ColorUtils.luminance(colorTop);
        if (scale < 0.25) {
            colorTop = ColorUtils.blendColors(0.25F - scale, colorTop, 0xFFFFFFFF);
        }

        scale = (float) ColorUtils.luminance(colorMiddle);
        // For example, a middle luminance of 0.6 is blended 0.35 toward black.
        if (scale > 0.25) {
            colorMiddle = ColorUtils.blendColors(scale - 0.25F, colorMiddle, 0xFF000000);
        }

        scale = (float) ColorUtils.luminance(colorBottom);
        if (scale > 0.25) {
            colorBottom = ColorUtils.blendColors(scale - 0.25F, colorBottom, 0xFF000000);
        }
    }


}
