/*
 * Draws short path segments that start near the middle of the bottom or top edge and run outward
 * along both sides and around the corners, one per qualifying audio frame. onAudioData fires only
 * when the log level exceeds 1.5 and differs enough from the last fired level. It then adds a
 * KeyframeAnimator that grows and shrinks the segment length, moves its start along the path and
 * changes its stroke near the end. updateGeometry builds two mirrored guide paths and derives the
 * timing and size values from the config props and screen size. PathLayer draws every active
 * animator by cutting the same span from both paths into one Path.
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

public final class WaveVisualizer2 extends MusicRenderer {
    public final Paint paint;
    /**
     * Shared by every pulse animator as its interpolator.
     */
    SegmentBuffer segmentBuffer;
    public int colorHigh;
    public int colorLow;
    public int colorMid;
    public float decayRate;
    public float halfPathLength;
    public float halfStrokeWidth;
    /**
     * Log10 level of the last frame that fired a pulse; it starts at 0.
     */
    public double lastLogLevel;
    public final PathLayer layer;
    public int phaseStep;
    public float pulseStep;
    public float scale;
    public float strokeGap;

    public WaveVisualizer2(VisualizerColor data, VisualizerParams mapper, int w, int h) {
        super(data, mapper, w, h);
        this.segmentBuffer = new SegmentBuffer();
        this.offsetX = 4;
        this.offsetY = 1;
        this.appNameRes = R.string.app_name;
        this.iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        this.paint = new Paint();
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // Created after the paint setup, because PathLayer copies the paint at construction.
        this.layer = new PathLayer();
        loadColors();
        updateGeometry();
    }

    @Override
    public final DataConfig getConfig() {
        if (this.config == null) {
            this.config = new DataConfig();
            this.config.putProp(6, -3);
            this.config.putProp(1, 5);
            this.config.putProp(2, 8);
            this.config.putProp(3, 7);
            this.config.putProp(4, 15);
            this.config.putProp(5, 25);
        }
        return this.config;
    }

    @Override
    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;
        updateGeometry();
    }

    @Override
    public final void draw(Canvas canvas) {
        this.layer.drawAll(canvas, this.paint);
    }

    @Override
    public final void onAudioData(AudioData data) {
        // When log10|scale| is 1.5 or less, about |scale| 31.6, no pulse starts.
        double v = Math.log10(Math.abs(data.scale));
        // -1 is opaque white as an Android color int; it stays when count is not 1 to 3.
        int color = -1;
        if (data.count == 3) {
            color = this.colorHigh;
        } else if (data.count == 2) {
            color = this.colorMid;
        } else if (data.count == 1) {
            color = this.colorLow;
        }
        // A pulse needs a relative change above decayRate. With the last level 2.0 and decayRate
        // 0.1, v = 2.3 fires but v = 2.1 does not.
        if (v > 1.5d && Math.abs(this.lastLogLevel - v) > this.lastLogLevel * ((double) this.decayRate)) {
            this.lastLogLevel = v;
            // Louder frames run shorter: pulseStep 3000 and v = 2 give a duration of 1500.
            long duration = (long) (this.pulseStep / v);
            KeyframeAnimator pulseEffect = KeyframeAnimator.obtain();
            pulseEffect.reset();
            pulseEffect.duration = duration;
            pulseEffect.interpolator = this.segmentBuffer;
            // The segment length (value 2) rises to phaseStep * v in 40% of the run and falls back
            // to 0 in 60%.
            pulseEffect.addValue(2, 0.0d, ((double) this.phaseStep) * v, (long) (((double) duration) * 0.4d));
            pulseEffect.addValue(2, ((double) this.phaseStep) * v, 0.0d, (long) (((double) duration) * 0.6d));
            // Value 1 drives the segment start; drawItem multiplies it by a fifth of
            // halfPathLength.
            pulseEffect.addValue(1, 0.0d, ((double) this.scale) * v);
            // The stroke width (value 4) holds at halfStrokeWidth for 70% of the run, then moves
            // to strokeGap over 20%.
            pulseEffect.addValue(4, (double) this.halfStrokeWidth, (double) this.halfStrokeWidth, (long) (((double) duration) * 0.7d));
            pulseEffect.addValue(4, (double) this.halfStrokeWidth, (double) this.strokeGap, (long) (((double) duration) * 0.2d));
            pulseEffect.addConstant(color, 3);
            // Pulses are added to the layer, so several can overlap.
            this.layer.add(pulseEffect);
        }
    }

    @Override
    public final DataG createDefaultData() {
        if (this.data == null) {
            this.data = new DataG();
            this.data.put(6, new DataG.Placement(new int[]{-3, -4}, 2));
            MusicUtils.putDimension(2, 8, this.data, 1);
            MusicUtils.putDimension(-5, 18, this.data, 2);
            MusicUtils.putDimension(4, 10, this.data, 3);
            MusicUtils.putDimension(10, 20, this.data, 4);
            MusicUtils.putDimension(10, 30, this.data, 5);
        }
        return this.data;
    }

    @Override
    public final void onResume() {
        loadColors();
    }

    @Override
    public final void onPause() {
        updateGeometry();
    }

    public final void loadColors() {
        ColorUtils.sortPalette(this.visualizerColor);
        this.colorHigh = this.visualizerColor.getColor(2);
        this.colorMid = this.visualizerColor.getColor(1);
        this.colorLow = this.visualizerColor.getColor(0);
        // A high color below 0.25 luminance is lifted toward white, while mid and low colors above
        // 0.25 are darkened toward black by the excess.
        float v = (float) ColorUtils.luminance(this.colorHigh);
        if (((double) v) < 0.25d) {
            this.colorHigh = ColorUtils.blendColors(0.25f - v, this.colorHigh, Color.WHITE);
        }
        v = (float) ColorUtils.luminance(this.colorMid);
        if (((double) v) > 0.25d) {
            this.colorMid = ColorUtils.blendColors(v - 0.25f, this.colorMid, Color.BLACK);
        }
        v = (float) ColorUtils.luminance(this.colorLow);
        if (((double) v) > 0.25d) {
            this.colorLow = ColorUtils.blendColors(v - 0.25f, this.colorLow, Color.BLACK);
        }
    }

    public final void updateGeometry() {
        // i becomes 1 for mode -4 (paths along the top edge) and 0 otherwise (bottom edge).
        int i = 1;
        DataConfig config = getConfig();
        this.halfStrokeWidth = MusicUtils.dpToPx(((float) config.getProp(1, 0)) / 2.0f);
        if (config.getProp(6, 0) != -4) {
            i = 0;
        }
        int w = this.width;
        int h = this.height;
        // offset is the corner radius; 0.55 times it places cubic control points that approximate
        // a quarter circle.
        float offset = this.colorConfig.getMaxLevel();
        float c = offset * 0.55f;
        VisualizerParams rect = WavePathFactory.offsetRect(this.colorConfig, this.halfStrokeWidth / 2.0f);
        float top = rect.getSpeed();
        float bottom = ((float) h) - rect.getScale();
        float x = rect.getAlpha();
        float xx = ((float) w) / 2.0f;
        int offParam;
        Path p = new Path();
        // When i is 0, the left path starts at the horizontal middle of the bottom, runs left,
        // turns up through the corner and ends far above the screen at y = -h. The top variant
        // ends far below at 2h.
        if ((i ^ 1) != 0) {
            p.moveTo(x + xx, bottom);
            p.lineTo(x + offset, bottom);
            float cornerY = bottom - offset;
            p.cubicTo((x + offset) - c, bottom, x, cornerY + c, x, cornerY);
            offParam = -h;
        } else {
            p.moveTo(x + xx, top);
            p.lineTo(x + offset, top);
            float cornerY = top + offset;
            p.cubicTo((x + offset) - c, top, x, cornerY - c, x, cornerY);
            offParam = h * 2;
        }
        p.lineTo(x, (float) offParam);
        w = this.width;
        h = this.height;
        offset = this.colorConfig.getMaxLevel();
        c = offset * 0.55f;
        rect = WavePathFactory.offsetRect(this.colorConfig, this.halfStrokeWidth / 2.0f);
        top = rect.getSpeed();
        bottom = ((float) h) - rect.getScale();
        x = ((float) w) - rect.getOffset();
        Path ps = new Path();
        // The right path mirrors the left one from the right edge, starting w/2 left of it, so
        // both paths begin near the middle and run outward in opposite directions.
        xx = x - (((float) w) / 2.0f);
        if (i != 0) {
            ps.moveTo(xx, top);
            ps.lineTo(x - offset, top);
            float cornerY = top + offset;
            ps.cubicTo((x - offset) + c, top, x, cornerY - c, x, cornerY);
            offParam = h * 2;
        } else {
            ps.moveTo(xx, bottom);
            ps.lineTo(x - offset, bottom);
            float cornerY = bottom - offset;
            ps.cubicTo((x - offset) + c, bottom, x, cornerY + c, x, cornerY);
            offParam = -h;
        }
        ps.lineTo(x, (float) offParam);
        // Fresh measures replace the ones PathLayer made in its constructor; forceClosed false
        // leaves the far ends open off screen.
        this.layer.leftMeasure = new PathMeasure();
        this.layer.rightMeasure = new PathMeasure();
        this.layer.leftMeasure.setPath(p, false);
        this.layer.rightMeasure.setPath(ps, false);
        PathMeasure a = new PathMeasure();
        a.setPath(WavePathFactory.createZigzagFrame(this.width, this.height, this.halfStrokeWidth / 2.0f, this.colorConfig), true);
        // halfPathLength is half the length of the closed zigzag frame; it sets the start step in
        // drawItem and the pulse timing.
        this.halfPathLength = a.getLength() / 2.0f;
        h = this.height;
        int iProp = config.getProp(2, 0);
        // In landscape the longer side is used, and the size prop is reduced by 2.
        if (this.width > this.height) {
            iProp -= 2;
            h = this.width;
        }
        // Portrait example: prop 8, height 1920 and halfPathLength 3000 give 0.08 + 3000/19200 =
        // 0.236.
        this.scale = (((float) iProp) / 100.0f) + (this.halfPathLength / ((float) (h * 10)));
        // Reverses prop 4 within entry 4's range and scales it by the full path length and scale,
        // so longer frames give longer pulses.
        this.pulseStep = (this.data.getEntry(4).y - config.getProp(4, 0) + this.data.getEntry(4).x) / 15.0f * this.halfPathLength * 2.0f * this.scale;
        this.phaseStep = config.getProp(3, 0) * 10;
        // For example, entry x + y = 40 and prop 25 give 0.15, so a new level must differ from the
        // last by more than 15%.
        this.decayRate = (this.data.getEntry(5).y - config.getProp(5, 0) + this.data.getEntry(5).x) / 100.0f;
        // Taken from entry 1's x rather than from a prop.
        this.strokeGap = MusicUtils.dpToPx(this.data.getEntry(1).x / 2.0f);
    }
    public class PathLayer extends ShapeRenderer {
        public PathMeasure leftMeasure;
        public Paint paint;
        public PathMeasure rightMeasure;

        public PathLayer() {
            this.leftMeasure = new PathMeasure();
            this.rightMeasure = new PathMeasure();
            this.paint = new Paint(WaveVisualizer2.this.paint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator effect) {
            this.paint.setStrokeWidth((float) ((int) effect.getValue(4)));
            this.paint.setColor((int) effect.getConstant(3));
            float wStart = (WaveVisualizer2.this.halfPathLength / 5.0f) * ((float) effect.getValue(1));
            Path destination = new Path();
            this.leftMeasure.getSegment(wStart, wStart + ((float) effect.getValue(2)), destination, true);
            this.rightMeasure.getSegment(wStart, wStart + ((float) effect.getValue(2)), destination, true);
            canvas.drawPath(destination, this.paint);
        }
    }
}
