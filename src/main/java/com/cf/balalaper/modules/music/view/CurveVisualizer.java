/*
 * Draws short glowing stroke segments that travel along two edge-hugging base curves, bent outward
 * by the spectrum of each loud enough audio event. onAudioData gates events by level and by
 * change. It averages the sample bytes into a per-slot array and queues a KeyframeAnimator for
 * that array, the segment's start, end and path offset, its stroke width and its color. On each
 * frame CurveRenderer rebuilds both base curves displaced by the animated array through
 * buildWavePath, then cuts and strokes the animated segment from each. refreshConfig must run
 * after a resize or config change, since it rebuilds the base paths, paint and height-derived
 * timings.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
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

public final class CurveVisualizer extends MusicRenderer {
    /**
     * One interpolator shared by every animator, both for the spectrum array and as the animator's
     * own interpolator.
     */
    private SegmentBuffer interpolator  = new SegmentBuffer();
    public  int           primaryColor;
    public  int           secondaryColor;
    public  int           tertiaryColor;
    /**
     * The last accepted level; the next event must differ from it by more than lastLevel *
     * threshold.
     */
    public  double        lastLevel;
    public  float         threshold;
    public  float         amplitude;
    public  float         period;
    public  float         waveDepth;
    public  int           step;
    /**
     * Sign that picks which side of the base curve buildWavePath pushes points to; it is -1 only
     * when key 6 is -1.
     */
    public  int           direction;
    public  float         scale;
    public final Paint         paint;
    public final CurveRenderer renderer;

    public CurveVisualizer(VisualizerColor c, VisualizerParams o, int w, int h) {
        super(c, o, w, h);
        offsetX = 18;
        offsetY = 2;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // ADD blending brightens the spots where strokes from overlapping animators cross.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        renderer = new CurveRenderer();
        updateColors();
        refreshConfig();
    }

    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            config.putProp(6, -2);
            config.putProp(1, 5);
            config.putProp(9, 7);
            config.putProp(2, 10);
            config.putProp(3, 14);
            config.putProp(4, 40);
            config.putProp(5, 25);
        }
        return config;
    }

    @Override
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        refreshConfig();
    }

    @Override
    public final void draw(Canvas canvas) {
        renderer.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData data) {
        // A scale of 0 gives negative infinity, which the gate below rejects.
        double decibels = Math.log10(Math.abs(data.scale));
        int type = data.count;

        // Pick color and spread factor by band
        int colorIndex = -1;
        // offset divides the slot count to choose where spreading starts: 2 is mid-array, 2.2
        // slightly before, 1.8 slightly after. Band 1 is also damped by 1.2 before gating.
        float offset = 2;
        if (type == 3) {
            colorIndex = primaryColor;
        } else if (type == 2) {
            colorIndex  = secondaryColor;
            offset      = 2.2f;
        } else if (type == 1) {
            colorIndex  = tertiaryColor;
            decibels   /= 1.2f;
            offset      = 1.8f;
        }

        // Only levels above 1.5 that move enough pass. With lastLevel 2 and threshold 0.1, the new
        // level must differ by more than 0.2. A rejected event leaves lastLevel unchanged.
        if (!(decibels > 1.5 && Math.abs(lastLevel - decibels) > lastLevel * threshold)) return;
        lastLevel = decibels;

        byte[] audio = data.samples;
        int count = audio.length / step;
        // This local direction only alternates the spreading; buildWavePath reads the field of the
        // same name.
        int direction = 1;
        int pos = (int)(count / offset);
        double[] startValues = new double[count];
        double[] endValues = new double[count];

        int progress = 0;
        double scaledValue = 0;
        double average = 0;
        for (int i = 0; i < audio.length - step; i++) {
            // Sum of squares of two neighbouring bytes. When both are zero, log10 gives negative
            // infinity, which is reset to 0 so a silent pair does not poison the average.
            double value = (audio[i] * audio[i] + audio[i + 1] * audio[i + 1]);
            double db = Math.log10(value) * scale;
            if (Double.isNaN(db) || Double.isInfinite(db)) db = 0;
            scaledValue += db;
            average     += 1.0;

            // Fires at i = 0, step, 2 * step and so on, so the first write holds only the value at
            // i = 0.
            if (i % step == 0) {
                // Spread averaged values outward from the start slot, alternating sides
                int slot;
                // With count 10 and offset 2, slots fill 5, 4, 6, 3, 7, 2, 8 as pos moves by -1,
                // +2, -3, +4, -5, +6. Once pos leaves the interior, the slot comes from progress
                // instead.
                if (pos < 0) slot = progress;
                else if (pos >= count - 1) slot = count - progress; // Mirrored index
                else slot = pos;
                startValues[slot] = scaledValue / average;
                // Every slot decays toward 0 over the animation, flattening the bend.
                endValues[slot] = 0;
                direction *= -1;
                pos += direction * ++progress;
                scaledValue = 0;
                average = 0;
            }
        }

        // Animate the freq array
        long duration = (long)(period / decibels);
        KeyframeAnimator anim = KeyframeAnimator.obtain();
        anim.reset();
        anim.duration = duration;
        anim.interpolator = interpolator;
        anim.addArray(6, startValues, endValues, anim.duration, anim.interpolator);
        // The end runs out over the first 40% while key 1, the start, holds at 0. The start then
        // catches up over the next 50%, so the stroke grows and then shrinks toward its end. With
        // waveDepth 140 and level 2, both reach 280.
        anim.addValue(2, 0, decibels * waveDepth, (long)(0.4 * duration));  // Segment end
        anim.addValue(1, 0, 0, (long)(0.4 * duration)); // Segment start
        anim.addValue(1, 0, decibels * waveDepth, (long)(0.5 * duration)); // Segment start
        // Offset along the path, given without a duration. At height 1000 and level 2 it reaches
        // 500.
        anim.addValue(3, 0, height * decibels * 0.25);
        // Stroke width holds at amplitude for 40%, then thins to 0 over the next 50%.
        anim.addValue(5, (double)amplitude, (double)amplitude, (long)(0.4 * duration));
        anim.addValue(5, (double)amplitude, 0, (long)(0.5 * duration));
        anim.addConstant(colorIndex, 4);
        renderer.add(anim);
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            data.put(6, new DataG.Placement(new int[]{-1, -2}, 2));
            MusicUtils.putDimension(3, 10, data, 1);
            MusicUtils.putDimension(4, 10, data, 9);
            MusicUtils.putDimension(5, 15, data, 2);
            MusicUtils.putDimension(10, 18, data, 3);
            MusicUtils.putDimension(20, 50, data, 4);
            MusicUtils.putDimension(10, 30, data, 5);
        }
        return data;
    }

    @Override
    public final void onResume() {
        updateColors();
    }

    @Override
    public final void onPause() {
        refreshConfig();
    }

    public final void updateColors() {
        ColorUtils.sortPalette(visualizerColor);
        primaryColor   = visualizerColor.getColor(2);
        secondaryColor = visualizerColor.getColor(1);
        tertiaryColor  = visualizerColor.getColor(0);

        double luminance = ColorUtils.luminance(primaryColor);
        if (luminance < 0.25) {
            primaryColor = ColorUtils.blendColors((float)(0.25 - luminance), primaryColor, Color.WHITE);
        } else {
            if (luminance > 0.5) {
                primaryColor = ColorUtils.blendColors((float)(luminance - 0.5), primaryColor, Color.BLACK);
            }
            float secondaryLuminance = (float) ColorUtils.luminance(secondaryColor);
            if (secondaryLuminance < 0.05) {
                secondaryColor = ColorUtils.blendColors(0.1f - secondaryLuminance, secondaryColor, Color.WHITE);
            }
            float tertiaryLuminance = (float) ColorUtils.luminance(tertiaryColor);
            if (tertiaryLuminance < 0.05) {
                tertiaryColor = ColorUtils.blendColors(0.1f - tertiaryLuminance, tertiaryColor, Color.WHITE);
            }
        }
    }

    public final void refreshConfig() {
        colorConfig.setMaxLevel(0);
        DataConfig config = getConfig();
        // amplitude serves as the stroke width and, halved, as the amplitude of both base paths.
        amplitude = MusicUtils.dpToPx(config.getProp(1, 0) / 3.0F);
        // The default key 6 is -2, so useRight is false and direction is 1.
        boolean useRight = config.getProp(6, 0) == -1;
        direction = useRight ? -1 : 1;
        Path leftSide = WavePathFactory.createSideWave(height, amplitude / 2, colorConfig, useRight);
        Path rightSide = WavePathFactory.createMirroredCornerWave(width, height, amplitude / 2, colorConfig, useRight);
        Paint paint = new Paint(this.paint);
        // The corner radius is key 9 times 5, so the default 7 gives 35.
        paint.setPathEffect(new CornerPathEffect(config.getProp(9, 0) * 5));

        renderer.paint = paint;
        // New measures bind to the rebuilt paths, and drawItem samples them on every frame.
        renderer.upperMeasure = new PathMeasure();
        renderer.upperMeasure.setPath(leftSide, false);
        renderer.lowerMeasure = new PathMeasure();
        renderer.lowerMeasure.setPath(rightSide, false);
        scale = MusicUtils.dpToPx(config.getProp(9, 0));
        // Key 3 is a percentage of height: 14 on 1000 pixels gives 140 pixels of segment length
        // per unit of level.
        waveDepth = height * config.getProp(3, 0) / 100f;
        // step must be at least 1, since onAudioData divides by it and takes the modulo with it.
        step = (int) MusicUtils.dpToPx(config.getProp(2, 0));
        // period and threshold both read data, which must be set before this runs.
        period = (data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x) / 10.0F * height;
        threshold = (float)(data.getEntry(5).y - config.getProp(5, 0) + data.getEntry(5).x) / 100;
    }

    // ---- Renderer ----
    public class CurveRenderer extends ShapeRenderer {
        public Paint        paint;
        public PathMeasure  upperMeasure;
        public PathMeasure  lowerMeasure;

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator an) {
            double[] doubles = an.getArrayValue(6);
            // Animators without an array under key 6 draw nothing.
            if (doubles == null) return;
            paint.setStrokeWidth((int)an.getValue(5));
            paint.setColor((int)an.getConstant(4));
            float px = (float) an.getValue(3);
            float py = (float) an.getValue(2);
            Path path = new Path();
            // Start and end are distances along the displaced curve: offset 100 with start 0 and
            // end 80 cuts the stretch from 100 to 180.
            float start = px + (float) an.getValue(1);
            float end = px + py;
            // Upper path
            PathMeasure upper = buildWavePath(CurveVisualizer.this, upperMeasure, doubles);
            // Passing true begins the cut with a moveTo, so it is not joined to any earlier
            // contour in path.
            upper.getSegment(start, end, path, true);
            canvas.drawPath(path, paint);
            path.reset();

            // Lower path
            PathMeasure lower = buildWavePath(CurveVisualizer.this, lowerMeasure, doubles);
            lower.getSegment(start, end, path, true);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Returns a measure over a new polyline and leaves orig's path as it was. Samples cover
     * distances 0 to height whatever the base length, and getPosTan pins distances past the end to
     * the end.
     */
    public static PathMeasure buildWavePath(CurveVisualizer curve, PathMeasure orig, double[] freq) {
        Path pathSnippet = new Path();
        float mirror = curve.height;
        float[] giff = new float[2];
        float[] offsets = new float[2];
        // Samples the base path evenly and pushes each point along its normal by the band value
        float step = (mirror - 0) / freq.length;
        for (int i = 0; i < freq.length; i++) {
            float dist = i * step + 0;
            orig.getPosTan(dist, giff, offsets);
            // The tangent (tx, ty) turned to (ty, -tx) is the normal, and direction -1 flips it to
            // the other side. A value of 12 moves the point 12 units off the curve.
            double offX = giff[0] + curve.direction * offsets[1] * freq[i];
            double offY = giff[1] - curve.direction * offsets[0] * freq[i];
            if (i == 0) {
                pathSnippet.moveTo((float)offX, (float)offY);
            } else pathSnippet.lineTo((float)offX, (float)offY);
        }
        // The closing point lies one unit along the unflipped normal at distance height,
        // regardless of direction and of the last value.
        orig.getPosTan(mirror, giff, offsets);
        pathSnippet.lineTo(giff[0]+offsets[1], giff[1]-offsets[0]);
        PathMeasure modded = new PathMeasure();
        modded.setPath(pathSnippet, false);
        return modded;
    }
}
