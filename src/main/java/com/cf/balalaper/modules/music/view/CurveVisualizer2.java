/*
 * Draws sound as three filled, round-cornered curve shapes, one for each channel count of 3, 2 and
 * 1. Their edges follow two guide paths and are pushed out along each path's normal by per-bin
 * values. onAudioData turns data.scale into a log level and ignores small changes. On a large
 * change it replaces the layer's item at index 0 with a new animator. That animator swings a
 * signed level that slides the wave along the paths, and morphs the bin values from their previous
 * shape to the new shape and then back to rest. updateGeometry builds the guide paths, the rest
 * array and bounds, which CurveLayer.drawItem reads when drawing.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.Canvas;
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

public final class CurveVisualizer2 extends MusicRenderer {

    public int primaryColor, secondaryColor, tertiaryColor;
    public final Paint paint;

    /**
     * The rest shape: sampleCount entries, all set to 1.0. Silent bins also come out as 1.0, so a
     * quiet frame matches the rest shape.
     */
    public double[] samples;
    public VisualizerParams bounds;
    public int timeScale;
    public int logScale;
    public int sampleCount;
    public final CurveLayer outerLayer, middleLayer, innerLayer;
    /**
     * Toggled on every accepted update, so the level target alternates in sign. lastLevel keeps
     * the signed target for use when the layer's level reads as 0.
     */
    public boolean flipped;
    public double lastLevel;

    public CurveVisualizer2(VisualizerColor visualizerColor,
                            VisualizerParams colorConfig, int width, int height) {
        super(visualizerColor, colorConfig, width, height);
        offsetX = 14;
        offsetY = 2;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(20.0f));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        outerLayer = new CurveLayer();
        middleLayer = new CurveLayer();
        innerLayer = new CurveLayer();
        updateColors();
        updateGeometry();
    }

    /**
     * Adds a point to segPath for each interior value, spread evenly by arc length along the
     * measured path. The span runs from 10% of height plus startOffset to height minus endOffset
     * minus 10%. For example, a height of 2000 with both offsets at 0 gives a span of 200 to 1800.
     * With 25 values, the points sit 64 px apart, from 264 to 1672.
     */
    public static void appendWavePoints(CurveVisualizer2 curveViz, PathMeasure pathMeasure,
                                        double[] values, float startOffset, float endOffset,
                                        Path segPath) {
        float[] posContainer = new float[2];
        float[] tanContainer = new float[2];
        float total = curveViz.height, ratio = 0.1f;
        float e1 = total * ratio + startOffset, e2 = (total - endOffset) - total * ratio;
        final float interval = (e2 - e1) / (float) values.length;
        float curPos, pos;
        // skip first and last
        for (int i = 1; i < values.length - 1; i++) {
            pos = interval * i;
            curPos = e1 + pos;
            pathMeasure.getPosTan(curPos, posContainer, tanContainer);
            double normalOffset = values[i];
            // (tan[1], -tan[0]) is the unit tangent turned 90 degrees, so normalOffset is a distance
            // off the path in pixels.
            segPath.lineTo(
                    (float) (tanContainer[1] * normalOffset + posContainer[0]),
                    (float) (posContainer[1] - tanContainer[0] * normalOffset));
        }
    }

    @Override
    public final DataConfig getConfig() {
        if (config == null) {
            config = new DataConfig();
            config.putProp(1, 6);
            config.putProp(2, 25);
            config.putProp(4, 40);
        }
        return config;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        updateGeometry();
    }

    @Override
    public final void draw(Canvas canvas) {
        outerLayer.drawAll(canvas, paint);
        middleLayer.drawAll(canvas, paint);
        innerLayer.drawAll(canvas, paint);
    }

    @Override
    public final void onAudioData(AudioData data) {
        // The previous level and values are read from the layer chosen below
        CurveLayer animLayer;
        int color;
        switch (data.count) {
            case 3:
                color = primaryColor;
                animLayer = outerLayer;
                break;
            case 2:
                color = secondaryColor;
                animLayer = middleLayer;
                break;
            case 1:
                color = tertiaryColor;
                animLayer = innerLayer;
                break;
            default:
                animLayer = new CurveLayer();
                color = 0xFFFFFFFF;
                break;

        }

        byte rfk, ifk;
        // The level is log10 of |scale|, so it passes 0.5 only when |scale| is above about 3.16.
        final double levelSqr = Math.abs(data.scale);
        final double level = Math.log10(levelSqr);
        KeyframeAnimator keyframesAnim = animLayer.getItem(0);
        final double lastLevel = keyframesAnim.getValue(3);
        // Updates only on a change of more than 30% of the current level. For example, going from
        // 1.0 to 1.4 passes. When the current level is negative, after a flipped update, the
        // threshold is negative and any difference passes.
        if (level > 0.5 &&
                (Math.abs(lastLevel - level) > lastLevel * 0.3)) {
            final double[] last_values = animLayer.getItem(0).getArrayValue(2);
            final double[] values = last_values == null ? samples : last_values;
            // Morphing starts from the shape and level on screen now. The code falls back to the
            // rest samples, or to the stored signed level, when the animator has none.
            final double startLevel = lastLevel == 0 ? this.lastLevel : lastLevel,
                    endLevel = level;
            final long duration = timeScale / data.bands;
            keyframesAnim = KeyframeAnimator.obtain();
            keyframesAnim.reset();
            keyframesAnim.duration = duration;

            // FFT bins to sample
            final int bins = sampleCount;
            final int mid = bins / 2;
            // Bytes per bin. 1024 samples over 25 bins gives 40.
            final int stride = data.samples.length / bins;
            int k = 1;
            int spread = 0;
            int j = mid;
            final double[] new_values = new double[bins];
            double magnitude = 0;
            int cnt = 0;
            for (int i = 0; i < data.samples.length - sampleCount; i++) {
                rfk = data.samples[i];
                ifk = data.samples[i + 1];

                // Log of the squared magnitude
                double term = Math.log((rfk * rfk) + (ifk * ifk)) * logScale;
                if (Double.isNaN(term) || Double.isInfinite(term)) {
                    term = 0;
                }
                magnitude += term;
                ++cnt;

                if (i % stride == 0) {
                    // Bins fill outward from the middle. With 25 bins, j runs 12, 11, 13, 10, 14
                    // and so on. In the 1024-byte example, 25 buckets end at indices 0 and 24. The
                    // +1.0 makes silence equal the rest value.
                    new_values[j] = (magnitude / cnt) + 1.0;
                    k *= -1;
                    ++spread;
                    j = k * spread + j;
                    magnitude = 0;
                    cnt = 0;
                }
            }
            if (flipped) {
                // The level animation runs 1.5 times as long as the duration.
                keyframesAnim.addValue(3, startLevel, -endLevel,
                        (long) (duration * 1.5f));
                this.lastLevel = -endLevel;
            } else {
                keyframesAnim.addValue(3, startLevel, endLevel,
                        (long) (duration * 1.5f));
                this.lastLevel = endLevel;
            }
            flipped = !flipped;
            // The curve moves to the new shape in the first 30% of the duration and relaxes to the
            // rest samples over the remaining 70%.
            keyframesAnim.addArray(values, new_values, (long) (0.3 * duration));
            keyframesAnim.addArray(new_values, samples, (long) (0.7 * duration));

            keyframesAnim.addConstant(color, 1);
            // This replaces the item at index 0, which is the one read at the top of this method.
            animLayer.removeAt(0);
            animLayer.insert(0, keyframesAnim);
        }
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();

            MusicUtils.putDimension(4, 10, data, 1);
            MusicUtils.putDimension(20, 40, data, 2);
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
        updateGeometry();
    }

    /**
     * Sorts the palette and assigns the third, second and first entries to the outer, middle and
     * inner layers.
     */
    public final void updateColors() {
        ColorUtils.sortPalette(visualizerColor);
        primaryColor = visualizerColor.getColor(2);
        secondaryColor = visualizerColor.getColor(1);
        tertiaryColor = visualizerColor.getColor(0);
        float lum = (float) ColorUtils.luminance(primaryColor), newLum;
        // A dark primary colour is lifted with white. The secondary and tertiary colours are
        // adjusted only when the primary is not dark. A primary above 0.5 luminance is first
        // darkened with black by lum minus 0.5.
        if (lum < 0.25) {
            newLum = 0.25f - lum;
            primaryColor = ColorUtils.blendColors(newLum, primaryColor, 0xFFFFFFFF);
        } else {
            if (lum > 0.5) {
                newLum = lum - 0.5f;
                primaryColor = ColorUtils.blendColors(newLum, primaryColor, 0xFF000000);
            }

            lum = (float) ColorUtils.luminance(secondaryColor);
            // Only very dark colours are lifted. For example, a luminance of 0.02 is blended with
            // 0.08 of white.
            if (lum < 0.05) {
                secondaryColor =
                        ColorUtils.blendColors(0.1f - lum, secondaryColor, 0xFFFFFFFF);
            }

            lum = (float) ColorUtils.luminance(tertiaryColor);
            if (lum < 0.05) {
                tertiaryColor =
                        ColorUtils.blendColors(0.1f - lum, tertiaryColor, 0xFFFFFFFF);
            }
        }
    }

    public final void updateGeometry() {
        DataConfig config = getConfig();
        // Set before the paths are built, since both WavePathFactory calls take colorConfig.
        colorConfig.setMaxLevel(0);
        float horiz_padding = 0.0f;
        Path startPath = WavePathFactory.createSideWave(height,
                horiz_padding, colorConfig, false);
        Path endPath = WavePathFactory.createMirroredCornerWave(width, height,
                horiz_padding, colorConfig, false);
        timeScale = (data.getEntry(4).y - config
                .getProp(4, 0) + data
                .getEntry(4).x) * 100;
        float channelWidth = config.getProp(1, 0) / 2.0f;
        // This halves prop 1 before converting it. The default of 6 becomes 3 dp.
        logScale = (int) MusicUtils.dpToPx(channelWidth);
        sampleCount = config.getProp(2, 0);
        // Replaced on every geometry update. Its length must match sampleCount, because
        // onAudioData morphs new_values back into it.
        samples = new double[sampleCount];
        Arrays.fill(samples, 1.0);
        // All three layers share the same guide paths, each with its own PathMeasure.
        outerLayer.setPaths(startPath, endPath);
        middleLayer.setPaths(startPath, endPath);
        innerLayer.setPaths(startPath, endPath);
        bounds = WavePathFactory.offsetRect(colorConfig, 0.0f);
    }

    /**
     * This is an inner class, so it reads the visualizer's width, height, bounds and paint. Those
     * must be set before any layer is drawn or constructed.
     */
    public class CurveLayer extends ShapeRenderer {
        public PathMeasure startPathMeasure, endPathMeasure;
        public final Paint paint;

        public CurveLayer() {
            startPathMeasure = new PathMeasure();
            endPathMeasure = new PathMeasure();
            paint = new Paint(CurveVisualizer2.this.paint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator data) {
            paint.setColor((int) data.getConstant(1));
            final double[] values = data.getArrayValue(2);
            // Key 3, the signed level, slides the start of the wave along the path. For example, a
            // value of 0.8 on a 1080-wide view gives an offset of 86.4.
            float startOffset = ((float) data.getValue(3) / 10.0f) *
                    CurveVisualizer2.this.width;

            // The path is made of two subpaths. One runs along the start path at the
            // bounds.getAlpha() edge, and the other runs back along the end path at width minus
            // bounds.getOffset(). Both are filled, and the paint's CornerPathEffect rounds their
            // corners.
            Path segment = new Path();
            segment.moveTo(bounds.getAlpha(), bounds.getSpeed());
            appendWavePoints(CurveVisualizer2.this, startPathMeasure,
                    values, startOffset, bounds.getScale(),
                    segment);
            segment.lineTo(bounds.getAlpha(), height - bounds.getScale());
            segment.moveTo(width - bounds.getOffset(), height - bounds.getScale());
            appendWavePoints(CurveVisualizer2.this, endPathMeasure,
                    values, startOffset, bounds.getSpeed(), segment);
            segment.lineTo(width - bounds.getOffset(), bounds.getSpeed());

            canvas.drawPath(segment, paint);
        }

        public final void setPaths(Path startPath, Path endPath) {
            // New measures are created because a PathMeasure is bound to the path it is given.
            // Passing false leaves the guide paths open rather than closing them.
            startPathMeasure = new PathMeasure();
            endPathMeasure = new PathMeasure();
            startPathMeasure.setPath(startPath, false);
            endPathMeasure.setPath(endPath, false);
        }
    }
}
