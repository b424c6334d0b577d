/*
 * Sends two glowing stroke segments around a single zigzag frame path when the audio level jumps.
 * onAudioData accepts only frames whose log10 level is above 1.5 and has changed enough since the
 * last accepted one, then adds a keyframe animation of start and end distances, a position
 * multiplier, a stroke width and a color. PathRenderer cuts one segment from each of two fixed
 * offsets on the closed path measured by loadConfig and strokes both. loadConfig rebuilds the
 * path, offsets and timing on construction, resize and pause; loadColors sets band colors on
 * construction and resume.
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

public final class PathVisualizer extends MusicRenderer {

    public Paint strokePaint;
    public PathRenderer renderer;

    /**
     * One interpolator instance shared by every frame.
     */
    SegmentBuffer buffer = new SegmentBuffer();

    public int highColor, midColor, lowColor;

    /**
     * Level of the last accepted frame; 0 at first, so the first frame above 1.5 always passes.
     */
    public double lastLevel;

    public int count;
    public float speed;
    public float scale;
    public float radius;
    public float segmentLength;
    /**
     * Fraction of lastLevel the level must change by to start a new animation.
     */
    public float threshold;

    public PathVisualizer(VisualizerColor colorConfig, VisualizerParams params, int width, int height) {
        super(colorConfig, params, width, height);
        offsetX = 1;
        offsetY = 1;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        strokePaint = new Paint();
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        renderer = new PathRenderer();

        loadColors();
        loadConfig();
    }

    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            // Key 6 at -1 selects the mirrored zigzag frame; any other value selects the plain
            // one.
            config.putProp(6, -1);
            config.putProp(1, 4);
            config.putProp(3, 6);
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

        // e.g. lastLevel 3.0 and threshold 0.2 need a change of more than 0.6.
        if (!(refVol > 1.5d && Math.abs(lastLevel - refVol) > lastLevel * threshold)) {
            return;
        }

        lastLevel = refVol;
        // Louder frames get shorter animations.
        long duration = (long) (speed / refVol);

        KeyframeAnimator frame = KeyframeAnimator.obtain();
        frame.reset();
        frame.duration = duration;
        frame.interpolator = buffer;

        // End distance (channel 2) runs out to count * refVol in the first 40%.
        frame.addValue(2, 0, count * refVol, (long) (duration * 0.4d));
        // Start distance (channel 1) waits at 0 for 60%, then moves to that same distance over the
        // last 40%, so the segment grows from the front and is then taken up from behind.
        frame.addValue(1, 0, 0, (long) (duration * 0.6d));
        frame.addValue(1, 0, count * refVol, (long) (duration * 0.4d));
        // Position multiplier goes from scale * refVol to twice that.
        frame.addValue(3, scale * refVol, 2 * refVol * scale);
        // Stroke width holds at radius for 70%, then drops to 0 over 10%.
        frame.addValue(5, radius, radius, (long) (duration * 0.7d));
        frame.addValue(5, radius, 0, (long) (duration * 0.1d));
        frame.addConstant(color, 4);
        renderer.add(frame);
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            // Key 6 is a choice between two values rather than a range.
            data.put(6, new DataG.Placement(new int[]{-1, -2}, 2));

            MusicUtils.putDimension(2, 8, data, 1);
            MusicUtils.putDimension(4, 10, data, 3);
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
        // Mid and low colors brighter than 0.25 are pulled toward black by the excess.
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

        Path path;
        if (config.getProp(6, 0) == -1) {
            path = WavePathFactory.createMirroredZigzagFrame(width, height, radius / 2, colorConfig);
        } else {
            path = WavePathFactory.createZigzagFrame(width, height, radius / 2, colorConfig);
        }

        renderer.measure = new PathMeasure();
        // Measured closed, so the length includes the edge back to the start.
        renderer.measure.setPath(path, true);
        segmentLength = renderer.measure.getLength() / 2;
        // The first start point sits near half the path length, moved back by the color offset and
        // on by 5; e.g. width 1080, height 1920 and offset 20 put the second at 3000 - 50 = 2950;
        // in landscape both move on by height.
        renderer.baseOffset = segmentLength - colorConfig.getOffset() + 5;
        renderer.endOffset = height + width - 2 * (colorConfig.getOffset() + 5);
        if (width > height) {
            renderer.baseOffset += height;
            renderer.endOffset += height;
        }

        int maxLength = width > height ? width : height;
        Path testPath = new Path(path);
        PathMeasure measure = new PathMeasure();
        measure.setPath(testPath, true);

        segmentLength = measure.getLength() / 2;

        // e.g. segmentLength 3000 and maxLength 1920 give 0.3 + 0.156 = 0.456.
        scale = 0.3f + segmentLength / (maxLength * 10);
        // Reversed setting: with bounds 10 and 20 and the default 15, the first factor is (30 -
        // 15) / 15 = 1.
        speed = (data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x) / 15f * segmentLength * 2f * scale;
        count = config.getProp(3, 0) * 10;
        // With bounds 10 and 30 and the default 25, threshold is 0.15.
        threshold = (data.getEntry(5).y - config.getProp(5, 0) + data.getEntry(5).x) / 100f;
    }

    public class PathRenderer extends ShapeRenderer {
        public float baseOffset;
        public float endOffset;
        public PathMeasure measure = new PathMeasure();
        /**
         * Copied when the renderer is built, after the constructor has configured strokePaint.
         */
        public Paint paint = new Paint(PathVisualizer.this.strokePaint);

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator animator) {
            paint.setStrokeWidth((int) animator.getValue(5));
            paint.setColor((int) animator.getConstant(4));
            // Channel 3 times a fifth of segmentLength shifts both segments along the path.
            float offset = segmentLength / 5f * (float) animator.getValue(3);
            // A new Path per item, so items never share geometry.
            Path path = new Path();
            // one segment from each of the two start points
            measure.getSegment(baseOffset + offset + (float) animator.getValue(1), baseOffset + offset + (float) animator.getValue(2), path, true);
            // The second segment spans the same distances, counted from endOffset.
            measure.getSegment(offset + endOffset + (float) animator.getValue(1), offset + endOffset + (float) animator.getValue(2), path, true);

            canvas.drawPath(path, paint);
        }
    }
}
