/*
 * Draws sound as soft, blurred dots in three layers, one for each channel count of 3, 2 and 1,
 * each with its own palette colour. onAudioData cuts the sample bytes into buckets and averages
 * the log of the squared magnitude of each bucket. For each bucket it queues a KeyframeAnimator in
 * the chosen layer, holding the x position, height, radius, sway angle, colour and blur. draw
 * paints the outer, middle and inner layers in that order, all blended with SCREEN. updateColors
 * and updateGeometry turn the palette and config into the fields that onAudioData reads.
 */
package com.cf.balalaper.modules.music.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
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

public final class BlurDotVisualizer2 extends MusicRenderer {

    /**
     * Cycled through by shapeIndex, which wraps from 3 back to 0. The chosen value is stored as
     * constant 6, and BlurDotLayer uses it as the blur radius.
     */
    public final int[] shapeTypes = {1, 3, 5};
    public int primaryColor, secondaryColor, tertiaryColor;
    public final Paint paint;
    public int shapeIndex = 0;

    /**
     * Set by updateGeometry. stride is the number of dot columns across the width, and phaseOffset
     * shifts the middle layer right and the inner layer left.
     */
    public int stride;
    public float levelScale, phaseOffset;
    public int radiusScale;
    public int timeScale;

    public final BlurDotLayer outerLayer, middleLayer, innerLayer;

    public BlurDotVisualizer2(VisualizerColor visualizerColor,
                              VisualizerParams colorConfig, int width, int height) {
        super(visualizerColor, colorConfig, width, height);
        offsetX = 22;
        offsetY = 4;
        appNameRes = R.string.app_name;
        iconRes = com.cmcm.cfwallpaper.R.drawable.icon;
        // The paint must be fully set up before the layers are built, because each BlurDotLayer
        // copies it when it is constructed.
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        outerLayer = new BlurDotLayer(this);
        middleLayer = new BlurDotLayer(this);
        innerLayer = new BlurDotLayer(this);

        updateColors();
        updateGeometry();
    }

    @Override
    public final DataConfig getConfig() {
        // Built lazily on first use, with defaults for the four props that updateGeometry reads
        // (9, 10, 2 and 4).
        if (config == null) {
            config = new DataConfig();
            config.putProp(9, 25);
            config.putProp(10, 6);
            config.putProp(2, 50);
            config.putProp(4, 80);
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
        int color;
        float channelOffset;
        BlurDotLayer rings;
        switch (data.count) {
            case 3:
                color = primaryColor;
                rings = outerLayer;
                channelOffset = 0.0f;
                break;
            case 2:
                color = secondaryColor;
                rings = middleLayer;
                channelOffset = phaseOffset;
                break;
            case 1:
                color = tertiaryColor;
                rings = innerLayer;
                channelOffset = -phaseOffset;
                break;
            // The fallback layer is local and is never one of the three layers that draw paints,
            // so data with any other count leaves nothing on screen.
            default:
                color = 0xFFFFFFFF;
                channelOffset = 0.0f;
                rings = new BlurDotLayer(this);
                break;

        }

        // This is integer division. A timeScale of 8000 with 4 bands gives each dot 2000.
        final long duration = timeScale / data.bands;
        final int smax = stride / 2;
        // Bucket size in bytes. With 1024 samples and a stride of 22, this gives 1024/22+1 = 47.
        final int step = data.samples.length / stride + 1;
        int k = 1;
        int spread = 0;
        int j = smax;
        // The division is done on ints before widening. A width of 1080 and a stride of 22 give a
        // column spacing of 49, not 49.09.
        float xOffset = this.width / stride;
        xOffset += channelOffset;
        byte rfk, ifk;
        double magnitude = 0;
        int cnt = 0;
        for (int i = 0; i < data.samples.length - step; i++) {
            // Get the magnitude
            rfk = data.samples[i];
            ifk = data.samples[i + 1];

            // Log of the squared magnitude
            double term = Math.log((rfk * rfk) + (ifk * ifk));
            // A zero byte pair gives log(0) = -Infinity. Such a pair is counted as 0 so it cannot
            // spoil the average.
            if (Double.isNaN(term) || Double.isInfinite(term)) {
                term = 0;
            }
            magnitude += term;
            ++cnt;

            if (i % step == 0) {
                final double average = magnitude / cnt;
                // This walks the columns outward from the middle, one side after the other. With
                // smax at 11, j runs 11, 10, 12, 9, 13 and so on.
                j = k * spread + j;
                k *= -1;
                ++spread;

                if (shapeIndex > 2) {
                    shapeIndex = 0;
                }
                int shape = shapeTypes[shapeIndex++];

                KeyframeAnimator keyframesAnim = KeyframeAnimator.obtain();
                keyframesAnim.reset();
                keyframesAnim.duration = duration;

                final float yOffset = j;
                // Key 2 becomes the circle's base x, key 3 its y, and key 4 its radius. The radius
                // grows over the first 20% of the time and shrinks over the last 80%.
                keyframesAnim.addConstant(yOffset * xOffset, 2);
                keyframesAnim.addValue(3, 0.0, radiusScale * average);
                keyframesAnim.addValue(4, 0.0, average * levelScale,
                        (long) (0.2 * duration));
                keyframesAnim.addValue(4, average * levelScale, 0.0,
                        (long) (0.8 * duration));
                // Key 5 is an angle in degrees. drawItem turns it into a sideways sway of up to 15
                // px, and the sign of k alternates the direction of the sway.
                keyframesAnim.addValue(5, average, k * 90);
                keyframesAnim.addConstant(color, 1);
                keyframesAnim.addConstant(shape, 6);
                rings.add(keyframesAnim);
                // The running sum and count are reset so that each bucket averages only its own
                // bytes.
                magnitude = 0;
                cnt = 0;
            }

        }
    }

    @Override
    public final DataG createDefaultData() {
        if (data == null) {
            data = new DataG();

            // Each pair of numbers brackets the matching default from getConfig (15 and 35 around
            // 25, 3 and 9 around 6, and so on).
            MusicUtils.putDimension(15, 35, data, 9);
            MusicUtils.putDimension(3, 9, data, 10);
            MusicUtils.putDimension(30, 70, data, 2);
            MusicUtils.putDimension(60, 100, data, 4);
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

    public final void updateColors() {
        ColorUtils.sortPalette(visualizerColor);
        primaryColor = visualizerColor.getColor(2);
        secondaryColor = visualizerColor.getColor(1);
        tertiaryColor = visualizerColor.getColor(0);
        float lum = (float) ColorUtils.luminance(primaryColor),
                newLum = 0;
        // A colour darker than 0.25 luminance is lifted with white, by an amount equal to the
        // shortfall. For example, a luminance of 0.1 is blended with 0.15 of white.
        if (lum < 0.25) {
            newLum = 0.25f - lum;
            primaryColor = ColorUtils.blendColors(newLum, primaryColor, 0xFFFFFFFF);
        }

        lum = (float) ColorUtils.luminance(secondaryColor);
        if (lum < 0.25) {
            secondaryColor =
                    ColorUtils.blendColors(0.25f - lum, secondaryColor, 0xFFFFFFFF);
        }

        lum = (float) ColorUtils.luminance(tertiaryColor);
        if (lum < 0.25) {
            tertiaryColor =
                    ColorUtils.blendColors(0.25f - lum, tertiaryColor, 0xFFFFFFFF);

        }
    }

    public final void updateGeometry() {
        final DataConfig config = getConfig();
        radiusScale = (int) MusicUtils.dpToPx(config
                .getProp(9, 0));
        levelScale = MusicUtils.dpToPx(config
                .getProp(10, 0) / 10.0f);
        final int vstep = (int) MusicUtils.dpToPx(
                config.getProp(2, 0));
        phaseOffset = vstep / 7.0f;
        // This reads entry 4 of data, so data must already be set when the method runs.
        timeScale = (data.getEntry(4).y - config
                .getProp(4, 0) + data
                .getEntry(4).x) * 100;
        timeScale *= config.getProp(9, 0) / config
                .getProp(9, 0);

        // This is the column count. A width of 1080 with a vstep of 50 px gives 1080/50+1 = 22.
        stride = width / vstep + 1;
    }

    public static class BlurDotLayer extends ShapeRenderer {
        public final Paint paint;

        public BlurDotLayer(BlurDotVisualizer2 blurDotViz) {
            // Each layer keeps its own copy of the paint, so the colour and mask filter set per
            // dot do not alter the visualizer's shared paint.
            paint = new Paint(blurDotViz.paint);
        }

        @Override
        public final void drawItem(Canvas canvas, KeyframeAnimator data) {
            paint.setColor((int) data.getConstant(1));
            paint.setMaskFilter(new BlurMaskFilter((float) data.getConstant(6),
                    BlurMaskFilter.Blur.NORMAL));
            // The centre x is the base column x plus 15·sin(angle). The centre y comes from key 3
            // and the radius from key 4.
            canvas.drawCircle(15 * ((float) Math.sin(Math.toRadians(data.getValue(5))))
                            + (float) data.getConstant(2),
                    (float) data.getValue(3),
                    (float) data.getValue(4), paint);
        }
    }
}
