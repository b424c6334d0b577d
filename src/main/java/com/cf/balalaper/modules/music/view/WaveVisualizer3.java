/*
 * Draws three translucent waveforms, one per audio band, along the bottom edge and optionally
 * along the top. onAudioData folds raw sample bytes into a point profile and a signed level, then
 * queues one KeyframeAnimator per band renderer. That animator moves the profile to the new shape
 * and back toward a flat baseline. Each WaveRenderer traces its points through appendWave along
 * measured guide paths, displacing them perpendicular to the path. updateParams must run before
 * audio arrives, because it sizes the baseline array and gives each renderer the paths that
 * appendWave walks.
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
import com.cf.balalaper.modules.music.util.ColorUtils;
import com.cf.balalaper.modules.music.util.MusicUtils;
import com.cmcm.cfwallpaper.R;

import java.util.Arrays;

public final class WaveVisualizer3 extends MusicRenderer {

    public final Paint paint;
    public final WaveRenderer highWaves, midWaves, lowWaves;

    public boolean showBottom, showTop;

    public VisualizerParams layout;

    public int colorHigh, colorMid, colorLow;
    /**
     * Multiplier on the log magnitude of each sample pair, in pixels derived from key 1.
     */
    public int logScale;
    public int duration;
    public int pointCount;
    /**
     * Rest profile with every point at 1.0, matching the 1.0 offset added to computed points, so a
     * burst settles into it.
     */
    public double[] smoothed;
    /**
     * Signed level of the last burst, used as the start value when the queue's item reports zero.
     */
    public double lastLevel;

    public boolean flipPhase;

    public WaveVisualizer3(VisualizerColor color, VisualizerParams colorConfig, int paddedWidth, int paddedHeight) {
        super(color, colorConfig, paddedWidth, paddedHeight);
        offsetX = 13;
        offsetY = 2;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(20));
        // SCREEN blending lets overlapping band waves lighten each other without the harsh
        // clipping of plain addition.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        highWaves = new WaveRenderer();
        midWaves = new WaveRenderer();
        lowWaves = new WaveRenderer();

        updateColors();
        updateParams();
    }

    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            config.putProp(7, 108);
            config.putProp(1, 8);
            config.putProp(2, 25);
            config.putProp(4, 40);
        }
        return config;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        updateParams();
    }

    @Override
    public final void draw(Canvas canvas) {
        highWaves.drawAll(canvas, paint);
        midWaves.drawAll(canvas, paint);
        lowWaves.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData data) {

        int color;
        WaveRenderer wave;

        if (data.count == 3) {
            color = colorHigh;
            wave = highWaves;
        } else if (data.count == 2) {
            color = colorMid;
            wave = midWaves;
        } else if (data.count == 1) {
            color = colorLow;
            wave = lowWaves;

        } else {
            // Unknown bands get a throwaway renderer, so the animation is built but never drawn.
            wave = new WaveRenderer();
            color = -0x1;
        }

        final double _db = Math.log10(Math.abs(data.scale));
        double power = wave.getItem(0).getValue(3);

        // Only levels above 10^0.5 (|scale| above about 3.16) are considered. A new burst then
        // needs a change of over 30% from the current level.
        if (_db > 0.5) {
            if (Math.abs(power - _db) > power * 0.3) {
                double[] lastSamples = wave.getItem(0).getArrayValue(2);
                if (lastSamples == null) lastSamples = this.smoothed;
                if (power == 0) power = this.lastLevel;

                final long duration = (long) (this.duration / data.bands);

                KeyframeAnimator anim = KeyframeAnimator.obtain();
                anim.reset();
                anim.duration = duration;

                final int sampleNum = pointCount;
                int index = sampleNum / 2;
                final byte[] samples = data.samples;
                final double[] bezierPoints = new double[sampleNum];
                // Samples are averaged in blocks of step entries. For 1024 bytes and 25 points,
                // step is 40.
                final int step = samples.length / sampleNum;
                int count = 0;
                double sum = 0;
                double weight = 0;
                int direction = 1;

                // Each index reads a byte pair (i, i+1) and takes logScale * ln(r^2 + im^2). Both
                // zero gives ln 0 = -infinity, which is reset to 0.
                for (int i = 0; i < samples.length - sampleNum; i += 1) {
                    final byte r = samples[i];
                    final byte im = samples[i + 1];

                    double point = logScale * Math.log(r * r + im * im);

                    if (Double.isNaN(point) || Double.isInfinite(point)) {
                        point = 0;
                    }

                    sum += point;
                    weight++;

                    // Each block's mean, offset by 1.0, fills slots outward from the middle: with
                    // 4 points the writes go to slots 2, 1, 3, 0.
                    if (i % step == 0) {
                        // fill points outward from the centre, alternating sides
                        bezierPoints[index] = 1.0 + sum / weight;
                        direction = -direction;
                        count++;
                        index += direction * count;
                        sum = 0;
                        weight = 0;
                    }
                }

                if (flipPhase) {
                    // The level alternates sign on each burst and animates over 1.5 times the
                    // duration, outlasting the profile animation.
                    anim.addValue(3, power, -_db, (long) (1.5f * duration));
                    this.lastLevel = -_db;
                } else {
                    anim.addValue(3, power, _db, (long) (1.5f * duration));
                    this.lastLevel = _db;
                }

                flipPhase = !flipPhase;

                // The profile moves to the new shape in the first 30% of the duration, then
                // relaxes to the flat baseline over the remaining 70%.
                anim.addArray(lastSamples, bezierPoints, (long) (0.3 * duration));
                anim.addArray(bezierPoints, smoothed, (long) (0.7 * duration));
                anim.addConstant(color, 1);

                // Replacing slot 0 keeps one live burst per band, always from the newest accepted
                // frame.
                wave.removeAt(0);
                wave.insert(0, anim);
            }
        }
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();
            data.put(7, new DataG.Placement(
                    new int[]{100, 104}, 3));

            //amplitude scale
            MusicUtils.putDimension(6, 12, data, 1);
            //point count
            MusicUtils.putDimension(20, 40, data, 2);
            //duration
            MusicUtils.putDimension(30, 50, data, 4);
        }
        return data;
    }

    @Override
    public final void onResume() {
        updateColors();
    }

    @Override
    public final void onPause() {
        updateParams();
    }

    public final void updateColors() {

        ColorUtils.sortPalette(visualizerColor);

        colorHigh = visualizerColor.getColor(2);
        colorMid = visualizerColor.getColor(1);
        colorLow = visualizerColor.getColor(0);

        final float l = (float) ColorUtils.luminance(colorHigh);

        if (l < 0.25) {
            colorHigh = ColorUtils.blendColors(0.25f - l, colorHigh, Color.WHITE);
        } else {
            if (l > 0.5) {
                colorHigh = ColorUtils.blendColors(l - 0.5f, colorHigh, Color.BLACK);
            }

            final float ml = (float) ColorUtils.luminance(colorMid);

            if (ml < 0.05) {
                colorMid = ColorUtils.blendColors(0.1f - ml, colorMid, Color.WHITE);
            }

            final float ll = (float) ColorUtils.luminance(colorLow);

            if (ll < 0.05) {
                colorLow = ColorUtils.blendColors(0.1f - ll, colorLow, Color.WHITE);
            }
        }
    }

    public final void updateParams() {
        // setMaxLevel(0) is applied before the guide paths are built from colorConfig.
        colorConfig.setMaxLevel(0);
        final DataConfig config = getConfig();

        final Path leftPath = WavePathFactory.createSideWave(width, 0, colorConfig, false);
        final Path topLeftPath = WavePathFactory.createCornerWave(width, height, 0, colorConfig, false);

        showBottom = (config.getProp(7, 0) & 104) == 104;
        showTop = (config.getProp(7, 0) & 100) == 100;
        // A larger key-4 value gives shorter bursts, and the sum is scaled by 100.
        duration = (data.getEntry(4).y - config.getProp(4, 0) + data.getEntry(4).x) * 100;
        logScale = (int) MusicUtils.dpToPx(config.getProp(1, 0) / 2f);
        pointCount = config.getProp(2, 0);

        // Reallocated on every call so that its length always equals the current point count used
        // by onAudioData.
        smoothed = new double[pointCount];
        Arrays.fill(smoothed, 1.0);

        // All three renderers share the same Path objects but keep separate PathMeasure instances.
        highWaves.setPaths(leftPath, topLeftPath);
        midWaves.setPaths(leftPath, topLeftPath);
        lowWaves.setPaths(leftPath, topLeftPath);

        layout = WavePathFactory.offsetRect(colorConfig, 0.0F);
    }

    public class WaveRenderer extends ShapeRenderer {

        public PathMeasure bottomMeasure, topMeasure;
        public final Paint paint;

        public WaveRenderer() {
            topMeasure = new PathMeasure();
            bottomMeasure = new PathMeasure();
            this.paint = new Paint(WaveVisualizer3.this.paint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator anim) {
            final int color = (int) anim.getConstant(1);
            paint.setColor(color);

            final double[] points = anim.getArrayValue(2);
            // The signed level shifts where sampling starts along the guide path: a level of 1.5
            // with a width of 1080 moves it 108 px, and a negative level moves it the other way.
            final float leftMargin = (float) anim.getValue(3) / 15f * WaveVisualizer3.this.width;
            final Path fullPath = new Path();

            // Each enabled edge adds a closed-off subpath from its margin, along the wave, to the
            // far margin, and the whole shape is filled in one draw.
            if (showBottom) {
                fullPath.moveTo(layout.getAlpha(), WaveVisualizer3.this.height - layout.getScale());
                appendWave(WaveVisualizer3.this, this.bottomMeasure, points, leftMargin, layout.getOffset(), fullPath);
                fullPath.lineTo(WaveVisualizer3.this.width - layout.getOffset(), WaveVisualizer3.this.height - layout.getScale());
            }

            if (showTop) {
                fullPath.moveTo(layout.getAlpha(), layout.getSpeed());
                appendWave(WaveVisualizer3.this, this.topMeasure, points, leftMargin, layout.getAlpha(), fullPath);
                fullPath.lineTo(WaveVisualizer3.this.width - layout.getOffset(), layout.getSpeed());
            }

            canvas.drawPath(fullPath, paint);
        }

        public final void setPaths(Path leftPath, Path topLeftPath) {
            this.topMeasure = new PathMeasure();
            this.bottomMeasure = new PathMeasure();
            this.topMeasure.setPath(leftPath, false);
            this.bottomMeasure.setPath(topLeftPath, false);
        }
    }

    /**
     * Places points at equal arc-length steps and pushes each one along the path normal (tan[1],
     * -tan[0]) by its value. For a width of 1080, margins 108 and 0, and 25 points, the step is
     * 38.88. The first and last points are skipped, so the caller's moveTo and lineTo supply the
     * ends.
     */
    public static void appendWave(WaveVisualizer3 wave, PathMeasure measure, double[] points, float leftMargin, float rightMargin, Path path) {
        float[] pos = new float[2];
        float[] tan = new float[2];
        final float step = (wave.width - rightMargin - leftMargin) / points.length;

        for (int i = 1; i < points.length - 1; i++) {
            measure.getPosTan(i * step + leftMargin, pos, tan);
            final double point = points[i];
            path.lineTo((float) (pos[0] + tan[1] * point), (float) (pos[1] - tan[0] * point));
        }
    }

}
